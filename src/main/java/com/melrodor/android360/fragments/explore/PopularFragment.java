/*
 * Shows the "popular" activity stream in a pull-to-refresh list, filling it first from the app's
 * stream cache and then from the API. getContent runs the cached load and then loadStream, which
 * replaces the list with the first page of 15 and caches it. Reaching the last visible item calls
 * loadOldActivities, which appends the next page using the since cursor and start offset that
 * finishListRefresh records after each update. adsCount comes from each response's notifications
 * and is subtracted from start when paging. If the fragment is not active when its activity is
 * created, notLoaded defers loading until setIsActive(true).
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.bt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alriza.api.models.Activity;
import com.alriza.api.models.StreamNotifications;
import com.alriza.api.reponses.ActivitiesResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

import e.a.b.a_2;

import e.n;

import java.util.ArrayList;

public class PopularFragment extends ExploreFragment {

    private static final String TAG = "PopularFragment";
    private View loadingIndicator;
    /**
     * Created-at value of the last activity added, sent as the paging cursor by loadOldActivities;
     * it changes only when a page has at least one item.
     */
    private String since="";
    /**
     * Total items in the adapter after the last update, ad items included.
     */
    private int start;
    /**
     * Passed into every getStream request; changed only through setShowAds.
     */
    private int showAds=1;
    /**
     * Ads count from the latest response's notifications, or 0 when that response has none.
     */
    int  adsCount;

    public PopularFragment()
    {

    }

    /**
     * Replaces or appends the adapter's list, then saves the paging state from the new data. For
     * example, replacing with 15 items gives start 15, and appending 15 more gives 30. The swipe
     * spinner is stopped on every call.
     */
    public void finishListRefresh(ArrayList<Activity>  activities2,boolean replace)
    {

        if(replace)
        {
            mAdapter.getActivities().clear();
            mAdapter.getActivities().addAll(activities2);
        }
        else
        {
            mAdapter.getActivities().addAll(activities2);
        }

        // An empty page keeps the previous cursor instead of reading index -1.
        if(activities2.size()>0)
        {
            since = activities2.get(activities2.size()-1).getCreated_at();

        }

        start=mAdapter.getActivities().size();

        mAdapter.notifyDataSetChanged();
        swipeContainer.setRefreshing(false);

        Logger.d(TAG,"start:"+start+" ads:"+adsCount);

    }

    @Override
    public void getContent()
    {
        // Cached items fill the list while the network request runs, and loadStream then replaces
        // them.
        loadCachedActivities();
        loadStream();
    }

    public void loadCachedActivities()
    {
        ArrayList<Activity> mActivities2 = null;
        try {

            mActivities2 = AlriZa360App.streamCache.get("popular");

            // Nothing is cached under "popular" yet, so the list is left unchanged.
            if(mActivities2 != null)
            {
                finishListRefresh(mActivities2, true);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Requests the next 15 items after the since cursor and appends them, with the footer spinner
     * shown until the request succeeds or fails. For example, with 30 items in the list of which
     * adsCount is 2, the offset sent is 28.
     */
    public void loadOldActivities()
    {
        setLoadingVisible(true);
        try
        {

            // the offset leaves out the ad items mixed into the list
            _subscriptions.a(app.tmApi.getStream("popular", "upload",15,since,start-adsCount,
                    session.getUser_id(),
                    session.getAccess_token(),
                    "4.4.7-v7a",showAds,deviceId,prefs.getString("blog_time","")).b(e.g.a_2.a()).a(a_2.a()).a(new n<ActivitiesResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showFailedView();
                    Logger.d(TAG,"Something went wrong");
                    e.printStackTrace();
                    setLoadingVisible(false);

                }

                @Override
                public void onNext(ActivitiesResponse activitiesResponse) {

                    // adsCount is updated before the append, so the next page's offset uses this
                    // response's count.
                    StreamNotifications streamNotifications = activitiesResponse.getResponse().getNotifications();
                    if (streamNotifications != null) {
                        adsCount = streamNotifications.getAds_count();
                    }
                    else
                    {
                        adsCount =0;
                    }
                    finishListRefresh(activitiesResponse.getResponse().getActivities(),false);
                    setLoadingVisible(false);
                }
            }));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void loadStream() {

        try
        {


            setEmptyLoadingView();
            _subscriptions.a(app.tmApi.getStream("popular", "upload",15, "", 0,
                    session.getUser_id(),
                    session.getAccess_token(),
                    "4.4.7-v7a",showAds,deviceId,prefs.getString("blog_time","")).b(e.g.a_2.a()).a(a_2.a()).a(new n<ActivitiesResponse>() {
                @Override
                public void onCompleted() {


                }

                @Override
                public void onError(Throwable e) {
                    showFailedView();
                    e.printStackTrace();
                }

                @Override
                public void onNext(ActivitiesResponse activitiesResponse) {

                    ArrayList<Activity> activities = activitiesResponse.getResponse().getActivities();
                    Logger.d("TmApiClient","PopularFragment getStream done");
                    finishListRefresh(activities,true);

                    StreamNotifications streamNotifications = activitiesResponse.getResponse().getNotifications();
                    if(streamNotifications!=null) {
                        adsCount = streamNotifications.getAds_count();
                    }
                    else
                    {
                        adsCount =0;
                    }

                    // A caching failure is only logged, because the list already shows the fresh
                    // data.
                    try {
                        AlriZa360App.streamCache.put("popular", activities);
                    } catch (Exception e) {
                        Logger.d(TAG, "Caching failed");
                    }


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


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated");

        mPullRefreshListView = (ListView) getView().findViewById(R.id.stream_list);
        LayoutInflater inflater1 = LayoutInflater.from(getActivity());
        loadingIndicator = inflater1.inflate(R.layout.progress_bar_item,null);
        mPullRefreshListView.addFooterView(loadingIndicator);

        swipeContainer = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(new bt() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh reloads the first page and resets the scroll listener's
                // last-visible tracking.
                loadStream();
                scrollListener.resetLastVisibleIndex();
            }
        });


        scrollListener = new CustomOnScrollListener(swipeContainer, new CustomOnScrollListener.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Scrolling to the end of the list loads the next page.
                loadOldActivities();
            }
        });
        mPullRefreshListView.setOnScrollListener(scrollListener);

        actualListView = mPullRefreshListView;

        View emptyContainer = getView().findViewById(android.R.id.empty);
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
        activities = new ArrayList<Activity>();
        mAdapter = new StreamAdapter(getActivity(),activities,this);
        actualListView.setAdapter(mAdapter);

        // An inactive fragment defers the load until setIsActive(true).
        if(isActive) {
            getContent();
        } else {
            notLoaded = true;
        }

        setOnImageNotFoundListener();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(TAG,"onCreateView");
        accessType = "popular";
        super.onCreateView(inflater, container, savedInstanceState);


        return inflater.inflate(R.layout.popular_fragment, container, false);
    }

    public void refresh()
    {
        loadStream();
    }


    @Override
    public void scrollToTop() {

        if(mPullRefreshListView!=null)
        {
            mPullRefreshListView.smoothScrollToPosition(0);
        }
    }



    /**
     * Shows the loading empty view and hides the pull and no-network views. Any exception, such as
     * one from views that are still null, is printed rather than thrown.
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
        // The deferred load runs once, on the first activation; clearing notLoaded keeps later
        // activations from reloading.
        if(isActive && notLoaded)
        {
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

    public void setShowAds(int showAds)
    {
        this.showAds = showAds;
    }
    /**
     * Switches the empty state to the no-network view and stops the swipe spinner; any exception
     * is printed.
     */
    public void showFailedView()
    {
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

    /**
     * Posts getContent to mHandler instead of running it on the caller's stack.
     */
    public void startForTest() {
        mHandler.post(new Runnable() {
            public void run() {
                getContent();
            }
        });
    }
}
