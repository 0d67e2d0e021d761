/*
 * Shows the recent-uploads stream as a pull-to-refresh list that loads more pages as the user
 * scrolls. It fills first from an in-memory cache and then from the network. loadStream fetches
 * the first page of 15 and stores it in the cache under "recent", while loadOldActivities fetches
 * later pages. Both pass their results to finishListRefresh, which updates the adapter and the
 * since and start cursors. Each network response also sets adsCount, which shifts the offset of
 * the next page request. Loading waits until the fragment is active.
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

public class RecentFragment extends ExploreFragment {
    
    private static final String TAG = "RecentFragment";
    
    private String since = "";
    private int start;
    /**
     * Sent with every stream request; setShowAds changes it for later requests only.
     */
    private int showAds = 1;
    
    private View loadingIndicator;
    
    
    /**
     * Replaces the items when isNew is true and appends them otherwise. since takes the creation
     * time of the last received item only when the page is non-empty, and start becomes the total
     * item count.
     */
    public void finishListRefresh(ArrayList<Activity> list, boolean isNew){
        if(isNew){
            mAdapter.getActivities().clear();
            mAdapter.getActivities().addAll(list);
        }else{
            mAdapter.getActivities().addAll(list);
        }
        if(list.size()>0)
            since = list.get(list.size()-1).getCreated_at();
        start=mAdapter.getActivities().size();
        
        mAdapter.notifyDataSetChanged();
        
        swipeContainer.setRefreshing(false);
    }
    
    /**
     * Any cached list is shown at once and then replaced when the network result arrives.
     */
    @Override
    public void getContent() {
        
        loadCachedActivities();
        loadStream();
        
    }
    
    /**
     * A missing cache entry leaves the list untouched; any exception is printed and ignored.
     */
    public void loadCachedActivities(){
        
        try{
        
        ArrayList<Activity> list = AlriZa360App.streamCache.get("recent");
        
        if(list!=null)
            finishListRefresh(list, true);
        
        }catch(Exception e){e.printStackTrace();}
    }
    
    /**
     * Ads count from the latest response's notifications, or 0 when that response has none; each
     * response overwrites it rather than adding to it.
     */
    int adsCount;
    
    /**
     * Triggered when the last row becomes visible; shows the footer spinner while the page loads.
     */
    public void loadOldActivities(){
        
        setLoadingVisible(true);
        
        // Example: with 15 items loaded and adsCount 2, the request asks for offset 13.
        try{
        // the paging offset leaves out the ads mixed into the loaded list
        _subscriptions.a(app.tmApi.getStream("index", "upload", 15, since, start-adsCount,session.getUser_id(),session.getAccess_token(),"4.4.7-v7a",showAds,deviceId,prefs.getString("blog_time", ""))
                .b(e.g.a_2.a()).a(a_2.a()).a(new n<ActivitiesResponse>() {

            @Override
            public void onCompleted() {
                
            }

            // Also hides the footer spinner, so a failed page does not leave it showing.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                showFailedView();
                Logger.d(TAG, "Something went wrong");
                setLoadingVisible(false);
            }

            @Override
            public void onNext(ActivitiesResponse response) {
                
                // adsCount is updated before finishListRefresh, so it matches the page being
                // added.
                StreamNotifications notification=response.getResponse().getNotifications();
                
                if(notification!=null)
                	adsCount = notification.getAds_count();
                else
                	adsCount = 0;
                
            	ArrayList<Activity>list = response.getResponse().getActivities();
                
                finishListRefresh(list, false);
                
                setLoadingVisible(false);
                
            }

        }));
        }catch(Exception e){e.printStackTrace();}
    }
    
    /**
     * Fresh load with an empty cursor and offset 0; shows the loading view first and on success
     * replaces the whole list.
     */
    @Override
    public void loadStream() {
        
        try{
        setEmptyLoadingView();
        
        Logger.d(TAG, "Loading new stream");
        
        _subscriptions.a(app.tmApi.getStream("index", "upload", 15, "", 0,session.getUser_id(),session.getAccess_token(),"4.4.7-v7a",showAds,deviceId,prefs.getString("blog_time", ""))
                .b(e.g.a_2.a()).a(a_2.a()).a(new n<ActivitiesResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            	showFailedView();
            	Logger.d(TAG, "Something went wrong");
            	e.printStackTrace();
            }

            @Override
            public void onNext(ActivitiesResponse response) {
            	
            	// The response list, not the adapter's list, is what goes into the cache, so the
            	// cache holds only this first page and never the pages appended later.
            	ArrayList<Activity>list = response.getResponse().getActivities();
            	
                StreamNotifications notification=response.getResponse().getNotifications();
                
                if(notification!=null)
                	adsCount = notification.getAds_count();
                else
                	adsCount = 0;
                
                
                Logger.d("TmApiClient", "RecentFragment getStream done");
                
            	finishListRefresh(list, true);
            	
            	try{
            	// A failure to cache is ignored, because the list has already been shown.
            	AlriZa360App.streamCache.put("recent", list);
            	}catch(Exception e){}
                
            }

        }));
        
        }catch(Exception e){e.printStackTrace();}
        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        
        mPullRefreshListView = (ListView)getView().findViewById(R.id.list);
        swipeContainer = (SwipeRefreshLayout)getView().findViewById(R.id.swipeContainer);
        // Pull-to-refresh reloads the first page only; the scroll listener is not reset here.
        swipeContainer.setOnRefreshListener(new bt() {
            
            @Override
            public void onRefresh() {
                loadStream();
            }
        });
        // The scroll listener is created inline, and no reference to it is kept.
        mPullRefreshListView.setOnScrollListener(new CustomOnScrollListener(swipeContainer, new CustomOnScrollListener.OnLastItemVisibleListener() {
            
            @Override
            public void onLastItemVisible() {
                loadOldActivities();
            }
        }));
        
        loadingIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.k_loading,null);
        
        // Added before setAdapter, which older ListView versions require for footers.
        mPullRefreshListView.addFooterView(loadingIndicator);
        
        actualListView = mPullRefreshListView;
        
        View emptyView = getView().findViewById(android.R.id.empty);
        
        emptyNoNetwork = emptyView.findViewById(R.id.network_fail);
        
        emptyNoNetwork.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // The emptyView field ends up as the loading view inside the empty container; the
        // container is what the list shows while it has no items.
        this.emptyView = emptyView.findViewById(R.id.loading);
        
        this.emptyPull = emptyView.findViewById(R.id.pull_to_load);
        
        actualListView.setEmptyView(emptyView);
        
        
        activities = new ArrayList<Activity>();
        mAdapter = new StreamAdapter(getActivity(), activities, this);
        
        actualListView.setAdapter(mAdapter);
        
        // setUnreadCount(2, 0) is called before each first load, here and in setIsActive; an
        // inactive fragment defers its load until it is activated.
        if(isActive){
            setUnreadCount(2, 0);
            getContent();
        }else{
            notLoaded = true;
        }
        
        
        setOnImageNotFoundListener();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        accessType = "recent";
        
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.k_list, container, false);

    }

    public void notifyActivitiesChanged() {

    }
    
    public void setEmptyLoadingView(){
        
        try{
        emptyPull.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyNoNetwork.setVisibility(View.GONE);
        }catch(Exception e){e.printStackTrace();}
    }
    
    public void refresh(){
        loadStream();
    }
    
    /**
     * Takes effect from the next request; the list already shown is not reloaded.
     */
    public void setShowAds(int showAds) {
        this.showAds = showAds;
    }

    public void startForTest(){
        
       // Posts getContent to mHandler, so it runs on the handler's thread after the current task.
       mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                
                getContent();
                
            }
        });
    }
    
    @Override
    public void setIsActive(boolean isActive){
        
        super.setIsActive(isActive);
        
        // Runs the deferred first load only once; notLoaded is cleared afterwards.
        if(isActive && notLoaded){
            setUnreadCount(2, 0);
            getContent();
            notLoaded = false;
        }
    }
    
    void setListRefreshing(){
        swipeContainer.setRefreshing(true);
    }
    
    void setLoadingVisible(boolean show){
        loadingIndicator.setVisibility(show?View.VISIBLE:View.GONE);
    }
    
    @Override
    public void scrollToTop(){
        // The list is null until onActivityCreated has found it.
        if(mPullRefreshListView!=null){
            mPullRefreshListView.smoothScrollToPosition(0);
        }
    }
    
    /**
     * Shows the tap-to-retry failure view in place of the loading view and stops the refresh
     * spinner; unlike setEmptyLoadingView, it does not catch exceptions.
     */
    public void showFailedView(){
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.VISIBLE);
        
        swipeContainer.setRefreshing(false);
    }

}
