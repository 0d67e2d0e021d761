/*
 * Shows a two-column grid of stream items for a location. A headless child data fragment tagged
 * "data" holds the items and does the loading. The stream, latitude, longitude and nearby flag
 * live in the arguments bundle. loadStream pushes the current coordinates into the child before
 * each refresh. Loads wait until the page is visible: while hidden, notLoaded is set and
 * setUserVisibleHint runs the load later. The child reports back through onLoadStart and
 * onLoadEnd, which drive the swipe indicator, the adapter's loading state, the retry snackbar and
 * the empty view.
 */
package com.melrodor.android360.fragments.explore;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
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
import com.alriza.api.models.Feature;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.fragments.data.DataFragment;
import com.melrodor.android360.fragments.data.NearbyStreamFragment;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;

import listeners.DataLoadListener;

import java.util.ArrayList;

/**
 * Acts both as the load listener of its child data fragment and as the action listener for the
 * grid adapter's items.
 */
public class NearbyFragment extends ExploreFragment implements DataLoadListener,StreamRecyclerAdapter.StreamActionListener {
    private NearbyStreamFragment streamFragment;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private PurchaseHelper purchaseHelper;

    private Snackbar snackbar;

    private EndlessRecyclerOnScrollListener scrollListener;

    private View emptyView;

    /**
     * All four values go into the arguments bundle rather than fields, so the framework keeps them
     * when it recreates the fragment. The getters and setters below read and write that same
     * bundle.
     */
    public static NearbyFragment newInstance(String stream, double lat, double lng, boolean isNearby) {
        NearbyFragment fragment = new NearbyFragment();
        Bundle args = new Bundle();
        args.putString("stream", stream);
        args.putDouble("lat", lat);
        args.putDouble("lng", lng);
        args.putBoolean("is_nearby", isNearby);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a snackbar that stays until dismissed, with a retry action that calls refresh. The
     * snackbar is kept in a field so that onSaveInstanceState can record whether it is showing and
     * onLoadEnd can dismiss it. The host activity must be a BaseNonSlidingActivity, or the cast
     * throws.
     */
    private void showConnectionSnackbar() {
        snackbar = ((BaseNonSlidingActivity)getActivity())
                .showSnackbar(
                        null,
                        getString(R.string.please_check_your_connection),
                        Snackbar.LENGTH_INDEFINITE,
                        getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refresh();
                            }
                        });
    }

    /**
     * Set only when the host activity implements EmptyClickListener. When it is null, a tap on the
     * empty view falls back to location settings or a reload.
     */
    private EmptyClickListener emptyListener;

    public double getLat() {
        return getArguments().getDouble("lat");
    }

    public double getLng() {
        return getArguments().getDouble("lng");
    }

    public String getStream() {
        return getArguments().getString("stream");
    }

    public boolean isNearby() {
        return getArguments().getBoolean("is_nearby");
    }

    public interface EmptyClickListener{
        void onEmptyClick();
    }

    /**
     * Loads at once only when the fragment is visible to the user. Otherwise it sets notLoaded, so
     * setUserVisibleHint runs the load when the page is shown.
     */
    public void refresh() {
        Logger.d("NearbyFragment", "Refreshing");
        if (getUserVisibleHint()) {
            loadStream();
        } else {
            notLoaded = true;
        }
    }

    /**
     * Only writes the bundle; the child sees the new value at the next loadStream.
     */
    public void setLat(double lat) {
        getArguments().putDouble("lat", lat);
    }

    public void setLng(double lng) {
        getArguments().putDouble("lng", lng);
    }

    /**
     * The child was created with the coordinates of that moment, so the current ones are copied in
     * before each refresh. Does nothing until onActivityCreated has set up the child.
     */
    @Override
    public void loadStream() {
        if (streamFragment != null) {
            streamFragment.setLat(getLat());
            streamFragment.setLng(getLng());
            streamFragment.refresh();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof EmptyClickListener ) {
            emptyListener = (EmptyClickListener)getActivity();
        }

        // The child manager restores child fragments after recreation. Looking the child up by tag
        // first reuses it and its items instead of adding a second one.
        FragmentManager fm = getChildFragmentManager();
        streamFragment = (NearbyStreamFragment) fm.findFragmentByTag("data");

        purchaseHelper = PurchaseHelper.getInstance(getActivity(), this);

        // A new child is created only when none was found. Its first load follows the same
        // visibility rule as refresh.
        if (streamFragment == null) {
            streamFragment = NearbyStreamFragment.newInstance(getStream(), getLat(), getLng());
            fm.beginTransaction().add(streamFragment, "data").commit();

            if (getUserVisibleHint()) {
                loadStream();
            } else {
                notLoaded = true;
            }
        }

        emptyView = getView().findViewById(R.id.no_activity_layout);

        // The empty view's default icon and text are kept for nearby streams. Any other stream
        // gets the panorama wording instead.
        if(!isNearby()) {
            ImageView refresh1 = (ImageView) emptyView.findViewById(R.id.refresh1);
            refresh1.setImageResource(R.drawable.icon_empty_panoramas);

            TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
            emptyText.setText(R.string.no_panoramas_here);
        }

        // Order of choice on a tap: the activity's listener if set; otherwise, for nearby streams,
        // open system location settings and flag a reload for onResume; otherwise reload the child
        // directly.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (emptyListener != null) {
                    emptyListener.onEmptyClick();
                } else {
                    if (isNearby()) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        openedLocationSettings = true;
                    } else {
                        streamFragment.refresh();
                    }
                }
            }
        });
        //set the refreshing indicator
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        // Starts in the refreshing state. Just below it is cleared if the child already holds
        // items, as when it was reused after recreation.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Logger.d("NearbyFragment", "onRefresh");
                streamFragment.refresh();

            }
        });

        recyclerView = getView().findViewById(R.id.recycler_view);

        // The child's item list goes to the adapter; it may be null or empty on first creation.
        ArrayList panos = (ArrayList) streamFragment.getItems();

        if (panos != null && panos.size() > 0)
            refreshLayout.setRefreshing(false);

        streamRecyclerAdapter = new StreamRecyclerAdapter("NearbyFragment", this, panos);

        // Two columns; the adapter's span lookup decides how many columns each position spans.
        RecyclerView.LayoutManager layoutManager = new StreamRecyclerAdapter.GridLayoutManager(getContext(), 2);

        ((StreamRecyclerAdapter.GridLayoutManager) layoutManager).setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);

        recyclerView.setLayoutManager(layoutManager);

        // The scroll listener gets the child fragment. onLoadEnd resets the listener after each
        // successful refresh.
        scrollListener = new EndlessRecyclerOnScrollListener((GridLayoutManager) layoutManager, streamFragment);

        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setAdapter(streamRecyclerAdapter);

        // Restores what onSaveInstanceState wrote: whether the snackbar was showing, the indicator
        // state and the adapter's last position.
        if (savedInstanceState != null) {
            boolean isSnackBarVisible = savedInstanceState.getBoolean("snackbar_visible");
            if (isSnackBarVisible) {
                showConnectionSnackbar();
            }

            refreshLayout.setRefreshing(savedInstanceState.getBoolean("refreshing"));

            streamRecyclerAdapter.setLastPosition(savedInstanceState.getInt("last_position"));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("NearbyFragment", "onActivityResult");
        // Results are passed to the helper only after showAd started a buy, which sets isBuy.
        if(purchaseHelper!=null && isBuy) {
            purchaseHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Registers this fragment on every attached DataFragment child, including one the
        // framework restores. This way onLoadStart and onLoadEnd reach it.
        if (childFragment instanceof DataFragment) {
            ((DataFragment) childFragment).setLoadListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.content_nearby_recycler_view, container, false);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper comes from onActivityCreated, so it is null if that never ran.
        if(purchaseHelper!=null) {
            purchaseHelper.destroy();
        }
    }

    @Override
    public void onEmpty() {

    }

    /**
     * Set when the empty view opened location settings, so that onResume reloads once when the
     * user returns.
     */
    private boolean openedLocationSettings = false;

    @Override
    public void onResume() {
        super.onResume();

        if (openedLocationSettings) {
            refresh();
            // Cleared after use, so later resumes do not reload again.
            openedLocationSettings = false;
        }

        Logger.d("NearbyFragment", "onResume called");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onActivityCreated.
        outState.putBoolean("snackbar_visible", snackbar != null && snackbar.isShown());
        outState.putBoolean("refreshing", refreshLayout.isRefreshing());
        outState.putInt("last_position", streamRecyclerAdapter.getLastPosition());
    }

    @Override
    public void onLoadStart(boolean refresh) {
        Logger.d("NearbyFragment", "onLoadStart refresh:" + refresh);
        // Only paging loads (refresh false) put the adapter into its loading state. A
        // pull-to-refresh already shows the swipe indicator.
        if (!refresh) {
            streamRecyclerAdapter.setLoading(true);
            streamRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            // Exceptions from scrolling are printed and go no further than here.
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

        Logger.d("NearbyFragment", "setUserVisibleHint:" + isVisibleToUser + " notLoaded:" + notLoaded);

        // Runs the load that was put off while hidden. notLoaded is cleared first, so each
        // deferral triggers at most one load.
        if (isVisibleToUser && notLoaded) {
            notLoaded = false;
            loadStream();
        }
    }

    @Override
    public void showAd(String placement, View snackbarContainer, Feature ad) {
        // Branches on the feature's action. "feature_buy" starts the purchase directly.
        // "feature_purchase" first shows a dialog and buys only when the user confirms. Any other
        // action goes to the inherited handler.
        String action = ad.getAction();

        if ("feature_buy".equals(action)) {
            if (purchaseHelper != null) {
                // Marks a running purchase flow, so onActivityResult forwards the result to the
                // helper.
                isBuy = true;
                ((BaseNonSlidingActivity)getActivity())
                        .buyUpgrade("NearbyFragment", purchaseHelper, ad.getTerm());
            }
        } else if ("feature_purchase".equals(action)) {

            ((BaseNonSlidingActivity)getActivity())
                    .showBuyDialog(BaseNonSlidingActivity.getUpgrade(getActivity(), ad.getTerm()),
                            new BaseNonSlidingActivity.UpgradeBuyClickListener(ad.getTerm()) {
                                @Override
                                public void buy(String term) {
                                    isBuy = true;
                                    ((BaseNonSlidingActivity)getActivity())
                                            .buyUpgrade("NearbyFragment", purchaseHelper, term);


                                }
                            }, "NearbyFragment");
        } else {
            super.showAd(placement, snackbarContainer, ad);
        }
    }

    @Override
    public void onLoadEnd(boolean refresh, boolean success) {
        Logger.d("NearbyFragment", "onLoadEnd  success:" + success);
        // Paging state starts over only after a successful refresh, when the list has been
        // replaced.
        if (refresh && success) {
            scrollListener.reset();
        }

        // On every outcome, the swipe indicator and the adapter's loading state end here. An
        // earlier snackbar is dismissed before deciding whether to show a new one.
        refreshLayout.setRefreshing(false);
        streamRecyclerAdapter.setLoading(false);
        streamRecyclerAdapter.notifyDataSetChanged();

        if (snackbar !=null && snackbar.isShown()) {
            snackbar.dismiss();
        }

        // Only a failed refresh offers a retry. A failed paging load simply stops.
        if (!success && refresh) {
            showConnectionSnackbar();
        }

        // At most one item after a successful refresh counts as empty: 0 or 1 items shows the
        // empty view, 2 hides it. Any failure or paging load hides it.
        if (refresh && success && streamRecyclerAdapter.getItems().size() <=1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

}
