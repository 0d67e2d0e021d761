/*
 * Shows a list of nearby activities and loads them page by page from the nearby-stream API, using
 * coordinates from the host activity, which must implement LatLngInterface. onActivityCreated sets
 * up the views and adapter, then loads the first page if the tab is active; otherwise it sets
 * notLoaded, and setIsActive loads the page later. loadStream fetches a fresh first page and
 * loadOldActivities fetches the next page when the last row scrolls into view, and both hand their
 * results to finishListRefresh. finishListRefresh moves the since/start cursor forward, and the
 * show* methods switch between the four empty-state views under android.R.id.empty.
 */
package com.melrodor.android360.fragments.explore;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.bt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alriza.api.models.Activity;
import com.alriza.api.reponses.ActivitiesResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

import e.a.b.a_2;
import e.n;

import java.util.ArrayList;

public class NearbyGenericFragment extends ExploreFragment{
	
	public static final String TAG = "NearbyGenericFragment";
	
	private View loadingIndicator,
	emptyNoActivity,
	emptyNoPano;
	
	/**
	 * Since and start are used for paginating
	 */
	private String since = "";
	private int start;
	
	public static final String STREAM_TYPE_RECENT = "recent";
	public static final String STREAM_TYPE_POPULAR = "popular";
	public static final String STREAM_TYPE_DISTANCE = "distance";
	
	boolean refresh;
	
	/**
	 * Implemented by the host activity; every load casts getActivity() to this type, and a failed
	 * cast ends up in the surrounding catch.
	 */
	public interface LatLngInterface{
		public boolean isLocationFound();
		public double getLat();
		public double getLng();
	}
		
	public static NearbyGenericFragment newInstance(String type){
		NearbyGenericFragment f = new NearbyGenericFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Replaces the list on a first fetch or appends on a later page, then moves the cursor
	 * forward. since becomes the created_at of the last item received and start becomes the total
	 * row count. For example, a first page of 15 gives start 15, and a following page of 15 gives
	 * start 30. An empty later page leaves both values unchanged.
	 */
	public void finishListRefresh(ArrayList<Activity> list, boolean isFirstFetch){
		Logger.d(TAG,"Found activities "+list.size());

		if(isFirstFetch){
			mPullRefreshListView.smoothScrollToPosition(0);
			mAdapter.getActivities().clear();
			mAdapter.getActivities().addAll(list);
			
			// An empty first page shows the emptyNoPano view (through showNoActivityView), not the
			// location-failure view.
			if(list.size()==0){
				showNoActivityView();
			}
		}else{		
			mAdapter.getActivities().addAll(list);
		}
		
		if(list.size()>0){
			since = list.get(list.size()-1).getCreated_at();
		}
		
		start = mAdapter.getActivities().size();
		
		mAdapter.notifyDataSetChanged();
		swipeContainer.setRefreshing(false);
		Logger.d(TAG,(start+" start, since = "+since));
	}
	
	@Override
	public void getContent(){
		// Only the popular stream reads the cache. Every stream type writes to the same "nearby"
		// key in loadStream.
		if(STREAM_TYPE_POPULAR.equals(getStreamType())){
			loadCachedActivities();
		}
	}
	
	public String getStreamType(){
		return getArguments().getString("type");
	}
	
	public void loadCachedActivities(){
		try{
			ArrayList<Activity> activities = AlriZa360App.streamCache.get("nearby");
			if(activities!=null){
				Logger.d(TAG,"load cached");
				finishListRefresh(activities, true);
			}
		}catch(Exception e){
		}
		
	}
	
	public void loadOldActivities(){
		setLoadingVisible(true);
		try{
			if(((LatLngInterface)getActivity()).isLocationFound()){
				// Requests the next page of 15 from the cursor (since, start), sending the stream
				// type, the coordinates, the session credentials and the stored "blog_time"
				// preference ("" if unset). The footer spinner is shown before the call and hidden
				// in both callbacks.
				_subscriptions.a(app.tmApi.getNearbyStream(getStreamType(),"upload",15,since,start,((LatLngInterface)getActivity()).getLat(), ((LatLngInterface)getActivity()).getLng(),session.getUser_id(),session.getAccess_token(),"4.4.7-v7a",prefs.getString("blog_time","")).b(e.g.a_2.a()).a(a_2.a()).a(new n<ActivitiesResponse>(){
	
					@Override
					public void onCompleted() {}
	
					@Override
					public void onError(Throwable e) {
						showEmptyNoNetworkView();
						e.printStackTrace();
						setLoadingVisible(false);
					}
	
					@Override
					public void onNext(ActivitiesResponse response) {
						ArrayList<Activity> activities = response.getResponse().getActivities();
						finishListRefresh(activities, false);
						setLoadingVisible(false);
					}}));
			}else{
				showLocationFailedView();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void loadStream(){
		try{
			if(((LatLngInterface)getActivity()).isLocationFound()){
				// Same request as loadOldActivities, but with an empty since and start 0, so the
				// server returns the newest page, which replaces the list.
				_subscriptions.a(app.tmApi.getNearbyStream(getStreamType(),"upload",15,"",0,((LatLngInterface)getActivity()).getLat(), ((LatLngInterface)getActivity()).getLng(),session.getUser_id(),session.getAccess_token(),"4.4.7-v7a",prefs.getString("blog_time","")).b(e.g.a_2.a()).a(a_2.a()).a(new n<ActivitiesResponse>(){
	
					@Override
					public void onCompleted() {}
	
					@Override
					public void onError(Throwable e) {
						showEmptyNoNetworkView();
						e.printStackTrace();
					}
	
					@Override
					public void onNext(ActivitiesResponse response) {
						ArrayList<Activity> activities = response.getResponse().getActivities();
						finishListRefresh(activities, true);
						
						try{
							// The first page is cached only after it has been shown, so a cache
							// failure cannot stop the display.
							AlriZa360App.streamCache.put("nearby", activities);
						}catch(Exception e){e.printStackTrace();}
					}}));
			}else{
				Logger.d(TAG,"No location found from loadStream");
				showLocationFailedView();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mPullRefreshListView = (ListView) getView().findViewById(R.id.droidapinga_refreshable_listview);
		swipeContainer = (SwipeRefreshLayout)  getView().findViewById(R.id.swipeRefresh);
		
		swipeContainer.setOnRefreshListener(new bt() {
			@Override
			public void onRefresh() {
				// Stops the swipe spinner at once, because refresh() shows the full-screen loading
				// empty view instead.
				swipeContainer.setRefreshing(false);
				refresh();
			}
		});
		
		mPullRefreshListView.setOnScrollListener(new CustomOnScrollListener(swipeContainer,new CustomOnScrollListener.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible(){
				loadOldActivities();
			}
		}));

		loadingIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.exploreitem_loading, null);
		// Added before setAdapter is called below; older ListView versions reject footers added
		// once an adapter is set.
		mPullRefreshListView.addFooterView(loadingIndicator);
		
		actualListView = mPullRefreshListView;
		
		View empty = getView().findViewById(android.R.id.empty);
		
		emptyNoNetwork = empty.findViewById(R.id.explore_no_network);
		emptyNoNetwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		emptyNoPano = empty.findViewById(R.id.explore_no_pano);
		emptyNoPano.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}

		});

		// Despite its name, this is the view that showLocationFailedView shows. Tapping it opens
		// the system location settings.
		emptyNoActivity = empty.findViewById(R.id.explore_no_activity);
		emptyNoActivity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(myIntent);
				// Makes onResume reload the stream when the user comes back from the settings
				// screen.
				refresh=true;
			}

		});

		emptyView = empty.findViewById(R.id.explore_empty);
		actualListView.setEmptyView(empty);
		
		activities = new ArrayList<Activity>();
		mAdapter = new StreamAdapter(getActivity(),activities,this);
		actualListView.setAdapter(mAdapter);

		Logger.d(TAG,"Fetching content for Nearby");
		
		// When the tab is inactive, no network call is made; setIsActive triggers the load the
		// first time the tab becomes active.
		if(isActive){
			setEmptyLoadingView();
			getContent();
			loadStream();
		}else{
			notLoaded = true;
		}
			
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.exploretab_list, container, false);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(refresh){
			refresh();
			refresh=false;
		}
		Logger.d(TAG,"onResume called");
	}
	
	public void refresh(){
		Logger.d(TAG,"Refreshing");
		if(isActive){
			setEmptyLoadingView();
			loadStream();
		}
	}
	
	public void reload(){
		if(isActive){
			loadStream();
		}
	}
	
	@Override
	public void scrollToTop(){
		if(mPullRefreshListView!=null){
			mPullRefreshListView.smoothScrollToPosition(0);
		}
	}
	
	/**
	 * Clears the rows and shows only the generic empty view while a load is running.
	 */
	public void setEmptyLoadingView(){
		try{
			mAdapter.getActivities().clear();
			mAdapter.notifyDataSetChanged();
			emptyView.setVisibility(View.VISIBLE);
			emptyNoNetwork.setVisibility(View.GONE);
			emptyNoActivity.setVisibility(View.GONE);
			emptyNoPano.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void setIsActive(boolean isActive){
		super.setIsActive(isActive);
		// notLoaded is cleared after the load, so a deferred load happens only once. Unlike
		// onActivityCreated, it does not call getContent or show the loading view.
		if(isActive&&notLoaded){
			loadStream();
			notLoaded = false;
		}
	}
		
	void setListRefreshing(){
		swipeContainer.setRefreshing(true);
	}
	
	void setLoadingVisible(boolean isLoading){
		int vis = isLoading?View.VISIBLE:View.GONE;
		loadingIndicator.setVisibility(vis);
	}

	public void showEmptyNoNetworkView(){
		emptyView.setVisibility(View.GONE);
		emptyNoNetwork.setVisibility(View.VISIBLE);
		emptyNoActivity.setVisibility(View.GONE);
		emptyNoPano.setVisibility(View.GONE);
		swipeContainer.setRefreshing(false);
	}
	
	public void showLocationFailedView(){
		emptyView.setVisibility(View.GONE);
		emptyNoNetwork.setVisibility(View.GONE);
		emptyNoActivity.setVisibility(View.VISIBLE);
		emptyNoPano.setVisibility(View.GONE);
		swipeContainer.setRefreshing(false);
	}
	
	/**
	 * Shows emptyNoPano, the view for a stream with no items.
	 */
	public void showNoActivityView(){
		emptyView.setVisibility(View.GONE);
		emptyNoNetwork.setVisibility(View.GONE);
		emptyNoActivity.setVisibility(View.GONE);
		emptyNoPano.setVisibility(View.VISIBLE);
	}
	
}
