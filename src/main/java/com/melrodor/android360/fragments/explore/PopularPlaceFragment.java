/*
 * Shows popular places in a list, filled first from the app's places cache under "popular" and
 * then from getPopular in pages of 10. getContent loads the cache and then calls loadStream, which
 * replaces the list from offset 0 and caches the result. Reaching the last visible item calls
 * loadOldActivities, which appends the next 10 places from offset start. finishListRefresh keeps
 * start equal to the adapter's size. Views are bound in onCreateView and the adapter is set in
 * onActivityCreated, so loading needs both to have run.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.bt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alriza.api.models.Place;
import com.alriza.api.reponses.PlacesResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

import e.a.b.a_2;

import e.n;

import java.util.ArrayList;

public class PopularPlaceFragment extends ExploreFragment implements PlaceAdapter.OnPlaceEventListener {

    private static final String TAG = "PlaceFragment";
    private View loadingIndicator;
    private PlaceAdapter placeAdapter;
    /**
     * Adapter size after the last update, used as the offset for the next page.
     */
    private int start;

    public PopularPlaceFragment() {

    }

    /**
     * Replaces or appends the places and sets start to the new total. For example, a first page of
     * 10 gives start 10, and the next page is then requested from offset 10 and brings the total
     * to 20. The swipe spinner is stopped on every call.
     */
    public void finishListRefresh(ArrayList<Place>  places,boolean replace)
    {

        if(replace)
        {
            placeAdapter.getPlaces().clear();
            placeAdapter.getPlaces().addAll(places);
        }
        else
        {
            placeAdapter.getPlaces().addAll(places);
        }

        start=placeAdapter.getPlaces().size();

        placeAdapter.notifyDataSetChanged();
        swipeContainer.setRefreshing(false);

        Logger.d(TAG,"start:"+start);

    }

    @Override
    public void getContent()
    {
        // Cached places fill the list while the first page is fetched.
        loadCachedActivities();
        loadStream();
    }

    public void loadCachedActivities()
    {
        ArrayList<Place> places = null;
        try {

            places = AlriZa360App.placesCache.get("popular");

            // Nothing is cached yet, so the list is left unchanged.
            if(places != null)
            {
                finishListRefresh(places, true);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Fetches 10 places from offset start and appends them, with the footer spinner shown until
     * the request succeeds or fails.
     */
    public void loadOldActivities()
    {
        setLoadingVisible(true);
        try
        {

            _subscriptions.a(app.tmApi.getPopular(session.getUser_id(), start, 10).b(e.g.a_2.a()).a(a_2.a()).a(new n<PlacesResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    showFailedView();
                    setLoadingVisible(false);
                }

                @Override
                public void onNext(PlacesResponse placesResponse) {


                    ArrayList<Place> places = placesResponse.getResponse().getPlaces();

                    finishListRefresh(places,false);
                    setLoadingVisible(false);

                }
            }));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the first 10 places, caches them and then replaces the list. Unlike in
     * loadCachedActivities, the cache write here is not wrapped in its own try.
     */
    @Override
    public void loadStream() {

        try
        {

            setEmptyLoadingView();

            _subscriptions.a(app.tmApi.getPopular(session.getUser_id(), 0, 10).b(e.g.a_2.a()).a(a_2.a()).a(new n<PlacesResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showFailedView();
                    e.printStackTrace();
                }

                @Override
                public void onNext(PlacesResponse placesResponse) {


                    ArrayList<Place> places = placesResponse.getResponse().getPlaces();

                    AlriZa360App.placesCache.put("popular", places);
                    finishListRefresh(places,true);

                }
            }));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void notifyActivitiesChanged() {
    }






    /**
     * Inflates the place list and binds the footer, swipe, scroll and empty-state views here, so
     * that onActivityCreated can set the adapter on actualListView.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        Logger.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.place_list, container,
                false);
        accessType = "place";

        mPullRefreshListView = (ListView) view.findViewById(R.id.stream_list);
        LayoutInflater inflater1 = LayoutInflater.from(getActivity());
        loadingIndicator = inflater1.inflate(R.layout.progress_bar_item, null);
        mPullRefreshListView.addFooterView(loadingIndicator);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // With the layout disabled, the refresh listener below fires only if the layout is enabled
        // again.
        swipeContainer.setEnabled(false);
        swipeContainer.setOnRefreshListener(new bt() {
            @Override
            public void onRefresh() {

                loadStream();
                scrollListener.resetLastVisibleIndex();
            }
        });


        scrollListener = new CustomOnScrollListener(swipeContainer, new CustomOnScrollListener.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Scrolling to the end of the list loads the next 10 places.
                loadOldActivities();
            }
        });
        mPullRefreshListView.setOnScrollListener(scrollListener);

        actualListView = mPullRefreshListView;

        View emptyContainer = view.findViewById(android.R.id.empty);
        emptyNoNetwork = emptyContainer.findViewById(R.id.empty_nointernet);
        emptyNoNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-network view retries the first-page load.
                refresh();
            }
        });
        emptyView = emptyContainer.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        emptyPull = emptyContainer.findViewById(R.id.empty_pull);
        actualListView.setEmptyView(emptyContainer);

        return view;
    }

    /**
     * Depends on actualListView from onCreateView. It attaches an adapter over an empty list, then
     * loads now or defers until setIsActive(true).
     */
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated");
        ArrayList<Place> places = new ArrayList<Place>();
        placeAdapter  = new PlaceAdapter(getActivity(), this, places);
        actualListView.setAdapter(placeAdapter);

        if (isActive) {
            getContent();
        } else {
            notLoaded = true;
        }

        setOnImageNotFoundListener();
    }

    public void refresh()
    {
        loadStream();
    }

    public void scrollToTop() {

        if (mPullRefreshListView != null) {
            mPullRefreshListView.smoothScrollToPosition(0);
        }
    }



    /**
     * Shows the loading empty view and hides the pull and no-network views; any exception is
     * printed rather than thrown.
     */
    public void setEmptyLoadingView() {
        try {

            emptyPull.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyNoNetwork.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setIsActive(boolean isActive) {
        super.setIsActive(isActive);
        // The deferred load runs once, on the first activation, and clearing notLoaded keeps later
        // activations from reloading.
        if(isActive && notLoaded) {
            getContent();
            notLoaded =false;
        }
    }
    void setListRefreshing()
    {
        swipeContainer.setRefreshing(true);
    }

    void setLoadingVisible(boolean visible)
    {
        loadingIndicator.setVisibility(visible?View.VISIBLE:View.GONE);

    }

    /**
     * Switches the empty state to the no-network view and stops the swipe spinner.
     */
    public void showFailedView() {

        try {
            emptyView.setVisibility(View.GONE);
            emptyNoNetwork.setVisibility(View.VISIBLE);
            swipeContainer.setRefreshing(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
