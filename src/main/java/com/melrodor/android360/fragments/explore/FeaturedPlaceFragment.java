/*
 * Shows featured places in a paged list with a loading footer. getContent first shows cached
 * places and then requests the first page. Reaching the last row fetches the next page, starting
 * at the current count. If the fragment is not active yet, the first load waits until setIsActive
 * turns it on. Every result, whether cached, first page or later page, enters the adapter through
 * finishListRefresh. That method replaces or appends the places and moves start, the offset for
 * the next page.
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

public class FeaturedPlaceFragment extends ExploreFragment implements PlaceAdapter.OnPlaceEventListener{
  
  private static final String TAG = "PlaceFragment";
  private View loadingIndicator;

  private PlaceAdapter placeAdapter;
  /**
   * Offset for the next page request. After each finishListRefresh it equals the adapter's place
   * count.
   */
  private int start = 0;
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    
    super.onActivityCreated(savedInstanceState);
    Logger.d(TAG, "onActivityCreated");
    ArrayList<Place> places = new ArrayList<Place>();
    
    // onCreateView has already run by this point, so actualListView is set and the adapter can be
    // attached to it.
    placeAdapter = new PlaceAdapter(getActivity(),this,places);

    actualListView.setAdapter(placeAdapter);
    
    // When the fragment is inactive, loading is deferred. notLoaded makes setIsActive fetch once
    // the fragment becomes active.
    if (isActive) {
        getContent();
    }
    else {
        notLoaded = true;
    }
    
    setOnImageNotFoundListener();
    
  }
  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Logger.d(TAG, "onCreateView");

		accessType = "place";
		
		View v = inflater.inflate(R.layout.layout_list_simple, container, false);
		
		mPullRefreshListView = (ListView) v.findViewById(R.id.streamListView);
		
		loadingIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading, null);
		// The footer row is added here and shown or hidden by setLoadingVisible while later pages
		// load.
		mPullRefreshListView.addFooterView(loadingIndicator);

		swipeContainer= (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
		// Pull-to-refresh starts disabled, but the container is still handed to the scroll
		// listener.
		swipeContainer.setEnabled(false);
		
		swipeContainer.setOnRefreshListener(new bt() {
        @Override
        public void onRefresh() {
          
          loadStream();
          scrollListener.resetLastVisibleIndex();
        }
      });
		
		scrollListener = new ExploreFragment.CustomOnScrollListener(swipeContainer,
        new ExploreFragment.CustomOnScrollListener.OnLastItemVisibleListener() {

          @Override
          public void onLastItemVisible() {
            loadOldActivities();
          }
        });
		
		mPullRefreshListView.setOnScrollListener(scrollListener);
		
		actualListView = mPullRefreshListView;
		
		View emptyView2 = v.findViewById(android.R.id.empty);
		emptyNoNetwork = emptyView2.findViewById(R.id.emptyNoNetwork);
		emptyNoNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        emptyView = emptyView2.findViewById(R.id.emptyLoading);
        emptyView.setVisibility(View.GONE);

        emptyPull= emptyView2.findViewById(R.id.emptyPull);
        
        actualListView.setEmptyView(emptyView2);
		
		return v;
	}
	
	public void refresh() {
	  loadStream();
	}
	
	@Override
	public void scrollToTop() {
	  if (mPullRefreshListView != null) {
	    mPullRefreshListView.smoothScrollToPosition(0);
	  }
	}
	
	public void setEmptyLoadingView() {
		try {
			emptyPull.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyNoNetwork.setVisibility(View.GONE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void setIsActive (boolean active) {
        super.setIsActive(active);
        // Fetches at most once per deferral, because notLoaded is cleared right after the load
        // starts.
        if (active && notLoaded) {
            getContent();
            notLoaded = false;
        }
    }
	
	@Override
	public void getContent() {
			// Cached places appear at once, then the network response replaces them.
			loadCachedActivities();
			loadStream();
	}
	
	@Override
	public void loadStream() {
		
		try{
			setEmptyLoadingView();
			// Always asks for ten places from offset 0. The result is cached under featured, so
			// the next getContent can show it before its own request returns.
			app.tmApi.getFeatured(session.getUser_id(),0,10).b(e.g.a_2.a())
			.a(a_2.a()).a(new n<PlacesResponse>() {

				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					showFailedView();
					e.printStackTrace();
				}

				@Override
				public void onNext(PlacesResponse response) {

					ArrayList<Place> places = response.getResponse().getPlaces();

					AlriZa360App.placesCache.put("featured", places);

					finishListRefresh(places, true);

				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
  public void loadOldActivities() {
    // Requests ten places from offset start and appends them. For example, after a first page of
    // 10, start is 10, so this asks for places 10 to 19, and finishListRefresh then moves start to
    // 20.
    setLoadingVisible(true);

    try{

      app.tmApi.getFeatured(session.getUser_id(),start,10).b(e.g.a_2.a())
          .a(a_2.a()).a(new n<PlacesResponse>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
          showFailedView();
          Logger.d(TAG, "Something went wrong");
          setLoadingVisible(false);
          e.printStackTrace();
        }

        @Override
        public void onNext(PlacesResponse response) {

          ArrayList<Place> places = response.getResponse().getPlaces();

          finishListRefresh(places, false);
          setLoadingVisible(false);

        }
      });
    }catch (Exception e) {
      e.printStackTrace();
    }
    
  }

  void setListRefreshing() {
    swipeContainer.setRefreshing(true);
  }
  
  void setLoadingVisible(boolean loading) {
    loadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
  }

  
	public void loadCachedActivities() {
		
		try{
			ArrayList<Place> places = AlriZa360App.placesCache.get("featured");
			// With nothing cached, the list is left unchanged. Exceptions here are swallowed
			// without logging.
			if (places!=null) {
				finishListRefresh(places,true);
			}
		}catch (Exception e) {
		}
	}
	
	public void finishListRefresh(ArrayList<Place> places,boolean refresh){
		
	    // refresh true replaces the adapter's places, and false appends them. In both cases start
	    // becomes the new size and the spinner stops.
	    if (refresh) {
	    	placeAdapter.getPlaces().clear();
	    	placeAdapter.getPlaces().addAll(places);
	    }
	    else {
	    	placeAdapter.getPlaces().addAll(places);
	    }
	    
	    start = placeAdapter.getPlaces().size();
	    
	    placeAdapter.notifyDataSetChanged();
	    
	    swipeContainer.setRefreshing(false);
	    
	    Logger.d(TAG,"start:"+start);
	}
	
	
	  public void notifyActivitiesChanged() {
	  }

  

	
}
