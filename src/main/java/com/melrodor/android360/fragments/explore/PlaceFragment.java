/*
 * Shows a two-column grid of trending items loaded by a headless child data fragment tagged
 * "data". The child is created on first creation and reused after recreation. Loads wait until the
 * page is visible: if it is hidden at creation, notLoaded is set and setUserVisibleHint runs the
 * load later. The child reports progress through onLoadStart and onLoadEnd, which drive the swipe
 * indicator, the adapter's loading state and the scroll listener's reset. Each load start also
 * fetches the unread count on a background thread.
 */
package com.melrodor.android360.fragments.explore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.alriza.api.models.Feature;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.fragments.data.DataFragment;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.fragments.data.TrendingFragment;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;

import listeners.DataLoadListener;

import java.util.ArrayList;

public class PlaceFragment extends ExploreFragment implements DataLoadListener, StreamRecyclerAdapter.StreamActionListener {
    private SwipeRefreshLayout refreshLayout;
    private DataFragment streamFragment;
    private RecyclerView recyclerView;

    private EndlessRecyclerOnScrollListener scrollListener;

    /**
     * The list taken from the child in onActivityCreated; it is also passed to showRateUs after
     * each successful refresh.
     */
    private ArrayList places;

    private Snackbar snackbar;

    private PurchaseHelper purchaseHelper;

    private void showSnackbar() {

    }

    /**
     * No coordinates are involved here; the child just refreshes. Does nothing until
     * onActivityCreated has set it up.
     */
    @Override
    public void loadStream() {
        Logger.d("PlaceFragment", "loadStream");
        if (streamFragment != null) {
            streamFragment.refresh();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d("PlaceFragment", "onActivityCreated");

        FragmentManager fm = getChildFragmentManager();

        // Looked up by tag first, so a child restored after recreation is reused with its items.
        streamFragment = (DataFragment) fm.findFragmentByTag("data");

        purchaseHelper = PurchaseHelper.getInstance(getActivity(), this);

        if (streamFragment == null) {
            streamFragment = TrendingFragment.newInstance();

            // The listener is set directly because commit is asynchronous. It must be in place
            // before the loadStream call below, which can run before onAttachFragment fires.
            streamFragment.setLoadListener(this);

            fm.beginTransaction().add(streamFragment, "data").commit();

            if (getUserVisibleHint()) {
                loadStream();
            } else {
                notLoaded = true;
            }
        }

        //set the refreshing indicator
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        // Starts in the refreshing state; it is cleared just below if the child already holds
        // items.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Logger.d("PlaceFragment", "onRefresh");
                streamFragment.refresh();

            }
        });

        recyclerView = getView().findViewById(R.id.recycler_view);

        places = (ArrayList) streamFragment.getItems();

        if (places != null && places.size() > 0)
            refreshLayout.setRefreshing(false);

        streamRecyclerAdapter = new StreamRecyclerAdapter("PlaceFragment", this, places);

        int spanCount = 2;

        // Two columns; the adapter's span lookup decides how many columns each position spans.
        RecyclerView.LayoutManager layoutManager = new StreamRecyclerAdapter.GridLayoutManager(getContext(), spanCount);

        ((StreamRecyclerAdapter.GridLayoutManager) layoutManager).setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);

        recyclerView.setLayoutManager(layoutManager);

        // The scroll listener gets the child fragment and is reset in onLoadEnd after each
        // successful refresh.
        scrollListener = new EndlessRecyclerOnScrollListener((GridLayoutManager) layoutManager, streamFragment);

        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setAdapter(streamRecyclerAdapter);

        // Restores the state written by onSaveInstanceState, using the same keys.
        if (savedInstanceState != null) {
            boolean isSnackBarVisible = savedInstanceState.getBoolean("snackbar_visible");
            if (isSnackBarVisible) {
                showSnackbar();
            }

            refreshLayout.setRefreshing(savedInstanceState.getBoolean("refreshing"));

            streamRecyclerAdapter.setLastPosition(savedInstanceState.getInt("last_position"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("PlaceFragment", "onActivityResult");
        // Results are passed to the helper only after showAd started a buy, which sets isBuy.
        if (purchaseHelper != null && isBuy) {
            purchaseHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Also catches a child restored by the framework, which is never passed through the direct
        // setLoadListener call above.
        if (childFragment instanceof DataFragment) {
            ((DataFragment) childFragment).setLoadListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Logger.d("PlaceFragment", "onCreateView");

        return inflater.inflate(R.layout.content_explore_recycler_view, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper obtained in onActivityCreated, if that ran.
        if (purchaseHelper != null) {
            purchaseHelper.destroy();
        }
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("snackbar_visible", snackbar != null && snackbar.isShown());
        outState.putBoolean("refreshing", refreshLayout.isRefreshing());
        outState.putInt("last_position", streamRecyclerAdapter.getLastPosition());
    }

    @Override
    public void onLoadStart(boolean refresh) {
        Logger.d("PlaceFragment", "onLoadStart refresh:" + refresh);
        // Only paging loads (refresh false) put the adapter into its loading state. A
        // pull-to-refresh shows the swipe indicator instead.
        if (!refresh) {
            streamRecyclerAdapter.setLoading(true);
            streamRecyclerAdapter.notifyDataSetChanged();
        }

        //check for unread messages
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getUnreadCount(false);
            }
        });
        // A new thread starts on every load start, paging loads included, so getUnreadCount(false)
        // runs off the main thread.
        thread.start();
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger.d("PlaceFragment", "setUserVisibleHint:" + isVisibleToUser + " notLoaded:" + notLoaded);

        // Runs the load that was put off while hidden. notLoaded is cleared first, so each
        // deferral triggers at most one load.
        if (isVisibleToUser && notLoaded) {
            notLoaded = false;
            loadStream();
        }
    }

    @Override
    public void showAd(String placement, View snackbarContainer, Feature ad) {
        String action = ad.getAction();

        // "feature_buy" starts the purchase directly. "feature_purchase" shows a dialog and buys
        // only on confirmation. Any other action goes to the inherited handler.
        if ("feature_buy".equals(action)) {
            if (purchaseHelper != null) {
                isBuy = true;
                ((BaseNonSlidingActivity) getActivity()).buyUpgrade("PlaceFragment", purchaseHelper, ad.getTerm());
            }
        } else if ("feature_purchase".equals(action)) {
            ((BaseNonSlidingActivity) getActivity()).showBuyDialog(BaseNonSlidingActivity.getUpgrade(getActivity(), ad.getTerm()), new BaseNonSlidingActivity.UpgradeBuyClickListener(ad.getTerm()) {
                @Override
                public void buy(String term) {
                    isBuy = true;
                    ((BaseNonSlidingActivity) getActivity()).buyUpgrade("PlaceFragment", purchaseHelper, term);
                }
            }, "PlaceFragment");
        } else {
            super.showAd(placement, snackbarContainer, ad);
        }
    }

    @Override
    public void onLoadEnd(boolean refresh, boolean success) {
        Logger.d("PlaceFragment", "onLoadEnd  success:" + success);
        // The scroll listener is reset only after a successful refresh, so paging starts over with
        // the new list.
        if (refresh && success) {
            scrollListener.reset();
            showRateUs(places);
        }

        // On every outcome, the swipe indicator and the adapter's loading state end here.
        refreshLayout.setRefreshing(false);
        streamRecyclerAdapter.setLoading(false);
        streamRecyclerAdapter.notifyDataSetChanged();

        if (success) {
            streamRecyclerAdapter.getItems().size();
        }

        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }

        if (!success && refresh) {
            showSnackbar();
        }
    }
}
