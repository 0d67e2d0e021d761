/*
 * Shows the user's notification feed in a two-column recycler, under a header with the signed-in
 * user's profile, level progress and an upgrade button. A headless child NotificationsFragment
 * owns the item list and does the loading. This fragment registers as its DataLoadListener, passes
 * that list to the StreamRecyclerAdapter, and reacts in onLoadStart and onLoadEnd by toggling the
 * spinner, the paging footer and the empty view. After a successful first-page load it records the
 * newest notification id, pushes the unread count to the host activity, tells the server
 * everything up to that id is read, and stores the list. Purchases go through a PurchaseHelper
 * whose listener clears the isBuy flag that gates onActivityResult.
 */
package com.melrodor.android360.fragments.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alriza.api.Observer;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Notification;
import com.alriza.api.models.NotificationId;
import com.alriza.api.models.User;
import com.alriza.api.reponses.BaseResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseActivity;
import com.melrodor.android360.activities.ConnectionsActivity;
import com.melrodor.android360.activities.PointsActivity;
import com.melrodor.android360.activities.UserPlacesActivity;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.activities.NotificationsActivity;
import com.melrodor.android360.fragments.data.DataFragment;
import com.melrodor.android360.fragments.data.NotificationsFragment;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.fragments.explore.ExploreFragment;
import com.melrodor.android360.upgrades.IPurchaseHelperListener;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.NotificationHelper;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;

import listeners.DataLoadListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

/**
 * Relies on members inherited from ExploreFragment, such as session, app, prefs, mContext,
 * streamRecyclerAdapter, notLoaded and isBuy, for user state, preferences, the adapter and the
 * deferred-load and purchase flags.
 */
public class NewsFragment extends ExploreFragment implements DataLoadListener {

    /**
     * Headless child fragment found or added under the "data" tag. Its getItems list is what the
     * adapter shows, and it performs the loads reported back through onLoadStart and onLoadEnd.
     */
    private NotificationsFragment dataFragment;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private View emptyView;
    private EndlessRecyclerOnScrollListener scrollListener;
    /**
     * Obtained once from dataFragment in onActivityCreated. onLoadEnd reads its size and first
     * element after each load without fetching it again, so it reflects new data only while the
     * data fragment keeps filling this same instance.
     */
    private ArrayList<BaseModel> notifications;

    /**
     * Id sent to markAllAsReadNew. It stays 0 until a successful refresh finds a Notification at
     * position 0, and it keeps its previous value when the first item is some other model.
     */
    private long lastNotificationId = 0;

    /**
     * The view returned by super is discarded. This layout supplies the recycler, swipe container,
     * empty view and header views that onActivityCreated and setupHeader look up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.content_notification_recycler_view, container, false);
        return v;
    }

    /**
     * Sets the listener on any attached child DataFragment, including one the fragment manager
     * restores after recreation. The findFragmentByTag path in onActivityCreated does not set the
     * listener itself.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof DataFragment) {
            ((DataFragment) fragment).setListener(this);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The helper is fetched before setupHeader runs, because the upgrade button's click
        // handler passes it to buyUpgrade.
        purchaseHelper = PurchaseHelper.getInstance(getActivity(),purchaseListener);

        FragmentManager fm = getChildFragmentManager();

        dataFragment = (NotificationsFragment) fm.findFragmentByTag("data");

        // The data fragment is looked up by the "data" tag so a recreated view reuses the items it
        // already holds. A fresh one loads at once when the tab is already visible (the pager
        // marks it so before this runs); otherwise notLoaded waits for the tab to become visible.
        if (dataFragment == null) {
            dataFragment = new NotificationsFragment();
            dataFragment.setListener(this);
            fm.beginTransaction().add(dataFragment, "data").commit();
            if (getUserVisibleHint())
                loadStream();
            else
                notLoaded = true;
        }

        // The shared empty-state layout is set up with notification text and icon. A tap on it
        // retries through loadStream.
        emptyView = getView().findViewById(R.id.no_panoramas_layout);
        ((TextView) emptyView.findViewById(R.id.empty_view_message)).setText(R.string.empty_notifications);
        ((ImageView) emptyView.findViewById(R.id.refresh)).setImageResource(R.drawable.icon_empty_notifications);


        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStream();
            }
        });

        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        // The spinner starts on. It is cleared just below when the data fragment already holds
        // items; otherwise onLoadEnd clears it when the first load finishes.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d("NewsFragment", "onRefresh");
                dataFragment.refresh();
            }
        });

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);

        notifications = (ArrayList<BaseModel>) dataFragment.getItems();

        if (notifications != null && notifications.size() > 0) {
            swipeRefresh.setRefreshing(false);
        }

        // The adapter gets the same list reference that onLoadEnd inspects, so
        // notifyDataSetChanged there shows whatever the data fragment loaded.
        streamRecyclerAdapter = new StreamRecyclerAdapter("NewsFragment", this, notifications);

        // Two columns; the adapter's spanSizeLookup decides how many of the 2 spans each item
        // takes.
        StreamRecyclerAdapter.GridLayoutManager lm = new StreamRecyclerAdapter.GridLayoutManager(mContext, 2);
        lm.setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);

        recyclerView.setLayoutManager(lm);
        // The scroll listener asks the data fragment for further pages. It is reset after each
        // successful first-page load so paging can trigger again.
        scrollListener = new EndlessRecyclerOnScrollListener(lm, dataFragment);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(streamRecyclerAdapter);

        // After recreation, the saved spinner state overrides the value chosen from the item count
        // above.
        if (savedInstanceState != null) {
            swipeRefresh.setRefreshing(savedInstanceState.getBoolean("refreshing"));
        }

        setupHeader(getView());
    }

    private TextView ctaView;
    /**
     * Fills the header in one of two modes. A signed-in session gets level progress, profile
     * bindings and an upgrade button. A guest gets the sign-up layout, and the same button becomes
     * a sign-up/login link.
     */
    private void setupHeader(View view) {


        view.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showSettings(null);
            }
        });

        ctaView = (TextView) view.findViewById(R.id.cta);

        if (session.isExists()) {

            User user = session.getUser();

            int level = user.getLevel();
            long points = user.getPoints();

            // Level 5 is treated as the top: only there does next equal level, which switches the
            // bar below to a full 100/100. Example: level 2 gives next 3, max = points(3) −
            // points(2) and progress = points − points(2).
            int next = 5;
            if (level != 5) {
                next = level + 1;
            }
            long nextLevel = PointsActivity.getLevelPoints(next);
            long curLevel = PointsActivity.getLevelPoints(level);

            TextView pointsNext = (TextView) view.findViewById(R.id.points_next);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
            // The number shown comes from getLevelProgress. The bar uses its own span arithmetic,
            // so the two are computed separately.
            long levelProgress = PointsActivity.getLevelProgress(level, points);
            pointsNext.setText(String.format("%d", levelProgress));
            progressBar.setMax(level == next ? 100 : (int) (nextLevel - curLevel));
            progressBar.setProgress(level != next ? (int) (points - curLevel) : 100);

            view.findViewById(R.id.progress_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPoints();
                }
            });

            view.findViewById(R.id.signup_layout).setVisibility(View.GONE);

            ctaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isBuy is set before starting the purchase so onActivityResult forwards the
                    // billing result to purchaseHelper.
                    isBuy = true;
                    ((BaseActivity) getActivity()).buyUpgrade("NewsFragment",purchaseHelper,"upgrades_all");
                }
            });

            // Upgraded users get no upgrade button. onResume and onPurchaseComplete re-check this,
            // because the upgrade state can change after the header is built.
            if (app.isUpgraded()) {
                ctaView.setVisibility(View.GONE);
            }

            // The header view is wrapped in the adapter's ViewHolder so bindProfile can find the
            // profile widgets through the same holder fields.
            final StreamRecyclerAdapter.ViewHolder holder = new StreamRecyclerAdapter.ViewHolder(view);

            bindProfile(holder, session.getUser());
        } else {
            // Guest mode: profile and progress are hidden, and the upgrade button is reused as the
            // entry to sign-up.
            view.findViewById(R.id.profile_layout).setVisibility(View.GONE);
            view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
            view.findViewById(R.id.signup_layout).setVisibility(View.VISIBLE);

            ctaView.setText(R.string.create_account_or_login);
            ctaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity)getActivity()).showSignup("NewsFragment");
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.d("NewsFragment", "onResume " + app.isUpgraded());

        // Only signed-in users are re-checked. For guests the button is the sign-up link and must
        // stay visible.
        if (session.isExists()) {
            if (ctaView != null) {
                ctaView.setVisibility(app.isUpgraded() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Opens the connections screen for the signed-in user on the given tab. bindProfile passes 0
     * from the connections button and 1 from the followers button.
     */
    public void openConnections(int activeTab) {
        Intent intent = new Intent();
        intent.setClass(mContext, ConnectionsActivity.class);
        intent.putExtra("user_id", session.getUser_id());
        intent.putExtra("activeFragment", activeTab);
        startActivity(intent);
    }

    /**
     * Launched by action string rather than by class, passing the session user's id and miles.
     */
    private void openMiles() {
        Intent intent = new Intent();
        intent.setAction("com.melrodor.android360.activities.PanoramaMilesActivity");
        intent.putExtra("user_id", session.getUser_id());
        intent.putExtra("miles", session.getUser().getMiles());
        intent.putExtra("is_from_profile", true);
        startActivity(intent);
    }

    private void openPoints() {
        Intent intent = new Intent();
        intent.setClass(mContext, PointsActivity.class);
        intent.putExtra("user_id", session.getUser_id());
        startActivity(intent, true);
    }

    private void openUserPlaces() {
        startActivity(new Intent(mContext, UserPlacesActivity.class).putExtra("user_id", session.getUser_id()));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated so a load in progress keeps its spinner across
        // recreation.
        outState.putBoolean("refreshing", swipeRefresh.isRefreshing());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger.d("NewsFragment", "setUserVisibleHint:" + isVisibleToUser + " notLoaded:" + notLoaded);

        // Completes the deferred first load that onActivityCreated flagged while the tab was
        // hidden. Clearing notLoaded first makes only the first visible moment trigger it.
        if (isVisibleToUser && notLoaded) {
            notLoaded = false;
            loadStream();
        }
    }

    @Override
    public void loadStream() {
        // dataFragment is null until onActivityCreated has found or created it; calls before that
        // do nothing.
        if (dataFragment != null)
            dataFragment.refresh();
    }

    /**
     * Stored under a preferences key. Within this class it is only ever written with 0, from
     * markAllAsRead.
     */
    public void setUnreadCount(int unreadCount) {
        prefs.putInt("unread_notification_count", unreadCount);
    }


    /**
     * Zeroes the local unread count, then asks the server to mark everything up to
     * lastNotificationId as read. It does not wait for the reply before the cache check below.
     * Exceptions thrown while setting up the call are printed and swallowed.
     */
    public void markAllAsRead() {
        try {
            setUnreadCount(0);
            NotificationId notificationId = new NotificationId();
            notificationId.setNotification_id(lastNotificationId);
            app.api.markAllAsReadNew(session.getUser_id(),notificationId)
                    .subscribeOn(Schedulers.io()).subscribe(new Observer() {
                @Override
                public void onError(Throwable t) {
                    t.printStackTrace();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(Object object) {
                    BaseResponse response = (BaseResponse)object;
                    handleResponse(response);
                }

                public void handleResponse(BaseResponse response) {
                }
            });
            // Clear the cached notifications once the first launch is more than a week old
            if(prefs.getLong("first_launch_time",0)<SystemClock.elapsedRealtime()- TimeUnit.MILLISECONDS.convert(7,TimeUnit.DAYS)) {
                // Clears both the in-memory "notifications" entry and the preferences copy. The
                // threshold is 7 days = 604,800,000 ms, so with the default of 0 this runs
                // whenever elapsedRealtime exceeds that value.
                AlriZa360App.getCache().put("notifications", null);
                prefs.putString("notifications_cache","");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            try {
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only next-page loads show the adapter's loading footer. A refresh relies on the swipe
     * spinner already shown.
     */
    @Override
    public void onLoadStart(boolean refresh) {

        if (!refresh) {
            streamRecyclerAdapter.setLoading(true);
            streamRecyclerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoadEnd(boolean refresh, boolean success) {

        // Read-state bookkeeping runs only on a successful first-page load: reset paging, count
        // unread items, record the newest id, mark everything read and save the cache.
        if (refresh && success) {
            // Resetting lets the endless scroll listener request pages again, counting from the
            // new first page.
            scrollListener.reset();

            // Counted before markAllAsRead, so the activity gets the number that was unread when
            // the page arrived.
            int unreadCount = NotificationHelper.getNewUnreadCount(notifications);

            if (notifications.size() > 0) {
                Object obj = notifications.get(0);
                if (obj instanceof Notification) {
                    lastNotificationId = ((Notification) obj).getId();
                }
            }

            if (getActivity() instanceof NotificationsActivity) {
                NotificationsActivity na = (NotificationsActivity) getActivity();

                if (na != null) {
                    na.setUnreadCount(unreadCount);
                }
            }

            // Runs after lastNotificationId is updated, so the server marks read up to the newest
            // fetched id.
            markAllAsRead();

            // Persists the freshly loaded list through the data fragment's static helper.
            NotificationsFragment.storeNotifications(app, notifications);
        }
        // Runs for every load outcome, so a failed or paged load still stops the spinner and
        // removes the footer.
        swipeRefresh.setRefreshing(false);
        streamRecyclerAdapter.setLoading(false);
        streamRecyclerAdapter.notifyDataSetChanged();

        // The empty view is shown only after a successful first-page load that left the list
        // empty. A failed load or a next-page result hides it, so a network error never shows the
        // "no notifications" message.
        if (!refresh || !success || notifications.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the header's profile widgets to the profile, points, connections, miles, collections
     * and places screens, then fills in avatar, text, counts, level badge and subscriber state
     * from the given user.
     */
    private void bindProfile(final StreamRecyclerAdapter.ViewHolder holder, User user) {

        holder.itemView.findViewById(R.id.profile_stats_panoramas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showUserProfile("NewsFragment", holder.userThumb, session.getUser());
            }
        });

        holder.pointsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPoints();
            }
        });
        holder.connectionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConnections(0);
            }
        });
        holder.followersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConnections(1);
            }
        });


        holder.milesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMiles();
            }
        });

        holder.pointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPoints();
            }
        });

        holder.collectionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showCollections(session.getUser_id());
            }
        });

        holder.placesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserPlaces();
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showUserProfile("NewsFragment", holder.userThumb, session.getUser());
            }
        });

        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showUserProfile("NewsFragment", holder.userThumb, session.getUser());
            }
        });


        String thumbUrl;

        try {

            String thumbLargeUrl = user.getProfile_pic_url_large();

            Logger.d("NewsFragment", "thumbLargeUrl:" + thumbLargeUrl);

            // A large picture goes into userThumb and hides the placeholder. Otherwise the
            // helper's thumb URL loads into the placeholder, which is shown.
            if (thumbLargeUrl != null) {
                Picasso.get().load(thumbLargeUrl).into(holder.userThumb);
                // Stores the loaded URL on the view under the user_thumb key.
                holder.userThumb.setTag(R.id.user_thumb, thumbLargeUrl);
                holder.thumbPlaceholder.setVisibility(View.GONE);
            } else {
                thumbUrl = UserHelper.getThumbUrl(user);
                Picasso.get().load(thumbUrl).into(holder.thumbPlaceholder);
                holder.thumbPlaceholder.setVisibility(View.VISIBLE);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        holder.username.setText(user.getUsername());

        String aboutMe = user.getAbout_me();
        if (!TextUtils.isEmpty(aboutMe)) {
            holder.aboutMe.setText(user.getAbout_me());
            holder.aboutMe.setVisibility(View.VISIBLE);
        } else {
            holder.aboutMe.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.getPlace())) {
            holder.place.setVisibility(View.VISIBLE);
            holder.place.setText(user.getPlace());
        } else {
            // Place uses INVISIBLE, unlike aboutMe's GONE, so its space in the layout is kept when
            // empty.
            holder.place.setVisibility(View.INVISIBLE);
        }

        holder.photosCount.setText(String.valueOf(user.getPhotos_uploaded()));
        holder.followersCount.setText(String.valueOf(user.getNum_followers()));
        holder.followingCount.setText(String.valueOf(user.getNum_following()));
        holder.collectionsCount.setText(String.valueOf(user.getCollections_count()));
        holder.pointsCount.setText(String.valueOf(user.getPoints()));

        // The distance preference defaults to false, so miles are shown unless the user chose
        // metric.
        boolean isMetric = prefs.getBoolean("pref_distance_unit_metric", false);
        holder.milesLabel.setText(isMetric ? R.string.kilometers : R.string.miles);

        long miles = user.getMiles();
        if (isMetric) {
            // Miles to kilometers
            miles *= 1.609344;
        }
        holder.milesValue.setText(String.valueOf(miles));

        holder.placesCount.setText(String.valueOf(user.getPlaces_count()));

        int level = user.getLevel();
        // The star appears only at level 5, the same top level that setupHeader treats as maxed.
        holder.levelStar.setVisibility(level == 5 ? View.VISIBLE : View.GONE);
        holder.levelText.setText(holder.levelText.getContext().getString(R.string.level_x, level));
        holder.levelBadge.setBackgroundResource(PointsActivity.getLevelBackground(level));
        holder.levelBadge.setText(PointsActivity.getLevelName(holder.levelBadge.getContext(), level));

        ArrayList<String> privileges = user.getUser_privileges();
        boolean isSubscriber = false;
        // A null or empty privilege list leaves isSubscriber false; otherwise it depends on
        // whether "subscriber" is present.
        if (privileges != null && privileges.size() > 0) {
            isSubscriber = privileges.contains("subscriber");
        }
        holder.avatar.setRingAnimationEnabled(isSubscriber);

        holder.subscriberBadge.setVisibility(isSubscriber ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d("NewsFragment", "onActivityResult");

        // Results are forwarded only while isBuy is set, meaning a purchase was started from this
        // fragment and no listener callback has finished it yet.
        if (purchaseHelper != null) {
            if (isBuy) {
                purchaseHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void showAd(String type, View view, Feature data) {
        String action = data.getAction();
        if ("feature_buy".equals(action)) {
            if (purchaseHelper != null) {
                isBuy = true;
                ((BaseActivity) getActivity()).buyUpgrade("NewsFragment", purchaseHelper, data.getTerm());
            }
        } else if ("feature_purchase".equals(action)) {
            ((BaseActivity) getActivity()).showBuyDialog(BaseActivity.getUpgrade(getActivity(), data.getTerm()), new BaseActivity.UpgradeBuyClickListener(data.getTerm()) {
                @Override
                public void buy(String sku) {
                    isBuy = true;
                    ((BaseActivity) getActivity()).buyUpgrade("NewsFragment", purchaseHelper, sku);
                }
            }, "NewsFragment");
        } else {
            super.showAd(type, view, data);
        }
    }


    private PurchaseHelper purchaseHelper;

    /**
     * Every callback except onQueryComplete clears isBuy, ending result forwarding in
     * onActivityResult before handing off to the activity.
     */
    private IPurchaseHelperListener purchaseListener = new IPurchaseHelperListener() {
        @Override
        public void showMessage(String message) {
            isBuy = false;
            ((BaseActivity) getActivity()).showMessage(message);
        }

        @Override
        public void onQueryComplete() {

        }

        @Override
        public void onPurchaseComplete(String sku, String productId, long miles, String tier, String data) {
            isBuy = false;
            ((BaseActivity) getActivity()).onPurchaseComplete(sku, productId, miles, tier, data);

            // After a successful upgrade, a signed-in user's header drops the upgrade button
            // without waiting for onResume.
            if (app.isUpgraded()) {
                if (session.isExists()) {
                    if (ctaView != null)
                        ctaView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPurchaseCanceled() {
            isBuy = false;
            ((BaseActivity) getActivity()).onPurchaseCanceled();
        }
    };
}
