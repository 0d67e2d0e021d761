/*
 * Shows a stream in a two-column grid, loaded by a headless child DataFragment tagged "data"
 * (created by ExploreCategoryFragment.newInstance(2)) whose load callbacks come back to this
 * fragment. onActivityCreated finds or creates that child and builds swipe-to-refresh, endless
 * scrolling and the adapter around its item list. It also sets a bold collapsing toolbar title and
 * points the empty layout, its capture text and the linked_camera view at the same device
 * activity. The first load runs at once or waits in notLoaded until setUserVisibleHint reports the
 * page visible. Load callbacks toggle the spinners, reset paging, call showRateUs and switch the
 * empty layout.
 */
package com.melrodor.android360.fragments.explore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.FollowSuggestionsActivity;
import com.melrodor.android360.fragments.data.DataFragment;
import com.melrodor.android360.fragments.data.ExploreCategoryFragment;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;

import listeners.DataLoadListener;

public class Home360DevicesFragment extends ExploreFragment implements DataLoadListener, StreamRecyclerAdapter.StreamActionListener {

    /**
     * Headless child that owns the item list and performs the loads. It is kept under tag "data",
     * so onActivityCreated can find it again when the view is recreated.
     */
    private DataFragment streamFragment;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Reset after each successful forced reload so paging starts over.
     */
    private EndlessRecyclerOnScrollListener scrollListener;

    private PurchaseHelper purchaseHelper;

    private Snackbar snackbar;

    /**
     * Empty-state view, made visible by onLoadEnd when a forced reload leaves no items.
     */
    private View noPanoramasLayout;

    /**
     * The child's item list, handed to the adapter and to showRateUs. No placeholder is inserted
     * into it, so its size counts only loaded items.
     */
    private ArrayList streamItems;

    private void showSnackbar() {
    }

    private void openFollowSuggestions() {
        // getActivity() is null while the fragment is detached, and then the request is ignored.
        if (getActivity() != null) {
            // request code 4: reload the stream when the activity returns OK
            getActivity().startActivityForResult(new Intent(getActivity()
                    .getApplicationContext(), FollowSuggestionsActivity.class), 4);
        }
    }

    @Override
    public void loadStream() {
        // Does nothing until onActivityCreated has found or created the child.
        if (streamFragment != null) {
            streamFragment.loadData();
        }
    }

    public Home360DevicesFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Logger.d("Home360DevicesFragment", "onActivityCreated");

        FragmentManager fm = getChildFragmentManager();
        // After a configuration change the restored child keeps its items, and the creation block
        // below, with its initial load, is skipped.
        streamFragment = (DataFragment) fm.findFragmentByTag("data");


        purchaseHelper  = PurchaseHelper.getInstance(getActivity(), this);

        // Only a newly created child gets its listener here; a restored one gets it in
        // onAttachFragment.
        if (streamFragment == null) {
            streamFragment = ExploreCategoryFragment.newInstance(2);
            streamFragment.setListener(this);

            fm.beginTransaction().add(streamFragment, "data")
                    .commit();
            Logger.d("Home360DevicesFragment", "userVisible:"+getUserVisibleHint());

            // While the page is not visible, notLoaded defers the first load to
            // setUserVisibleHint.
            if (getUserVisibleHint()) {
                loadStream();
            } else {
                notLoaded = true;
            }
        }


        noPanoramasLayout = getView().findViewById(R.id.no_panoramas_layout);
        // The empty layout doubles as a call to action: its message is hidden, and its capture
        // text is relabelled and made visible.
        noPanoramasLayout.findViewById(R.id.empty_view_message).setVisibility(View.GONE);
        TextView capture = (TextView) noPanoramasLayout.findViewById(R.id.capture);
        capture.setText(getString(R.string.connect_360_device));
        capture.setVisibility(View.VISIBLE);
        // The capture text, the whole empty layout and linked_camera all call show360Activity with
        // the same class-name string, so changing the target means changing all three.
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity)getActivity()).show360Activity("com.alriza.ricoh.theta.ThetaActivity");
            }
        });

        noPanoramasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity)getActivity()).show360Activity("com.alriza.ricoh.theta.ThetaActivity");
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        // The spinner starts on and stays on until onLoadEnd, unless existing items or the saved
        // state turn it off.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d("Home360DevicesFragment", "onRefresh");
                streamFragment.loadData();
            }
        });

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        streamItems = (ArrayList) streamFragment.getItems();
        // More than one item stops the spinner early; with zero or one item it stays on until
        // onLoadEnd.
        if (streamItems !=null && streamItems.size()>1) {
            swipeRefreshLayout.setRefreshing(false);
        }

        streamRecyclerAdapter = new StreamRecyclerAdapter("Home360DevicesFragment", this,streamItems);
        // Two spans per row; the adapter's spanSizeLookup decides how many spans each item takes.
        GridLayoutManager layoutManager = new StreamRecyclerAdapter.GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, streamFragment);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(streamRecyclerAdapter);

        // This runs after the adapter exists, because setLastPosition needs it, and it overrides
        // the spinner state chosen above. The keys match onSaveInstanceState.
        if (savedInstanceState !=null) {
            if (savedInstanceState.getBoolean("snackbar_visible")) {
                showSnackbar();
            }
            swipeRefreshLayout.setRefreshing(savedInstanceState.getBoolean("refreshing"));
            streamRecyclerAdapter.setLastPosition(savedInstanceState.getInt("last_position"));
        }

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)getView().findViewById(R.id.collapsing_toolbar);
        // The same bold typeface is used for the collapsed and expanded titles, so the weight does
        // not change while collapsing.
        Typeface typeFace=Typeface.create(Typeface.DEFAULT,Typeface.BOLD);

        collapsingToolbarLayout.setCollapsedTitleTypeface(typeFace);
        collapsingToolbarLayout.setExpandedTitleTypeface(typeFace);

        collapsingToolbarLayout.setTitle(getString(R.string._360_devices).toUpperCase());

        getView().findViewById(R.id.linked_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity)getActivity()).show360Activity("com.alriza.ricoh.theta.ThetaActivity");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isBuy is set only by the purchase paths in showAd, so unrelated results are not passed
        // to the purchase helper.
        if (purchaseHelper!=null && isBuy)
            purchaseHelper.handleActivityResult(requestCode, resultCode, data);

        // Request code 4 matches openFollowSuggestions; a result other than OK leaves the stream
        // as it is.
        if (requestCode==4 && resultCode==Activity.RESULT_OK) {
            Logger.d("Home360DevicesFragment", "onActivityResult ok");
            loadStream();
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Logger.d("Home360DevicesFragment", "onAttachFragment");
        // Attached children include ones restored by the FragmentManager, which would otherwise
        // have no listener.
        if (childFragment instanceof DataFragment) {
            ((DataFragment)childFragment).setListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d("Home360DevicesFragment", "onCreateView");

        accessType = "360_devices";

        View v =  inflater.inflate(R.layout.fragment_home_360devices, container, false);
        return v;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (purchaseHelper!=null) {
            purchaseHelper.destroy();
        }
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys are read back in onActivityCreated; the snackbar flag is false when no
        // snackbar exists.
        outState.putBoolean("snackbar_visible", snackbar!=null&&snackbar.isShown());
        outState.putBoolean("refreshing", swipeRefreshLayout.isRefreshing());
        outState.putInt("last_position", streamRecyclerAdapter.getLastPosition());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onLoadStart(boolean refresh) {
        Logger.d("Home360DevicesFragment", "onLoadStart refresh:"+refresh);
        // Paging loads show the adapter's loading state; forced reloads rely on the swipe spinner
        // instead.
        if (!refresh) {
            streamRecyclerAdapter.setLoading(true);
            streamRecyclerAdapter.notifyDataSetChanged();
        }

        // Each load start spawns a new background thread that calls getUnreadCount(true) off the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getUnreadCount(true);
            }
        }).start();
    }

    @Override
    public void scrollToTop() {
        if (recyclerView!=null) {
            // Exceptions from scrolling are printed and not rethrown to the caller.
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
        Logger.d("Home360DevicesFragment", "setUserVisibleHint:"+isVisibleToUser+" notLoaded:"+notLoaded);
        if (isVisibleToUser) {
            // Loads at most once per deferral: notLoaded is cleared before loading, so later
            // visibility changes do not reload.
            if (notLoaded) {
                notLoaded = false;
                loadStream();
            }

        }
    }

    @Override
    public void show(String id, BaseModel model, int view) {
        switch (view) {
            // Facebook login item
            case 9:
                // Here view type 9 only records the analytics event; no login is started.
                postAnalytics(new AppAnalytics("signup","facebook_login", "Home360DevicesFragment", deviceId));
                break;

            // e-mail login item
            case 10:
                ((BaseNonSlidingActivity)getActivity()).showEmailSignup("Home360DevicesFragment");
                break;

            default:
                super.show(id,model,view);
                break;
        }
    }

    @Override
    public void showAd(String id, View view, Feature feature) {
        // A null action matches neither purchase string and falls through to the term check.
        String action = feature.getAction();
        if ("feature_buy".equals(action)) {
            if (purchaseHelper!=null) {
                // Marks the next activity result as belonging to the purchase flow, so
                // onActivityResult hands it to purchaseHelper.
                isBuy = true;
                ((BaseNonSlidingActivity)getActivity()).buyUpgrade("Home360DevicesFragment", purchaseHelper, feature.getTerm());
            }
        } else if ("feature_purchase".equals(action)) {
            ((BaseNonSlidingActivity)getActivity()).showBuyDialog(BaseNonSlidingActivity.getUpgrade(getActivity(), feature.getTerm()), new BaseNonSlidingActivity.UpgradeBuyClickListener(feature.getTerm()) {
                @Override
                public void buy(String term) {
                    isBuy = true;
                    ((BaseNonSlidingActivity)getActivity()).buyUpgrade("Home360DevicesFragment", purchaseHelper, term);
                }
            },"Home360DevicesFragment");

        } else if (FollowSuggestionsActivity.class.getName().equals(feature.getTerm())) {
            openFollowSuggestions();
        } else {
            super.showAd(id,view,feature);
        }
    }

    @Override
    public void onLoadEnd(boolean refresh, boolean success) {
        Logger.d("Home360DevicesFragment", "onLoadEnd  success:"+success);
        if (refresh && success) {
            scrollListener.reset();

            // showRateUs receives the refreshed list, and only after a successful forced reload.
            showRateUs(streamItems);
        }
        swipeRefreshLayout.setRefreshing(false);
        streamRecyclerAdapter.setLoading(false);
        streamRecyclerAdapter.notifyDataSetChanged();

        // Any earlier snackbar is dismissed first; a new one is requested only for a failed forced
        // reload.
        if (snackbar!=null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        if (!success && refresh) {
            showSnackbar();
        }

        // With no placeholder in this list, 0 items means empty. Unlike FollowingFragment, this
        // check ignores success, so a failed forced reload with no items also shows the empty
        // layout.
        if (refresh && streamRecyclerAdapter.getItems().size()<=0) {
            noPanoramasLayout.setVisibility(View.VISIBLE);
        } else {
            noPanoramasLayout.setVisibility(View.GONE);
        }
    }
}
