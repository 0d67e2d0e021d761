/*
 * Shows a pull-to-refresh list of popular activities that grows page by page as the user scrolls
 * to its end. loadStream requests the first 15 items from offset 0 and replaces the list.
 * loadOldActivities requests the next 15 using the since and start cursors. Both hand their
 * results to finishListRefresh, which updates the adapter and moves those cursors forward. Loading
 * waits until the fragment is active, and an intent extra can make the first result open its
 * panorama once.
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
import com.alriza.api.models.Environment;
import com.alriza.api.reponses.ActivitiesResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.utils.Logger;

import e.a.b.a_2;
import e.n;

import java.util.ArrayList;

public class PopularSwipeTopFragment extends ExploreFragment {
private static final String TAG = "PopularSwipeTopFragment";
    
    /**
     * Creation time of the last item received, sent as the paging cursor; it stays empty until a
     * non-empty page arrives.
     */
    private String since = "";
    /**
     * Offset for the next page, equal to the number of items already in the adapter.
     */
    private int start;
    
    private View loadingIndicator;
    
    /**
     * Read from the launching intent and cleared only after the delayed panorama open has run.
     */
    boolean isLaunchPopularPano;

    /**
     * Replaces the adapter's items when isNew is true and appends them otherwise, then moves the
     * paging cursors. Example: a fresh load of 15 gives start 15, and a following page of 15 gives
     * start 30.
     */
    public void finishListRefresh(ArrayList<Activity> list, boolean isNew){
        if(isNew){
            mAdapter.getActivities().clear();
            mAdapter.getActivities().addAll(list);
        }else{
            mAdapter.getActivities().addAll(list);
        }
        // An empty page leaves since unchanged, so the next request repeats the same cursor.
        if(list.size()>0)
            since = list.get(list.size()-1).getCreated_at();
        start=mAdapter.getActivities().size();
        
        mAdapter.notifyDataSetChanged();
        
        // Stops the pull-to-refresh spinner for fresh loads and for appended pages.
        swipeContainer.setRefreshing(false);
        Logger.d(TAG,"start:"+start);
    }
    
    @Override
    public void getContent() {
        loadStream();
    }
    /**
     * Called when the last row becomes visible; shows the footer spinner and requests the page
     * after the current since and start.
     */
    public void loadOldActivities(){
        setLoadingVisible(true);
        
        try{
        _subscriptions.a(app.tmApi.getTopSwipeStream( 15, since, start,session.getUser_id(),session.getAccess_token(),"4.4.7-v7a",deviceId)
                .b(e.g.a_2.a()).a(a_2.a()).a(new n<ActivitiesResponse>() {

            @Override
            public void onCompleted() {
                
            }

            // Also hides the footer spinner, so a failed page does not leave it showing.
            @Override
            public void onError(Throwable e) {
            	showFailedView();
                setLoadingVisible(false);
                e.printStackTrace();
            }

            @Override
            public void onNext(ActivitiesResponse response) {
                
            	ArrayList<Activity> list = response.getResponse().getActivities();
            	
            	finishListRefresh(list,false);
                setLoadingVisible(false);
                
            }

        }));
        }catch(Exception e){e.printStackTrace();}
        
    }
    
    /**
     * Reloads from scratch with an empty cursor and offset 0, showing the loading view first; on
     * success its result replaces the whole list.
     */
    @Override
    public void loadStream() {

        try{
        setEmptyLoadingView();
        
        _subscriptions.a(app.tmApi.getTopSwipeStream( 15, "", 0,session.getUser_id(),session.getAccess_token(),"4.4.7-v7a",deviceId)
                .b(e.g.a_2.a()).a(a_2.a()).a(new n<ActivitiesResponse>() {

            @Override
            public void onCompleted() {
                
            }

            @Override
            public void onError(Throwable e) {
            	showFailedView();
            	e.printStackTrace();
            }

            @Override
            public void onNext(ActivitiesResponse response) {
            	
            	ArrayList<Activity> list = response.getResponse().getActivities();
            	
            	finishListRefresh(list,true);
            	
            	// when launched for it, open the first popular panorama once
            	if(isLaunchPopularPano && list.size()>0){
            	    
            	    // Takes the first environment of the first activity; the id is captured now,
            	    // so the delayed task does not read the list again.
            	    final Environment env = list.get(0).getEnvironments().get(0);
            	    final long id = env.getId();
            	    
            	    // The panorama opens 500 ms after the list has been filled rather than at
            	    // once.
            	    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            try{
                            // An IllegalStateException here is printed and ignored, and the flag
                            // is still cleared below.
                            showEnvironment(id);
                            }catch(IllegalStateException e){e.printStackTrace();}
                            isLaunchPopularPano = false;
                        }
                    }, 500L);
                    
            	}
                
            }

        }));
        
        }catch(Exception e){e.printStackTrace();}
        
    }

    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG,"onActivityCreated");
		
		isLaunchPopularPano = getActivity().getIntent().getBooleanExtra("is_launch_popular_pano", false);
		
		mPullRefreshListView = (ListView)getView().findViewById(R.id.list);
        
		loadingIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.k_loading,null);
        
		// The footer spinner is added before the adapter is set, which older ListView versions
		// require.
		mPullRefreshListView.addFooterView(loadingIndicator);
		
		swipeContainer = (SwipeRefreshLayout)getView().findViewById(R.id.swipeContainer);
		swipeContainer.setOnRefreshListener(new bt() {
            
            @Override
            public void onRefresh() {
                loadStream();
                // After starting the reload, this also resets the scroll listener;
                // RecentFragment's refresh does not do this.
                scrollListener.resetLastVisibleIndex();
            }
        });
        scrollListener = new CustomOnScrollListener(swipeContainer, new CustomOnScrollListener.OnLastItemVisibleListener() {
            
            @Override
            public void onLastItemVisible() {
                loadOldActivities();
            }
        });
        mPullRefreshListView.setOnScrollListener(scrollListener);
        
        actualListView = mPullRefreshListView;
        
        View emptyView = getView().findViewById(android.R.id.empty);
        
        emptyNoNetwork = emptyView.findViewById(R.id.network_fail);
        
        emptyNoNetwork.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // The emptyView field holds the loading view inside the container, while the container
        // itself is what the list shows when it has no items.
        this.emptyView = emptyView.findViewById(R.id.loading);
        
        // Starts hidden; setEmptyLoadingView shows it when a fresh load begins.
        this.emptyView.setVisibility(View.GONE);
        
        emptyPull = emptyView.findViewById(R.id.pull_to_load);
        
        actualListView.setEmptyView(emptyView);
        
        activities = new ArrayList<Activity>();
        mAdapter = new StreamAdapter(getActivity(), activities, this);
        
        actualListView.setAdapter(mAdapter);
        
        // If the fragment is not yet active, the first load is deferred and later run by
        // setIsActive.
        if(isActive){
            getContent();
        }else{
            notLoaded = true;
        }
        
        setOnImageNotFoundListener();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Logger.d(TAG,"onCreateView");
		accessType = "popular_swipe";

		super.onCreateView(inflater, container, savedInstanceState);
		
		return inflater.inflate(R.layout.k_list, container, false);

	}

	public void notifyActivitiesChanged() {

	}
	
	/**
	 * Shows only the loading state in the empty area; any exception, such as one thrown before the
	 * views are assigned, is printed and swallowed.
	 */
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
     * Posts getContent to mHandler, so the load runs later on the handler's thread instead of
     * inside the caller.
     */
    public void startForTest(){
        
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
        
        // Loads only on the first activation after a deferred creation; clearing the flag stops
        // later activations from reloading.
        if(isActive && notLoaded){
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
     * Swaps the loading view for the network-failure view, which reloads when tapped, and stops
     * the refresh spinner.
     */
    public void showFailedView(){
        try{
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.VISIBLE);
        
        swipeContainer.setRefreshing(false);
        
        }catch(Exception e){e.printStackTrace();}
    }

}
