/*
 * Shows a refreshable list of blog posts fetched through the app's API. onCreateView builds the
 * list and wires both pull-to-refresh and the no-network view to getBlogs, then calls getBlogs
 * right away, so each new view triggers a fetch. getBlogs switches the empty view to its loading
 * state. The response then either fills the adapter through updateUi or switches to the failure
 * view. updateUi also saves the first post's date in preferences.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.bt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alriza.api.models.BlogPost;
import com.alriza.api.reponses.users.BlogsResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaPreferences;
import com.melrodor.android360.adapters.BlogsAdapter;
import com.melrodor.android360.utils.Logger;

import e.a.b.a_2;
import e.n;

import java.util.ArrayList;

public class BlogsFragment extends Fragment{
  
  private static final String TAG = "BlogsFragment";
  
  private View emptyView;
  private View emptyNoNetwork;
  
  private BlogsAdapter blogsAdapter;

  private SwipeRefreshLayout swipeContainer;
  private AlriZa360App app;
  private AlriZaPreferences prefs;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    
    // Taken in onCreate so that getBlogs, first called from onCreateView, can already reach the
    // API.
    app = AlriZa360App.getInstance();

    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    // updateUi reads these preferences when it saves the first post's date.
    prefs = AlriZaPreferences.getInstance(getActivity());
        
    ViewGroup v = (ViewGroup) inflater.inflate(R.layout.layout_list, container,false);

    swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
    swipeContainer.setOnRefreshListener(new bt() {
      @Override
      public void onRefresh() {
        getBlogs();
      }
    });

    blogsAdapter = new BlogsAdapter(getActivity());
    
    ListView actualListView = (ListView) v.findViewById(R.id.streamListView);
    
    actualListView.setAdapter(blogsAdapter);

    ExploreFragment.CustomOnScrollListener customOnScrollListener = new ExploreFragment.CustomOnScrollListener(
        swipeContainer, new ExploreFragment.CustomOnScrollListener.OnLastItemVisibleListener() {

          @Override
          public void onLastItemVisible() {
          }
        });

      actualListView.setOnScrollListener(customOnScrollListener);

    View emptyView2 = v.findViewById(android.R.id.empty);

    emptyNoNetwork = emptyView2.findViewById(R.id.emptyNoNetwork);
    emptyNoNetwork.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getBlogs();
      }
    });

    emptyView = emptyView2.findViewById(R.id.emptyLoading);
    
    // The list shows emptyView2 whenever the adapter has no rows. setEmptyLoadingView and
    // showFailedView switch between its loading and no-network children.
    actualListView.setEmptyView(emptyView2);
    
    getBlogs();

    return v;
  }
  

  public void getBlogs(){
    
    Logger.d(TAG, "Trying to get blogs");
    
    // Failures reported by the request arrive in onError, which shows the retry view. The catch
    // only logs exceptions thrown while the call is being set up here.
    try{
      setEmptyLoadingView();
      
      app.tmApi.getBlogs().
      	b(e.g.a_2.a()).
      	a(a_2.a())
      	.a(new n<BlogsResponse>() {
	
	            @Override
	            public void onCompleted() {
	
	            }
	
	            @Override
	            public void onError(Throwable e) {
	            	e.printStackTrace();
	                showFailedView();
	            }
	
	            @Override
	            public void onNext(BlogsResponse response) {
	                Logger.d(TAG,"Received blogs "+response.getResponse().getPosts().size());
	                // Clearing first means no stale posts survive. With zero posts the adapter
	                // ends empty and showFailedView shows the retry view. With, say, five posts,
	                // the second updateUi call clears again and adds all five.
	                updateUi(new ArrayList<BlogPost>(),true);
	                ArrayList<BlogPost> blogs = response.getResponse().getPosts();
	                if (blogs.size()>0) {
	                    updateUi(blogs,true);
	                }else{
	                    showFailedView();
	                }
	            }
	        });
      
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void loadOldBlogs() {

  }

  public void setEmptyLoadingView() {
    emptyView.setVisibility(View.VISIBLE);
    emptyNoNetwork.setVisibility(View.GONE);

  }
  
  
  /**
   * Also stops the refresh spinner, so a failed pull-to-refresh does not keep spinning.
   */
  public void showFailedView() {
    emptyView.setVisibility(View.GONE);
    emptyNoNetwork.setVisibility(View.VISIBLE);
    swipeContainer.setRefreshing(false);
  }

  /**
   * With clearPrevious true, the adapter's list is replaced rather than appended to. The first
   * post's date is stored as blog_time only when the list is non-empty. The spinner is stopped in
   * every case.
   */
  public void updateUi(ArrayList<BlogPost> blogs, boolean clearPrevious) {

    if(clearPrevious){
      blogsAdapter.getBlogs().clear();
    }
    
    if(blogs.size()>0){
      BlogPost b = blogs.get(0);
       prefs.putString("blog_time", b.getDate());
    }
    
    blogsAdapter.getBlogs().addAll(blogs);
    blogsAdapter.notifyDataSetChanged();
    swipeContainer.setRefreshing(false);

  }
  
}
