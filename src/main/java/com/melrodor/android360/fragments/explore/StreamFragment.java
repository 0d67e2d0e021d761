/*
 * Shows a two-column grid of stream items: panoramas of a named stream, one user's profile
 * panoramas, notifications, or a fixed list of activities passed in the arguments. For every
 * stream but the fixed list, it adds a headless child data fragment under the tag "data" and
 * registers itself as that fragment's load listener. It starts loading at once when visible, or
 * later through setUserVisibleHint. The load callbacks drive the swipe spinner, the adapter's
 * loading state, the empty view and a retry snackbar, and after a refreshed notification load they
 * mark notifications read. Item actions from the adapter and the options dialog go to the hosting
 * BaseNonSlidingActivity for download, share, delete and purchase. onCreateView must set
 * accessType before onActivityCreated builds the adapter and the tags from it.
 */
package com.melrodor.android360.fragments.explore;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.alriza.api.Observer;
import com.alriza.api.models.Activity;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Notification;
import com.alriza.api.models.NotificationId;
import com.alriza.api.reponses.BaseResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.EditShareActivity;
import com.melrodor.android360.fragments.data.ActivitiesFragment;
import com.melrodor.android360.fragments.data.DataFragment;
import com.melrodor.android360.fragments.data.NotificationsFragment;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.upgrades.FbPageShareUpgrade;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.PanoramaUtils;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;

import app.fragments.ProfilePanoramaOptionsDialogFragment;
import listeners.DataLoadListener;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class StreamFragment extends ExploreFragment implements DataLoadListener, StreamRecyclerAdapter.StreamActionListener,
        ProfilePanoramaOptionsDialogFragment.OptionsListener {

    /**
     * The "stream" value picks which data fragment onActivityCreated creates; user_id is read by
     * getUserId for profile panoramas and for the owner check.
     */
    public static StreamFragment newStreamInstance(String stream, long user_id) {

        StreamFragment fragment = new StreamFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stream", stream);
        bundle.putLong("user_id", user_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When stream is "activities", onActivityCreated shows this list as given, with no data
     * fragment, paging or pull-to-refresh.
     */
    public static StreamFragment newActivitiesInstance(String stream, ArrayList activities) {

        StreamFragment fragment = new StreamFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stream", stream);
        bundle.putParcelableArrayList("activities", activities);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Headless child fragment that loads the items; it stays null in the fixed-list mode.
     */
    private DataFragment dataFragment;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;

    /**
     * List taken from the data fragment; onLoadEnd reads its first items and removeActivityOf
     * removes from it. The fixed-list path returns before this is assigned.
     */
    private ArrayList activities;

    /**
     * Read from the host activity's intent; when true, the first successful refresh opens the
     * first item's first environment and then clears the flag.
     */
    private boolean launchPopularPano;

    private PurchaseHelper purchaseHelper;

    private EndlessRecyclerOnScrollListener scrollListener;

    private Snackbar connectionSnackbar;

    /**
     * Set on each download request so that onPermissionGranted can retry the download once storage
     * permission arrives.
     */
    private Environment pendingEnvironment;

    /**
     * Chosen in showMoreActions; the share callbacks from the options dialog act on it.
     */
    private Environment selectedEnvironment;

    /**
     * Id of the first Notification after a notifications refresh; markNotificationsRead sends it
     * to the server as the read marker.
     */
    private long lastNotificationId;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d("StreamFragment", "onActivityCreated");
        FragmentManager fm = getChildFragmentManager();

        // On recreation the child fragment manager already holds the "data" fragment, so the
        // lookup comes first; when it is found, the creation block below is skipped and no second
        // one is added.
        dataFragment = (DataFragment) fm.findFragmentByTag("data");

        purchaseHelper = PurchaseHelper.getInstance(getActivity(), this);

        // If the activity or its intent cannot be read, the exception is printed and
        // launchPopularPano stays false.
        try {
            launchPopularPano = getActivity().getIntent().getBooleanExtra("is_launch_popular_pano", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        recyclerView = getView().findViewById(R.id.recycler_view);
        swipeRefreshLayout = getView().findViewById(R.id.swipe_container);

        // The fixed list is copied into a new list for the adapter, and the same two-column grid
        // is used. The method then returns early, so no empty-view click, scroll paging or
        // saved-state restore is set up.
        if ("activities".equals(getStream())) {
            ArrayList activities = new ArrayList();
            activities.addAll(getActivities());
            streamRecyclerAdapter = new StreamRecyclerAdapter("StreamFragment", this, activities);

            GridLayoutManager layoutManager = new StreamRecyclerAdapter.GridLayoutManager(getContext(), 2);
            layoutManager.setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(streamRecyclerAdapter);

            swipeRefreshLayout.setEnabled(false);

            return;
        }

        // The stream name picks the data fragment; any name other than "profile_panoramas" or
        // "notifications" gets the stream data fragment from the data package, a different class
        // with the same simple name.
        if (dataFragment == null) {
            if ("profile_panoramas".equals(getStream())) {
                dataFragment = ActivitiesFragment.newInstance(getUserId());
            } else if ("notifications".equals(getStream())) {
                dataFragment = new NotificationsFragment();
                ((TextView) getView().findViewById(R.id.empty_view_message)).setText(R.string.no_notifications_here);
                ((ImageView) getView().findViewById(R.id.refresh)).setImageResource(R.drawable.icon_empty_notifications);
            } else {
                dataFragment = com.melrodor.android360.fragments.data.StreamFragment.newInstance(getStream());
            }

            dataFragment.setDataLoadListener(this);

            // Added with no view container, under the tag that the lookup above searches for.
            fm.beginTransaction().add(dataFragment, "data").commit();

            // A fragment not visible to the user defers its first load; setting notLoaded lets
            // setUserVisibleHint start the load when it is shown.
            if (getUserVisibleHint()) {
                loadStream();
            } else {
                notLoaded = true;
            }
        }

        // Tapping the empty view retries the load.
        emptyView = getView().findViewById(R.id.no_panoramas_layout);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStream();
            }
        });

        // The spinner starts on. It is turned off below if the data fragment already holds items,
        // or later by onLoadEnd.
        swipeRefreshLayout.setRefreshing(true);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d("StreamFragment", "onRefresh");
                dataFragment.loadData();
            }
        });

        // If this list is already non-empty, the spinner is turned off at once instead of waiting
        // for onLoadEnd.
        activities = (ArrayList) dataFragment.getData();

        if (activities != null && activities.size() > 0) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The adapter tag is "StreamFragment" followed by the stream name that onCreateView stored
        // in accessType.
        streamRecyclerAdapter = new StreamRecyclerAdapter("StreamFragment" + accessType, this, activities);

        // Owner mode applies only to a profile panoramas stream whose user_id equals the session
        // user's id.
        streamRecyclerAdapter.setIsOwner("profile_panoramas".equals(getStream()) && session.getUser_id() == getUserId());

        GridLayoutManager layoutManager = new StreamRecyclerAdapter.GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);

        recyclerView.setLayoutManager(layoutManager);

        // The scroll listener receives the layout manager and the data fragment; onLoadEnd resets
        // it after each successful refresh.
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, dataFragment);

        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setAdapter(streamRecyclerAdapter);

        // Restores the snackbar, spinner state and adapter last position that onSaveInstanceState
        // wrote.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("snackbar_visible")) {

                showConnectionSnackbar();

            }

            swipeRefreshLayout.setRefreshing(savedInstanceState.getBoolean("refreshing"));
            streamRecyclerAdapter.setLastPosition(savedInstanceState.getInt("last_position"));
        }
    }

    /**
     * The Retry action reruns loadStream. The snackbar is kept so that onLoadEnd can dismiss it
     * and onSaveInstanceState can record whether it is shown.
     */
    private void showConnectionSnackbar() {

        connectionSnackbar = ((BaseNonSlidingActivity) getActivity())
                .showSnackbar(null, getString(R.string.please_check_your_connection), Snackbar.LENGTH_INDEFINITE,
                        getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadStream();
                            }
                        });
    }

    /**
     * A restored data fragment is attached before onActivityCreated finds it by tag, so the
     * listener is set here too and the restored instance reports to this fragment.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof DataFragment) {
            ((DataFragment) fragment).setDataLoadListener(this);
        }
    }

    /**
     * accessType comes from the stream argument here because onActivityCreated, which runs later,
     * uses it in the adapter and action tags.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("StreamFragment", "onCreateView");
        accessType = getStream();
        View view = inflater.inflate(R.layout.content_stream_recycler_view, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (purchaseHelper != null) purchaseHelper.destroy();
    }

    /**
     * Removes the item whose first environment matches, redraws the grid, and shows the empty view
     * when the adapter has no items left. deleteEnvironment calls it before sending the server
     * request, so the item disappears at once.
     */
    public void updateAfterRemoval(Environment environment) {
        removeActivityOf(environment);

        streamRecyclerAdapter.notifyDataSetChanged();

        if (streamRecyclerAdapter.getItems().size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty results are handled in onLoadEnd instead, by checking the adapter's item count after a
     * successful refresh.
     */
    @Override
    public void onEmpty() {
    }

    @Override
    public void onPermissionDenied(String[] permissions, int[] grantResults) {
        super.onPermissionDenied(permissions, grantResults);

        ((BaseNonSlidingActivity) getActivity()).showPermissionDeniedSnackbar();

    }

    /**
     * Resumes the download that was waiting for permission, using the environment stored by
     * downloadEnvironment.
     */
    @Override
    public void onPermissionGranted(String[] permissions, int[] grantResults) {
        super.onPermissionGranted(permissions, grantResults);

        if (pendingEnvironment != null) {
            downloadEnvironment(pendingEnvironment);
        }
    }

    /**
     * These three values are read back at the end of onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("snackbar_visible", connectionSnackbar != null && connectionSnackbar.isShown());
        outState.putBoolean("refreshing", swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing());
        outState.putInt("last_position", streamRecyclerAdapter.getLastPosition());
    }

    /**
     * Only paging loads (refresh false) put the adapter in its loading state; a refresh relies on
     * the swipe spinner.
     */
    @Override
    public void onLoadStart(boolean refresh) {

        Logger.d("StreamFragment", "onLoadStart refresh:" + refresh);

        if (!refresh) {
            streamRecyclerAdapter.setLoading(true);
            streamRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Bundle getters give null for a missing list and 0 for a missing user_id, so instances built
     * by the other factory return those defaults.
     */
    public ArrayList getActivities() {
        return getArguments().getParcelableArrayList("activities");
    }

    public String getStream() {
        return getArguments().getString("stream");
    }

    public long getUserId() {
        return getArguments().getLong("user_id");
    }

    /**
     * Stored under "unread_notification_count"; markNotificationsRead sets it to 0.
     */
    public void setUnreadNotificationCount(int count) {
        prefs.putInt("unread_notification_count", count);
    }


    /**
     * The environment is stored before the permission check so that a later grant can retry. With
     * permission, the original image is saved to the public panorama path named by the id plus
     * ".jpg", e.g. id 42 gives "42.jpg".
     */
    @Override
    public void downloadEnvironment(Environment environment) {
        this.pendingEnvironment = environment;
        if (hasPermissions(BaseNonSlidingActivity.PERMISSIONS_IMPORT)) {
            ((BaseNonSlidingActivity) getActivity())
                    .downloadPanorama(environment.getOriginal_image_url(), PanoramaUtils.getPublicPanoramaPath(environment.getId() + ".jpg"));
        } else {

            requestPermissions(BaseNonSlidingActivity.PERMISSIONS_IMPORT);
        }
    }


    /**
     * Does nothing before the view is set up; any exception from scrolling is printed and ignored.
     */
    @Override
    public void scrollToTop() {

        if (recyclerView != null) {
            try {
                recyclerView.scrollToPosition(0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Starts a load that onActivityCreated deferred, clearing notLoaded first so it runs only
     * once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger.d("StreamFragment", "setUserVisibleHint:" + isVisibleToUser + " notLoaded:" + notLoaded);

        if (isVisibleToUser && notLoaded) {
            notLoaded = false;
            loadStream();
        }
    }


    /**
     * Only the purchase flows in this class set isBuy, so results from other activities are not
     * passed to the purchase helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d("StreamFragment", "onActivityResult");

        if (purchaseHelper != null) {
            if (isBuy) {
                purchaseHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Does nothing in the fixed-list mode, where no data fragment is created.
     */
    @Override
    public void loadStream() {

        if (dataFragment != null) {
            dataFragment.loadData();
        }

    }

    /**
     * Runs when a load finishes. It resets paging after a successful refresh, clears the spinner
     * and loading state, and dismisses any old snackbar. A failed refresh then shows a new
     * snackbar, while a failed page load shows none.
     */
    @Override
    public void onLoadEnd(boolean refresh, boolean success) {

        Logger.d("StreamFragment", "onLoadEnd  success:" + success);

        if (refresh && success) {
            scrollListener.reset();
        }

        swipeRefreshLayout.setRefreshing(false);
        streamRecyclerAdapter.setLoading(false);

        if (connectionSnackbar != null && connectionSnackbar.isShown()) {
            connectionSnackbar.dismiss();
        }

        if (!success && refresh) {
            showConnectionSnackbar();
        }

        if (refresh && success) {
            // Opens the first environment of the first item once, 500 ms after the refresh, and
            // clears the flag so later refreshes do not reopen it; a first Activity with no
            // environments opens nothing.
            if (launchPopularPano && activities.size() > 0) {

                // Only the first item is checked, and it must be an Activity with at least one
                // environment.
                BaseModel model = (BaseModel) activities.get(0);
                if (model instanceof Activity && ((Activity) model).getEnvironments() != null
                        && ((Activity) model).getEnvironments().size() > 0) {
                    final Environment environment = (Environment) ((Activity) model).getEnvironments().get(0);

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                ((BaseNonSlidingActivity) getActivity())
                                        .showEnvironment("StreamFragment" + accessType, environment.getId());
                            } catch (IllegalStateException ex) {
                                ex.printStackTrace();
                            }
                            launchPopularPano = false;

                        }
                    }, 500);

                }

            }

            // The loop stops at the first Notification, e.g. items [Notification 90, Notification
            // 85] give lastNotificationId 90. This has to happen before markNotificationsRead,
            // which sends that id; the refreshed list is then stored.
            if ("notifications".equals(getStream())) {

                if (activities.size() > 0) {
                    for (Object modelObj : activities) {

                        BaseModel model = (BaseModel) modelObj;
                        if (model instanceof Notification) {

                            Notification notification = (Notification) model;
                            lastNotificationId = notification.getId();

                            break;

                        }
                    }
                }

                markNotificationsRead();

                NotificationsFragment.storeNotifications(app, activities);

            }
        }

        // The empty view shows only after a successful refresh that leaves no adapter items;
        // failed loads and page loads hide it, leaving the snackbar as the failure signal.
        if (refresh && success && streamRecyclerAdapter.getItems().size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        streamRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the local unread count to zero at once, then sends lastNotificationId on the io
     * scheduler; the response is ignored and errors are only printed. Any exception while building
     * the request is caught, so onLoadEnd still goes on.
     */
    public void markNotificationsRead() {

        try {

            setUnreadNotificationCount(0);

            final NotificationId id = new NotificationId();

            id.setNotification_id(lastNotificationId);
            app.api.markAllAsReadNew(session.getUser_id(), id)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        public void handleResponse(BaseResponse response) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable t) {
                            t.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((BaseResponse) o);
                        }
                    });

            // Drop the cached notifications once seven days have passed since the first launch
            long firstLaunchTime = prefs.getLong("first_launch_time", 0L);
            long now = SystemClock.elapsedRealtime();

            // Seven days converts to 604,800,000 ms; both the cache entry and the preference copy
            // are cleared.
            if (now > firstLaunchTime + TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS)) {

                AlriZa360App.getCache().put("notifications", null);
                prefs.putString("notifications_cache", "");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Compares only each Activity's first environment, e.g. an Activity with environments [7, 9]
     * does not match environment 9. At most one item is removed, and only after the loop, so the
     * list is not changed while it is being iterated.
     */
    public void removeActivityOf(Environment environment) {

        ArrayList environments;

        BaseModel baseModel = null;

        for (Object object : activities) {
            if (object instanceof Activity) {
                environments = ((Activity) object).getEnvironments();

                if (environments != null && environments.size() != 0) {
                    if (((Environment) environments.get(0)).getId() == environment.getId()) {
                        baseModel = (BaseModel) object;
                        break;
                    }
                }
            }
        }

        if (baseModel != null) {
            activities.remove(baseModel);
        }

    }


    /**
     * Shares the environment picked in showMoreActions, passing false where sharePageToFacebook
     * passes true.
     */
    @Override
    public void shareToFacebook() {
        ((BaseNonSlidingActivity) getActivity()).showFbShare(selectedEnvironment, false, "StreamFragment" + accessType);
    }

    /**
     * Sets RESULT_OK on the host and removes the item locally before the request. The analytics
     * event is posted even when the try block throws.
     */
    @Override
    public void deleteEnvironment(final Environment environment) {
        try {

            getActivity().setResult(android.app.Activity.RESULT_OK);
            updateAfterRemoval(environment);

            app.api.deleteEnvironment(environment.getId(), "StreamFragment" + accessType, "", "")
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        public void handleResponse(BaseResponse response) {

                            try {
                                // -1 is both the default and the cleared value; the key is reset
                                // only when it holds the deleted environment's id.
                                long env_id = prefs.getLong("last_uploaded_env_id", -1L);
                                if (environment.getId() == env_id) {
                                    Logger.d("StreamFragment", "pending env removed");
                                    prefs.putLong("last_uploaded_env_id", -1L);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable t) {
                            t.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((BaseResponse) o);
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        postAnalytics(new AppAnalytics("profile", "delete_pano", "StreamFragment" + accessType, deviceId));
    }

    /**
     * Page sharing is used when the preference enables it. Otherwise a buy dialog opens, and
     * choosing a variant sets isBuy so that onActivityResult passes the purchase result to the
     * helper.
     */
    @Override
    public void sharePageToFacebook() {
        if (prefs.getBoolean("is_fb_page_share_enabled", false)) {
            ((BaseNonSlidingActivity) getActivity()).showFbShare(selectedEnvironment, true, "StreamFragment" + accessType);
        } else {

            ((BaseNonSlidingActivity) getActivity()).showBuyDialog(new FbPageShareUpgrade(mContext), new BaseNonSlidingActivity.UpgradeBuyClickListener("fb_page_share") {
                @Override
                public void buy(String variant) {
                    isBuy = true;
                    ((BaseNonSlidingActivity) getActivity()).buyUpgrade("StreamFragment" + accessType, purchaseHelper, variant);
                }
            }, "StreamFragment" + accessType);
        }
    }

    /**
     * Stores e first, because the dialog's share callbacks come back here and read
     * selectedEnvironment.
     */
    @Override
    public void showMoreActions(String page, Environment e) {
        selectedEnvironment = e;
        ProfilePanoramaOptionsDialogFragment profilePanoramaOptionsDialogFragment = ProfilePanoramaOptionsDialogFragment.newInstance(e);
        profilePanoramaOptionsDialogFragment.setOptionsListener(this);
        showDialogFragment(profilePanoramaOptionsDialogFragment, "ProfilePanoramaOptionsDialogFragment");
    }

    /**
     * Opens the edit screen for this environment with request code 8.
     */
    @Override
    public void showEditActions(String page, Environment e) {
        Intent i = new Intent();
        i.setClass(mContext, EditShareActivity.class);
        i.putExtra("environment", e);
        startActivityForResult(i, 8, true);
    }

    @Override
    public void shareEnvironment(String page, Environment environment) {
        ((BaseNonSlidingActivity) getActivity()).showShareDialog(page, environment);
    }

    /**
     * "feature_buy" buys the feature's term directly, but only if a purchase helper exists.
     * "feature_purchase" first shows the buy dialog for the upgrade named by the term. Any other
     * action goes to the superclass. Both buy paths set isBuy before buying so that
     * onActivityResult passes the result on.
     */
    @Override
    public void showAd(final String page, View itemView, Feature featured) {

        String action = featured.getAction();

        if ("feature_buy".equals(action)) {

            if (purchaseHelper != null) {
                isBuy = true;
                ((BaseNonSlidingActivity) getActivity()).buyUpgrade(page, purchaseHelper, featured.getTerm());
            }

        } else if ("feature_purchase".equals(action)) {

            ((BaseNonSlidingActivity) getActivity()).showBuyDialog(BaseNonSlidingActivity.getUpgrade(getActivity(), featured.getTerm()), new BaseNonSlidingActivity.UpgradeBuyClickListener(featured.getTerm()) {
                @Override
                public void buy(String variant) {
                    isBuy = true;
                    ((BaseNonSlidingActivity) getActivity()).buyUpgrade(page, purchaseHelper, variant);
                }
            }, page);

        } else {
            super.showAd(page, itemView, featured);
        }
    }

}
