/*
 * Shows a user's connections in a RecyclerView grid with two spans, filled from a child data
 * fragment tagged "data" that holds the item list and reports load progress back through
 * DataLoadListener. The fragment and the adapter share one list object, so follow and unfollow
 * change its Connection entries in place, then call the API on an IO thread and undo the change on
 * error. Feature cards with buy actions go through a PurchaseHelper, and its activity result is
 * forwarded only after a buy has been started. Retry snackbar visibility, refresh state and the
 * adapter's last position are saved and restored across recreation.
 */
package com.melrodor.android360.fragments.explore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.alriza.api.Observer;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Connection;
import com.alriza.api.models.Feature;
import com.alriza.api.reponses.BaseResponse;
import com.alriza.api.reponses.users.FollowersPostResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.fragments.data.ConnectionDataFragment;
import com.melrodor.android360.fragments.data.DataFragment;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;

import listeners.DataLoadListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class ConnectionFragment extends ExploreFragment implements DataLoadListener,StreamRecyclerAdapter.StreamActionListener {

    private static final String TAG = "ConnectionFragment";
    
    /**
     * Child fragment that loads and owns the items; it is looked up by tag before any new one is
     * created.
     */
    private DataFragment dataFragment;
    private Snackbar snackbar;
    private View noPlacesView;
    private SwipeRefreshLayout swipeRefresh;
    private EndlessRecyclerOnScrollListener scrollListener;
    private RecyclerView recyclerView;
    private PurchaseHelper purchaseHelper;

    /**
     * Same list object that the data fragment returns and the adapter displays, so changes made to
     * its entries only need a notify to appear.
     */
    private ArrayList items;
    
    /**
     * getType and getUserId read these two argument keys back, so instances must be created
     * through this method.
     */
    public static ConnectionFragment newInstance(int type,long userId) {
        ConnectionFragment f = new ConnectionFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putLong("user_id", userId);
        f.setArguments(b);
        return f;
    }

    /**
     * Indefinite, so it stays until onLoadEnd dismisses it; the reference is kept so
     * onSaveInstanceState can record whether it is showing.
     */
    private void showRetrySnackbar() {
        snackbar = ((BaseNonSlidingActivity) getActivity()).showSnackbar(
                null, getString(com.melrodor.android360.R.string.please_check_your_connection),
                Snackbar.LENGTH_INDEFINITE, getString(com.melrodor.android360.R.string.retry),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadStream();
                    }
                });
    }

    public int getType() {
        Bundle b = getArguments();
        int type = b.getInt("type");
        return type;
    }
    
    public long getUserId() {
        Bundle b = getArguments();
        long userId = b.getLong("user_id");
        return userId;
    }

    /**
     * Updates only the first Connection whose user id matches, e.g. followers 10 becomes 11 with
     * the following flag set to 1; does nothing if none match. Also serves as the rollback when an
     * unfollow request fails.
     */
    public void markFollowed(long userId) {

        for (Object i:items) {
            if (i instanceof Connection) {
                Connection t = (Connection) i;
                if (t.getUser_id()==userId) {
                    t.setIs_following(1);
                    t.setNum_followers(t.getNum_followers()+1);
                    streamRecyclerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Unlike markFollowed this does not stop at the first match: every Connection with the id is
     * decremented (e.g. 11 to 10) and each match triggers a notify. Also the rollback for a failed
     * follow.
     */
    public void markUnfollowed(long userId) {

        for (Object i:items) {
            if (i instanceof Connection) {
                Connection t = (Connection) i;
                if (t.getUser_id()==userId) {
                    t.setIs_following(0);
                    t.setNum_followers(t.getNum_followers()-1);
                    streamRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Without a session only the login dialog is shown; otherwise the list changes before the
     * request, and analytics are posted right after subscribing, whatever the request's outcome.
     */
    @Override
    public void follow(String tag,long userId) {

        if (session.isExists()) {

            // Update the list right away and revert it if the request fails
            markFollowed(userId);
            
            try {
                Observer<FollowersPostResponse> s = app.api.postFollowers(userId,TAG).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new Observer<FollowersPostResponse>() {
                    @Override
                    public void onNext(FollowersPostResponse json) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Undo the optimistic follow; this runs on the main thread because of
                        // observeOn, so touching the adapter here is fine.
                        markUnfollowed(userId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

                // Kept in the shared subscription collection with the others this fragment starts.
                _subscriptions.add(s);

            } catch (Exception e) {
                e.printStackTrace();
            }

            
            postAnalytics(new AppAnalytics("profile", "follow",
                    TAG, deviceId));
        } else {
            ((BaseNonSlidingActivity) getActivity()).showLoginDialog(TAG);
        }
        
    }

    /**
     * Does nothing until onActivityCreated has set dataFragment.
     */
    @Override
    public void loadStream() {

        if (dataFragment!=null) {
            dataFragment.loadData();
        }

    }
    
    /**
     * The data fragment must be resolved first, because the item list, the scroll listener and the
     * refresh callback all depend on it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated");
        
        FragmentManager fm = getChildFragmentManager();
        
        // After recreation the child manager brings back the earlier fragment under this tag, so
        // already loaded items are reused instead of reloaded.
        dataFragment = (DataFragment) fm.findFragmentByTag("data");
        
        purchaseHelper = PurchaseHelper.getInstance(getActivity(),this);
        // create data fragment if it doesn't exist
        if (dataFragment == null) {
            dataFragment = ConnectionDataFragment.newInstance(getType(),getUserId());
            // Listener is set here for a new instance; a restored one gets it in onAttachFragment.
            dataFragment.setListener(this);
            fm.beginTransaction().add(dataFragment, "data")
                    .commit();
            // The first load starts only when the fragment was newly created.
            dataFragment.loadData();
        }
        
        noPlacesView = getView().findViewById(R.id.no_places_layout);
        noPlacesView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadStream();
                
            }
        });

        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        // Spinner stays on until items already exist, saved state says otherwise, or onLoadEnd
        // clears it.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Logger.d(TAG, "onRefresh");
                dataFragment.loadData();
            }
        });

        
        recyclerView = (RecyclerView) getView().findViewById(
                R.id.recycler_view);

        items = (ArrayList) dataFragment.getItems();
        // Turns the spinner off when the data fragment already holds items, e.g. after a rotation.
        if (items!=null && items.size()>0)
            swipeRefresh.setRefreshing(false);
        streamRecyclerAdapter = new StreamRecyclerAdapter(TAG, this, items);

        GridLayoutManager layoutManager = new StreamRecyclerAdapter.GridLayoutManager(
                getContext(), 2);
        // The adapter decides how many of the 2 spans each position occupies.
        layoutManager.setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        
        // Requests further pages from the data fragment while scrolling; reset after a successful
        // refresh so paging restarts.
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager,
                dataFragment);
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setAdapter(streamRecyclerAdapter);
        // Saved values override the refresh state chosen above.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("snackbar_visible")) {
                showRetrySnackbar();
            }
            swipeRefresh.setRefreshing(savedInstanceState
                    .getBoolean("refreshing"));
            streamRecyclerAdapter.setLastPosition(savedInstanceState.getInt(
                    "last_position"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult");
        // isBuy is set only by the buy paths in showAd, so results from other requests are not
        // passed to the helper.
        if (purchaseHelper != null && isBuy)
            purchaseHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // A restored child fragment still points at the old instance's listener, so it is rebound
        // to this one.
        if (childFragment instanceof DataFragment)
            ((DataFragment) childFragment).setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.content_connection_recycler_view, container,
                false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (purchaseHelper != null)
            purchaseHelper.destroy();
    }

    /**
     * Nothing to do here; the empty view is handled in onLoadEnd.
     */
    @Override
    public void onEmpty() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read back in onActivityCreated.
        outState.putBoolean("snackbar_visible", snackbar != null
                && snackbar.isShown());
        outState.putBoolean("refreshing", swipeRefresh.isRefreshing());
        outState.putInt("last_position",
                streamRecyclerAdapter.getLastPosition());
    }

    /**
     * refresh means a reload from the start, not a next page. Only a successful refresh resets
     * paging, only a failed refresh shows the retry snackbar, and only a successful refresh with
     * zero items shows the empty view. For example refresh=true, success=false turns off both
     * spinners, shows the snackbar and hides the empty view.
     */
    @Override
    public void onLoadEnd(boolean refresh, boolean success) {
        
        Logger.d(TAG, "onLoadEnd "+" success:"+success);
        if (refresh && success) {
            scrollListener.reset();
        }
        
        swipeRefresh.setRefreshing(false);
        streamRecyclerAdapter.setLoading(false);
        streamRecyclerAdapter.notifyDataSetChanged();
        // Any earlier retry prompt is removed before deciding whether a new one is needed.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }

        if (!success && refresh)
            showRetrySnackbar();

        if (refresh && success && streamRecyclerAdapter.getItems().size() <= 0) {
            
            noPlacesView.setVisibility(View.VISIBLE);
        } else {
            noPlacesView.setVisibility(View.GONE);
        }
    }

    /**
     * Next-page loads show the adapter's loading row; refreshes rely on the swipe spinner instead.
     */
    @Override
    public void onLoadStart(boolean refresh) {
        Logger.d(TAG, "onLoadStart refresh:"+refresh);
        if (!refresh) {
            streamRecyclerAdapter.setLoading(true);
            streamRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * recyclerView is null before onActivityCreated, so the call is skipped then.
     */
    @Override
    public void scrollToTop() {
        if (recyclerView!=null) {
            try {
                recyclerView.scrollToPosition(0);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "feature_buy" starts the purchase directly, "feature_purchase" first shows a buy dialog, and
     * any other action falls through to the parent.
     */
    @Override
    public void showAd(String tag, View v, Feature f) {

        String action = f.getAction();

        if ("feature_buy".equals(action)) {
            if (purchaseHelper != null) {
                // Set before the purchase flow starts so onActivityResult forwards the result to
                // the helper.
                isBuy = true;
                ((BaseNonSlidingActivity) getActivity()).buyUpgrade(
                        TAG, purchaseHelper, f.getTerm());
            }
        } else if ("feature_purchase".equals(action)) {
            ((BaseNonSlidingActivity) getActivity())
                    .showBuyDialog(
                            BaseNonSlidingActivity
                                    .getUpgrade(getActivity(), f.getTerm()),
                            new BaseNonSlidingActivity.UpgradeBuyClickListener(f.getTerm()) {

                                @Override
                                public void buy(String term) {
                                    // Same flag as the direct buy path, set inside the dialog's
                                    // callback once the user confirms.
                                    isBuy = true;
                                    ((BaseNonSlidingActivity) getActivity())
                                            .buyUpgrade(
                                                    TAG,
                                                    purchaseHelper, term);
                                }
                            }, TAG);
        } else {
            super.showAd(tag, v, f);
        }

    }

    /**
     * Mirror of follow: removes the follow in the list first, then calls the delete endpoint and
     * restores the follow if the request fails.
     */
    @Override
    public void unfollow(String tag,long userId) {

        if (session.isExists()) {
            // Update the list right away and revert it if the request fails
            markUnfollowed(userId);
            try {
                Observer<BaseResponse> s = app.api.deleteFollowers(userId,TAG).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new Observer<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse json) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        markFollowed(userId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                _subscriptions.add(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            postAnalytics(new AppAnalytics("profile", "unfollow", TAG, deviceId));

        } else {
            ((BaseNonSlidingActivity) getActivity()).showLoginDialog(TAG);
        }

    }
}
