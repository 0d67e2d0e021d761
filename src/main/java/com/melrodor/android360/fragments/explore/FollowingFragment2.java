/*
 * Shows the following stream as a two-column grid, with loading handed to a headless child
 * DataFragment tagged "data" that reports back through the DataLoadListener callbacks.
 * onActivityCreated finds or creates that child, wires swipe-to-refresh and endless scrolling to
 * it, and passes its item list to the adapter. The first load waits until the fragment is visible:
 * notLoaded is set at creation and cleared by setUserVisibleHint. The load callbacks drive the
 * refresh spinner, the adapter's loading state and the empty-state layout. Feature actions from
 * the stream lead either to a purchase through PurchaseHelper or to follow suggestions.
 */
package com.melrodor.android360.fragments.explore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.alriza.api.models.Feature;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.FollowSuggestionsActivity;
import com.melrodor.android360.fragments.data.DataFragment;
import com.melrodor.android360.fragments.data.FollowingFragment;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;

import callbacks.DataLoadListener;

import java.util.ArrayList;

public class FollowingFragment2 extends ExploreFragment implements DataLoadListener, StreamRecyclerAdapter.StreamActionListener {

    /**
     * Looked up again by the tag "data" in the child fragment manager, so a data fragment that
     * already exists is reused rather than recreated.
     */
    private DataFragment streamFragment;
    /**
     * The list returned by streamFragment.getItems(), passed to the adapter and to showRateUs.
     */
    private ArrayList streamItems;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EndlessRecyclerOnScrollListener endlessScrollListener;

    private View noActivityLayout;

    private Snackbar snackbar;

    /**
     * onActivityCreated sets the listener only on a data fragment it creates itself, so any other
     * DataFragment child gets this fragment as its listener when it attaches.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Logger.d("FollowingFragment", "onAttachFragment");
        if (childFragment instanceof DataFragment) {
            ((DataFragment) childFragment).setDataLoadListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.d("FollowingFragment", "onCreateView");
        accessType = "following";


        return inflater.inflate(R.layout.fragment_home_following, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.ViewIds.follow_suggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity) getActivity()).show360Activity("com.melrodor.android360.activities.FollowSuggestionsActivity");
            }
        });

        // The suggestions button and the signup overlay below depend on session.isExists() in
        // opposite ways, so exactly one of them is shown.
        view.findViewById(R.ViewIds.follow_suggestion).setVisibility(session.isExists()?View.VISIBLE:View.GONE);

        view.findViewById(R.ViewIds.signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity) getActivity()).showLoginDialog("FollowingFragment_overlay");
            }
        });
        view.findViewById(R.ViewIds.signup_layout).setVisibility(!session.isExists()?View.VISIBLE:View.GONE);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d("FollowingFragment", "onActivityCreated");

        // Reusing the child found by tag avoids adding a second data fragment each time the
        // activity is created.
        final FragmentManager mgr = getChildFragmentManager();
        streamFragment = (DataFragment) mgr.findFragmentByTag("data");

        purchaseHelper = PurchaseHelper.getInstance(getActivity(), this);

        if (streamFragment == null) {
            streamFragment = FollowingFragment.newInstance();
            streamFragment.setDataLoadListener(this);
            mgr.beginTransaction().add(streamFragment, "data").h();

            Logger.d("FollowingFragment", "userVisible:" + getUserVisibleHint());

            // If the fragment is not visible yet, notLoaded makes setUserVisibleHint start the
            // load later.
            if (getUserVisibleHint())
                loadStream();
            else
                notLoaded = true;
        }

        noActivityLayout=getView().findViewById(R.ViewIds.no_activity_layout);
        noActivityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFollowSuggestions();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.ViewIds.swipe_container);
        // The spinner starts on and is turned off below only if the data fragment already holds
        // more than one item; with one item it stays on until onLoadEnd.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Logger.d("FollowingFragment", "onRefresh");

                streamFragment.refresh();
            }
        });

        recyclerView = (RecyclerView)
                getView().findViewById(R.ViewIds.recycler_view);

        streamItems = (ArrayList) streamFragment.getItems();

        if (streamItems != null && streamItems.size() > 1)
            swipeRefreshLayout.setRefreshing(false);


        streamRecyclerAdapter = new StreamRecyclerAdapter("FollowingFragment",this,streamItems);

        // Each row has two spans, and the adapter's spanSizeLookup decides how many of them each
        // item takes.
        int numCols = 2;

        GridLayoutManager mLayoutManager = new StreamRecyclerAdapter.GridLayoutManager(getContext(),numCols);
        mLayoutManager.j3(streamRecyclerAdapter.spanSizeLookup);

        recyclerView.setLayoutManager(mLayoutManager);

        // Endless Scroll
        endlessScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager, streamFragment);


        recyclerView.l(endlessScrollListener);

        // specify an adapter
        recyclerView.setAdapter(streamRecyclerAdapter);

        // Restores the three values that onSaveInstanceState stores under the same keys.
        if (savedInstanceState != null) {

            if (savedInstanceState.getBoolean("snackbar_visible"))
                showSnackbar();

            swipeRefreshLayout.setRefreshing(savedInstanceState.getBoolean("refreshing"));

            streamRecyclerAdapter.setLastPosition(savedInstanceState.getInt("last_position"));
        }

        Typeface type = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

        // Set collapsing toolbar title
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) getView().findViewById(R.ViewIds.collapsing_toolbar);
        collapsingToolbarLayout.setCollapsedTitleTypeface(type);
        collapsingToolbarLayout.setExpandedTitleTypeface(type);
        collapsingToolbarLayout.setTitle(getString(R.string.following).toUpperCase());

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger.d("FollowingFragment", "setUserVisibleHint:" + isVisibleToUser + " notLoaded:" + notLoaded);

        // The deferred load runs once: notLoaded is cleared first, so later visibility changes do
        // not load the stream again.
        if (isVisibleToUser && notLoaded) {
            notLoaded = false;
            loadStream();
        }
    }

    @Override
    public void loadStream() {
        // streamFragment is assigned only in onActivityCreated, and before that this call does
        // nothing.
        if(streamFragment!=null)
            streamFragment.refresh();
    }

    @Override
    public void onLoadStart(boolean isRefresh) {

        Logger.d("FollowingFragment", "onLoadStart refresh:" + isRefresh);

        // Only page loads put the adapter into its loading state; for refreshes the swipe spinner
        // gives the feedback.
        if (!isRefresh) {
            streamRecyclerAdapter.setLoading(true);
            streamRecyclerAdapter.j();
        }

        // Each load start calls getUnreadCount(true) on a new background thread rather than on the
        // calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getUnreadCount(true);
            }
        }).start();
    }

    @Override
    public void onLoadEnd(boolean isRefresh, boolean success) {

        Logger.d("FollowingFragment", "onLoadEnd " + " success:" + success);

        // A successful refresh resets the endless listener so paging starts again from the first
        // page, and then passes the list to showRateUs.
        if (isRefresh && success) {
            endlessScrollListener.reset();
            showRateUs(streamItems);
        }

        // Both loading indicators are cleared whatever the outcome.
        swipeRefreshLayout.setRefreshing(false);
        streamRecyclerAdapter.setLoading(false);
        streamRecyclerAdapter.j();

        if(snackbar!=null && snackbar.L())
            snackbar.x();

        // Only a failed refresh leads to showSnackbar, and a failed page load does not.
        if(!success && isRefresh)
            showSnackbar();

        // The empty state appears only after a successful refresh that leaves no items; if a page
        // load returns nothing, the layout stays hidden.
        if(isRefresh&&success && streamRecyclerAdapter.getItems().size()<=0) {
            noActivityLayout.setVisibility(View.VISIBLE);
        } else {
            noActivityLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmpty() {

    }

    /**
     * Started from the activity with request code 4, the code that onActivityResult checks for.
     */
    private void openFollowSuggestions() {
        if(getActivity()!=null) {
            Intent i = new Intent(getActivity().getApplicationContext(), FollowSuggestionsActivity.class);
            getActivity().startActivityForResult(i,4);
        }
    }


    /**
     * Created in onActivityCreated and released in onDestroy.
     */
    private PurchaseHelper purchaseHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (purchaseHelper != null) {

            // isBuy is set by showAd just before a purchase starts, and only then are results
            // passed to the helper.
            if (isBuy) {
                purchaseHelper.handleActivityResult(requestCode, resultCode, data);
            }

        }

        // 4 is the request code used when opening the follow suggestions
        if(requestCode==4) {
            // A RESULT_OK from follow suggestions reloads the stream.
            if(resultCode== Activity.RESULT_OK) {
                Logger.d("FollowingFragment","onActivityResult ok");
                loadStream();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(purchaseHelper!=null)
            purchaseHelper.destroy();
    }

    private void showSnackbar() {
    }

    @Override
    public void showAd(String type, View button,Feature feature) {
        // The action is checked first: "feature_buy" buys the term at once if the helper exists,
        // and "feature_purchase" opens a buy dialog whose buy(s) callback purchases s. Otherwise a
        // term naming the suggestions activity opens it, and any other feature goes to the base
        // class.
        final String action = feature.getAction();

        if ("feature_buy".equals(action)) {
            if (purchaseHelper != null) {
                // Set before buying so that onActivityResult passes the purchase result on to
                // purchaseHelper.
                isBuy = true;
                ((BaseNonSlidingActivity) getActivity()).buyUpgrade("FollowingFragment", purchaseHelper, feature.getTerm());
            }
        } else if ("feature_purchase".equals(action)) {

            ((BaseNonSlidingActivity) getActivity()).showBuyDialog(BaseNonSlidingActivity.getUpgrade(getActivity(), feature.getTerm()), new BaseNonSlidingActivity.UpgradeBuyClickListener(feature.getTerm()) {
                @Override
                public void buy(String s) {
                    isBuy = true;
                    ((BaseNonSlidingActivity) getActivity()).buyUpgrade("FollowingFragment", purchaseHelper, s);
                }
            }, "FollowingFragment");
        } else if("com.melrodor.android360.activities.FollowSuggestionsActivity".equals(feature.getTerm())) {
            openFollowSuggestions();
        } else {
            super.showAd(type, button, feature);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onActivityCreated when savedInstanceState is not null.
        outState.putBoolean("snackbar_visible", snackbar != null && snackbar.L());
        outState.putBoolean("refreshing", swipeRefreshLayout.i());
        outState.putInt("last_position", streamRecyclerAdapter.getLastPosition());

    }


    @Override
    public void scrollToTop() {
        if(recyclerView!=null) {
            // Any exception while scrolling is printed and not rethrown.
            try {
                recyclerView.x1(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
