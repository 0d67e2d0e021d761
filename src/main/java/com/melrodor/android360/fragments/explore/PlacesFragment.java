/*
 * Shows places in a two-column grid, either from a fixed list passed in the arguments or from a
 * headless child data fragment that loads pages for a type and user id. The data fragment reports
 * each load through the DataLoadListener callbacks, which switch the adapter's loading row, the
 * swipe-refresh spinner, a retry snackbar and an empty-state view. The first load waits until the
 * fragment is visible to the user, using the notLoaded flag. Item taps come back through
 * StreamActionListener to open a place screen or start an upgrade purchase, and the purchase
 * result is passed on to PurchaseHelper.
 */
package com.melrodor.android360.fragments.explore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Place;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.NoGeoPanoramaActivity;
import com.melrodor.android360.activities.PlaceActivity;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;

import listeners.DataLoadListener;

import java.util.ArrayList;

public class PlacesFragment extends ExploreFragment implements DataLoadListener, StreamRecyclerAdapter.StreamActionListener{

    private RecyclerView recyclerView;
    /**
     * Headless child fragment stored under the tag "data" in the child fragment manager, so it is
     * found again after the view is recreated.
     */
    private com.melrodor.android360.fragments.data.DataFragment streamFragment;
    /**
     * Set only on the loading path; stays null when the type is 5.
     */
    private EndlessRecyclerOnScrollListener scrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set only on the loading path; stays null when the type is 5.
     */
    private View noPlacesLayout;
    private PurchaseHelper purchaseHelper;
    private Snackbar connectionSnackbar;

    /**
     * No "places" argument is stored, so getPlaces returns null for fragments built this way.
     */
    public static PlacesFragment newInstanceForUser(int type, long userId){
        PlacesFragment f = new PlacesFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putLong("user_id", userId);
        f.setArguments(args);

        return f;
    }

    /**
     * No "user_id" is stored, so getUserId returns the Bundle default of 0 for these fragments.
     */
    public static PlacesFragment newInstanceForPlaces(int type, ArrayList places){
        PlacesFragment f = new PlacesFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putParcelableArrayList("places",places);
        f.setArguments(args);

        return f;
    }

    /**
     * The reference is kept so onLoadEnd can dismiss the snackbar and onSaveInstanceState can
     * record whether it is showing. The cast requires the host activity to be a
     * BaseNonSlidingActivity.
     */
    private void showConnectionSnackbar() {
        connectionSnackbar = ((BaseNonSlidingActivity) getActivity()).showSnackbar(null, getString(R.string.please_check_your_connection), Snackbar.LENGTH_INDEFINITE, getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStream();
            }
        });
    }

    public ArrayList getPlaces(){
        return getArguments().getParcelableArrayList("places");
    }

    public int getType(){
        return getArguments().getInt("type");
    }

    public long getUserId(){
        return getArguments().getLong("user_id");
    }

    @Override
    public void loadStream() {
        // Does nothing while no data fragment exists, which is always the case for type 5.
        if(streamFragment != null)streamFragment.loadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d("PlacesFragment", "onActivityCreated");

        FragmentManager fm = getChildFragmentManager();
        // Reuses the child that survived recreation, so data already loaded is not fetched again.
        streamFragment = (com.melrodor.android360.fragments.data.DataFragment) fm.findFragmentByTag("data");

        purchaseHelper = PurchaseHelper.getInstance(getActivity(),this);

        recyclerView = getView().findViewById(R.id.recycler_view);
        swipeRefreshLayout = getView().findViewById(R.id.swipe_container);

        int type = getType();

        // Type 5 shows only the passed places, copied into a new list, with refresh turned off. It
        // returns before the data fragment, scroll listener and empty view are set up, and it
        // needs a non-null "places" argument.
        if(type==5){
            ArrayList data = new ArrayList();
            data.addAll(getPlaces());

            streamRecyclerAdapter = new StreamRecyclerAdapter("PlacesFragment",this, data);
            StreamRecyclerAdapter.GridLayoutManager gridLayoutManager = new StreamRecyclerAdapter.GridLayoutManager(getContext(), 2);
            gridLayoutManager.setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(streamRecyclerAdapter);

            swipeRefreshLayout.setEnabled(false);

            return;
        }

        // On first creation the load starts at once if the fragment is visible. Otherwise it is
        // flagged so setUserVisibleHint can start it later.
        if (streamFragment == null){
            streamFragment =  com.melrodor.android360.fragments.data.PlacesFragment.newInstance(type,getUserId());
            streamFragment.setDataLoadListener(this);
            fm.beginTransaction().add(streamFragment, "data").commit();

            if(getUserVisibleHint())loadStream();
            else notLoaded = true;
        }

        noPlacesLayout = getView().findViewById(R.id.no_places_layout);

        noPlacesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStream();
            }
        });

        // The spinner starts on and is turned off below only if the data fragment already holds
        // items.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Logger.d("PlacesFragment","onRefresh");
                        streamFragment.loadData();
                    }
                }
        );

        ArrayList data = (ArrayList)streamFragment.getData();
        if(data!=null && data.size()>0){
            swipeRefreshLayout.setRefreshing(false);
        }

        streamRecyclerAdapter = new StreamRecyclerAdapter("PlacesFragment",this, data);
        StreamRecyclerAdapter.GridLayoutManager gridLayoutManager = new StreamRecyclerAdapter.GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);

        recyclerView.setLayoutManager(gridLayoutManager);
        // The scroll listener is given the data fragment so scrolling near the end can ask it for
        // the next page.
        scrollListener = new EndlessRecyclerOnScrollListener(gridLayoutManager,streamFragment);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(streamRecyclerAdapter);

        // Restores the retry snackbar, the spinner state and the adapter's last position saved in
        // onSaveInstanceState.
        if(savedInstanceState!=null){
            if(savedInstanceState.getBoolean("snackbar_visible")){
                showConnectionSnackbar();
            }

            swipeRefreshLayout.setRefreshing(savedInstanceState.getBoolean("refreshing"));
            streamRecyclerAdapter.setLastPosition(savedInstanceState.getInt("last_position"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("PlacesFragment", "onActivityResult");
        // Forwards results only after a purchase started from showAd has set isBuy.
        if (purchaseHelper!=null && isBuy)
            purchaseHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        // Covers a child data fragment restored by the framework, whose listener would otherwise
        // still be the destroyed instance.
        if(childFragment instanceof com.melrodor.android360.fragments.data.DataFragment)
            ((com.melrodor.android360.fragments.data.DataFragment)childFragment).setDataLoadListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d("PlacesFragment", "onCreateView");

        View v = inflater.inflate(R.layout.content_places_recycler_view, container, false);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(purchaseHelper!=null)purchaseHelper.destroy();
    }

    @Override
    public void onLoadStart(boolean refresh) {
        Logger.d("PlacesFragment", "onLoadStart refresh:"+refresh);
        // A non-refresh load fetches the next page and shows a loading row in the adapter; a
        // refresh relies on the swipe spinner instead.
        if(!refresh){
            streamRecyclerAdapter.setLoading(true);//put loading
            streamRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadEnd(boolean refresh,boolean success) {
        Logger.d("PlacesFragment", "onLoadEnd " + " success:" + success);

        // After a successful refresh the endless-scroll state is reset, so paging counts again
        // from the new first page.
        if(refresh && success){
            scrollListener.reset();
        }

        swipeRefreshLayout.setRefreshing(false);
        streamRecyclerAdapter.setLoading(false); //remove loading
        streamRecyclerAdapter.notifyDataSetChanged();

        if(connectionSnackbar!=null && connectionSnackbar.isShown()){
            connectionSnackbar.dismiss();
        }

        // Only a failed refresh shows the retry snackbar; a failed page load just removes the
        // loading row.
        if(!success && refresh){
            showConnectionSnackbar();
        }

        // The empty view appears only when a refresh succeeds with zero items. For example, a
        // successful refresh with 0 items shows it, while a page load that adds 0 items hides it.
        if(refresh && success && streamRecyclerAdapter.getItems().size()<=0){
            noPlacesLayout.setVisibility(View.VISIBLE);
        }else{
            noPlacesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are read back in onActivityCreated when the fragment is recreated.
        outState.putBoolean("snackbar_visible",connectionSnackbar!=null && connectionSnackbar.isShown());
        outState.putBoolean("refreshing",swipeRefreshLayout!=null && swipeRefreshLayout.isRefreshing());
        outState.putInt("last_position",streamRecyclerAdapter.getLastPosition());

    }

    @Override
    public void scrollToTop() {
        if(recyclerView!=null){
            // Any exception thrown by scrollToPosition is printed and ignored.
            try{
                recyclerView.scrollToPosition(0);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger.d("PlacesFragment","setUserVisibleHint:"+isVisibleToUser + " notLoaded:"+notLoaded);

        // Starts the load that onActivityCreated deferred, once only, because notLoaded is cleared
        // first.
        if(isVisibleToUser && notLoaded){
            notLoaded = false;
            loadStream();
        }
    }

    @Override
    public void showAd(String page, View v, Feature f) {
        String action = f.getAction();

        // "feature_buy" starts the purchase at once if a helper exists. "feature_purchase" first
        // shows a buy dialog whose callback starts it. Other actions fall back to the parent
        // class.
        if("feature_buy".equals(action)){
            if(purchaseHelper!=null) {
                isBuy = true;
                ((BaseNonSlidingActivity)getActivity()).buyUpgrade("PlacesFragment", purchaseHelper, f.getTerm());
            }
        }else if("feature_purchase".equals(action)){

            ((BaseNonSlidingActivity)getActivity()).showBuyDialog(BaseNonSlidingActivity.getUpgrade(getActivity(), f.getTerm()), new BaseNonSlidingActivity.UpgradeBuyClickListener(f.getTerm()) {
                @Override
                public void buy(String item) {
                    isBuy = true;
                    ((BaseNonSlidingActivity)getActivity()).buyUpgrade("PlacesFragment", purchaseHelper, item);
                }
            }, "PlacesFragment");
        }else{
            super.showAd(page, v, f);
        }
    }

    @Override
    public void showPlace(String page, Place place) {
        // A place whose full name equals the localized not-geotagged string opens the list of
        // ungeotagged panoramas instead of a place screen.
        if(getString(R.string.not_geotagged).equals(place.getFull_name())){
            Intent intent = new Intent();
            intent.setClass(mContext, NoGeoPanoramaActivity.class);
            intent.putExtra("is_show_ungeotagged", true);
            startActivity(intent,true);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, PlaceActivity.class);
        intent.putExtra("user_id",getUserId());
        intent.putExtra("place",place);
        // Tells the place screen it was opened from a user's places, which this code takes to be
        // type 3.
        intent.putExtra("is_from_user_place",getType()==3);
        startActivity(intent,true);
    }
}
