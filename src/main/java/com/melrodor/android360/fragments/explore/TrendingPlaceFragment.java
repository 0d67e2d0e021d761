/*
 * Shows a paged list of trending places. getContent first fills the list from the "trending" entry
 * of AlriZa360App.placesCache, then asks tmApi.getTrending for the first 10 places and replaces
 * both the list and the cache with the result. When the last item becomes visible, the next 10 are
 * requested from offset start and appended. finishListRefresh keeps start equal to the adapter's
 * list size. onCreateView must run before onActivityCreated, which builds the adapter and loads
 * only when the fragment is active; otherwise notLoaded holds the load back until
 * setIsActive(true).
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

import android.support.v4.widget.bt;

import java.util.ArrayList;

public class TrendingPlaceFragment extends ExploreFragment implements PlaceAdapter.OnPlaceEventListener {

	private static final String TAG = "PlaceFragment";
	
	private PlaceAdapter placeAdapter;
	
	private View loadingIndicator;

	/**
	 * Offset of the next page for getTrending. It is reset after every refresh to the number of
	 * places the adapter holds, so after a first page of 10 places it is 10.
	 */
	private int start;
	
	@Override
	public void getContent() {

		loadCachedActivities();
		loadStream();
	}
	

	/**
	 * method used to refresh the listview after data has been fetched
	 * @param activities
	 * @param refresh
	 *
	 */
	public void finishListRefresh(ArrayList<Place>  activities, boolean refresh) {

		// A refresh (cached or first page) replaces the whole list; otherwise the places are a
		// following page and are appended.
		if (refresh) {

			placeAdapter.getPlaces().clear();
			placeAdapter.getPlaces().addAll(activities);

		} else
			placeAdapter.getPlaces().addAll(activities);

		// Recomputed from the list size rather than incremented, so a replace followed by an
		// append stays consistent: 10 cached, then 10 fresh, then 10 more gives 10, 10, 20.
		start = placeAdapter.getPlaces().size();

		placeAdapter.notifyDataSetChanged();

		// Stops the swipe spinner in every case, including loads not started by a swipe.
		swipeContainer.setRefreshing(false);

		Logger.d(TAG, "start:" + start);

	}

	
	/**
	 * method used the show cache content if available
	 * 
	 */
	public void loadCachedActivities() {
		
		try
		{
			// Null when nothing has been cached yet, and then the list is left untouched. Any
			// exception is swallowed so that getContent still goes on to loadStream.
			ArrayList<Place>  cacheActivities = AlriZa360App.placesCache.get("trending");
	
			
			if (cacheActivities != null) 			
				finishListRefresh(cacheActivities, true);
			
			
		}
		catch (Exception e) {
		}
	}
	
	public void loadOldActivities() {

		// Shows the footer row while the next page loads; both callbacks below hide it again.
		setLoadingVisible(true);
		
		try
		{
		// Asks for 10 places starting at start. On success they are appended through
		// finishListRefresh with refresh false.
		_subscriptions.a(app.tmApi.getTrending(session.getUser_id(),start,10)
				.b(e.g.a_2.a())
				.a(a_2.a())

				.a(new n<PlacesResponse>() {
				      @Override
				      public void onCompleted() {}

				      @Override
				      public void onError(Throwable e) {
				    	  	e.printStackTrace();
				      		showFailedView();	
				    	  	setLoadingVisible(false);			     
				      }

				      @Override
				      public void onNext(PlacesResponse response) {
							ArrayList<Place>  activities = response.getResponse().getPlaces();
							
							finishListRefresh (activities,false);

				    	  setLoadingVisible(false);	
				      }
				      
				}));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * method used to fetch the first page of trending places and cache it
	 * 
	 */
	@Override
	public void loadStream() {
		
		try
		{
			// Shows the loading state in the empty view, which the ListView only displays while
			// the adapter has no rows.
			setEmptyLoadingView();

		   // Always requests from offset 0. The result is stored under "trending" before the list
		   // is replaced, so the next loadCachedActivities can show it at once.
		   _subscriptions.a(app.tmApi.getTrending(session.getUser_id(),0,10)
						.b(e.g.a_2.a())
						.a(a_2.a())

						.a(new n<PlacesResponse>() {
						      @Override
						      public void onCompleted() {}

						      @Override
						      public void onError(Throwable e) {
						    	  	showFailedView();
						    	  	e.printStackTrace(); 
						      }

						      @Override
						      public void onNext(PlacesResponse response) {

										ArrayList<Place>  trending = response.getResponse().getPlaces();
										
										AlriZa360App.placesCache.put("trending", trending);
										
										finishListRefresh (trending,true);
						      }
						
						})
				);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "onActivityCreated");

		ArrayList<Place>  placeList = new ArrayList<Place> ();
		
		// Built here, not in onCreateView, because the adapter needs the activity and
		// actualListView has been assigned by then.
		placeAdapter = new PlaceAdapter(getActivity(),this, placeList);

		actualListView.setAdapter(placeAdapter);

		

		// When the fragment is not active yet, notLoaded makes setIsActive run getContent on first
		// activation.
		if (isActive) {

			getContent();
		} else {
			notLoaded = true;
		}

		setOnImageNotFoundListener();

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Logger.d(TAG, "onCreateView");
		
		accessType = "place";

		View v = inflater.inflate(R.layout.activity_user_list, container, false);
		mPullRefreshListView = (ListView) v
				.findViewById(R.id.pull_refresh_list);

		// Footer added in onCreateView, before onActivityCreated calls setAdapter; older ListView
		// versions only accept footers in that order.
		loadingIndicator = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_loading, null);
		mPullRefreshListView.addFooterView(loadingIndicator);

		swipeContainer = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);

		// Pull-to-refresh starts disabled. The container is also handed to CustomOnScrollListener
		// below.
		swipeContainer.setEnabled(false);

		swipeContainer
				.setOnRefreshListener(new bt() {
					@Override
					public void onRefresh() {
						// Reloads the first page. Resetting the scroll listener afterwards lets
						// the last-item paging trigger fire again for the new list.
						loadStream();
						// reset the scroll listener
						scrollListener.resetLastVisibleIndex();
					}
				});

		scrollListener = new CustomOnScrollListener(swipeContainer,
				new CustomOnScrollListener.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// fetch more activities when last item is visible
						loadOldActivities();
					}
				});

		mPullRefreshListView.setOnScrollListener(scrollListener);

		actualListView = mPullRefreshListView;

		View emptyParent = v.findViewById(android.R.id.empty);

		emptyNoNetwork = emptyParent.findViewById(R.id.failed_to_load);
		emptyNoNetwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				refresh();

			}
		});

		emptyView = emptyParent.findViewById(R.id.empty_loading);
		emptyView.setVisibility(View.GONE);

		emptyPull = emptyParent.findViewById(R.id.empty_pull);

		// Three children of the empty parent are switched: empty_loading by setEmptyLoadingView,
		// failed_to_load by showFailedView, and empty_pull, which is hidden while loading.
		actualListView.setEmptyView(emptyParent);

		return v;
	}

	
	@Override
	public void scrollToTop() {
		if (mPullRefreshListView!=null)
		mPullRefreshListView.smoothScrollToPosition(0);
	}

	@Override
	public void setIsActive(boolean isActive) {
		super.setIsActive(isActive);

		// Loads only on the first activation after a deferred load. Clearing notLoaded stops later
		// activations from reloading.
		if (isActive)
			if (notLoaded) {

				getContent();
				notLoaded = false;

			}

	}

	void setListRefreshing() {
		swipeContainer.setRefreshing(true);
	}

	void setLoadingVisible(boolean flag) {
		loadingIndicator.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	public void notifyActivitiesChanged() {

	}

	public void setEmptyLoadingView() {
	   
		// The catch covers calls made before onCreateView has assigned these views, when they are
		// still null.
		try
   		{
			emptyPull.setVisibility(View.GONE);
	    	emptyView.setVisibility(View.VISIBLE);
	    	emptyNoNetwork.setVisibility(View.GONE);
	    	
   		}
   		catch (Exception e) {
   			e.printStackTrace();
		}

	}
	
	public void showFailedView() {
		   
		try
   		{
			emptyView.setVisibility(View.GONE);
			emptyNoNetwork.setVisibility(View.VISIBLE);
			
			swipeContainer.setRefreshing(false);
	    	
   		}
   		catch (Exception e) {
   			e.printStackTrace();
		}

	}
	
/**
 * Reached from a tap on the failed-to-load view; it starts over from the first page.
 */
public void refresh() {
		
		loadStream();
		
	}
	
}
