/*
 * Shows a user's places in a two-page pager, one page per list kind, inside a dimmed transparent
 * window. onCreate takes the user id and starting page from one of two sources: a view link, which
 * supplies the last path segment and a following flag, or intent extras. It then wires up the
 * pager, the tab strip and three buttons. The page index is shared state: tab selections write
 * selectedTab, tab changes and onResume report it as a screen, and selectTab also moves the circle
 * highlights. Back steps from the second page to the first before it leaves the activity.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.features.DeviceUtils;

import com.google.android.material.tabs.TabLayout;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.fragments.explore.PlacesFragment;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.NonSwipeableViewPager;

public class UserPlacesActivity extends BaseNonSlidingActivity{
	public static final String TAG = "UserPlacesActivity";
	private NonSwipeableViewPager viewPager;
	private TabLayout tabLayout;
	private String[] streamTypes;
	private long userId;
	private View contributedSelector,followingSelector;
	/**
	 * Index of the shown page, 0 or 1; set from the launch before the listener exists and
	 * afterward by each tab selection.
	 */
	private int selectedTab;
	private boolean openedFromUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	DeviceUtils.applyDimmedTransparentWindow(getWindow());
		
    	setContentView(R.layout.activity_user_places);
    	
    	streamTypes = getResources().getStringArray(R.array.user_places_stream_types);
    	Intent i = getIntent();
    	String action = i.getAction();
    	// A view link and the notification action both take the link branch; any other launch
    	// reads extras instead.
    	if(Intent.ACTION_VIEW.equals(action) || "com.melrodor.android360.notification.UserPlacesActivity".equals(action)){
    		openedFromUri = true;
    		Uri uri = i.getData();
    		if(uri!=null){
    			String path = uri.getPath();
    			// For a path such as /users/42 the split gives an empty piece, users and 42, so
    			// the last piece yields 42. A path of just / splits to an empty array, which the
    			// length check skips. A non-numeric last piece leaves userId at 0.
    			String [] parts = path.split("/");
    			if(parts.length>0){
    				try{
    					userId = Long.parseLong(parts[parts.length-1]);
    				}catch(NumberFormatException e){
    					e.printStackTrace();
    				}
    			}

    			Logger.d(TAG, "path:" + path + " user_id:" + userId);
    			
    			String following = uri.getQueryParameter("following");
    	    	// Any value other than false or 0, such as true or 1, opens the second page; a
    	    	// missing parameter keeps page 0.
    	    	if(following!=null && !"false".equals(following) && !"0".equals(following)){
    	    		selectedTab = 1;
    	    	}
    		}
    	}
    	else{
    		userId = i.getLongExtra("user_id", 0);
    		selectedTab = i.getIntExtra("activeFragment", 0);
    	}
    	
    	PlacesPagerAdapter adapter = new PlacesPagerAdapter(getSupportFragmentManager());

		viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
		viewPager.setSwipeEnabled(false);
		viewPager.setSmoothScrollEnabled(false);
		viewPager.setAdapter(adapter);
		
		
		tabLayout = (TabLayout) findViewById(R.id.indicator);
		// setupWithViewPager builds one tab per adapter page, so the tab lookup below relies on
		// the adapter already being set.
		tabLayout.setupWithViewPager(viewPager);
		//set the default tab by setting the selection when adapter is set
        tabLayout.getTabAt(selectedTab).select();
        
        // Added after the initial select, so the starting page is not reported here; onResume
        // reports it. The parent listener moves the pager, then the index is saved and tracked.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager)
        {
  
          @Override
          public void onTabSelected(TabLayout.Tab tab)
          {
            super.onTabSelected(tab);

            
            selectedTab = tab.getPosition();

            trackFragment(selectedTab);
          }});
        
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        findViewById(R.id.contributed).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});
        
        findViewById(R.id.following).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
        
        // The highlights change only through selectTab; a tab tapped in the strip itself moves the
        // pager without touching them.
        contributedSelector = findViewById(R.id.selector0);
        followingSelector = findViewById(R.id.selector1);
	}
	
	  private class PlacesPagerAdapter extends FragmentPagerAdapter
	  {

	    public PlacesPagerAdapter(FragmentManager fm)
	    {
	      super(fm);
	    }

	    @Override
	    public int getCount()
	    {
	      return 2;//max no.of streamtypes
	    }
	    
	    @Override
	    public CharSequence getPageTitle(int position)
	    {
	        // The modulo keeps the index inside the title array; with a single title both pages
	        // would share it.
	        return streamTypes[position % streamTypes.length].toUpperCase();
	        
	    }

	    @Override
	    public Fragment getItem(int position)
	    {
	    	// Both pages get a fragment for the same user, differing only by the first argument.
	    	if(position==0)return PlacesFragment.newInstanceForUser(3,userId);
	    	else return PlacesFragment.newInstanceForUser(4,userId);
	    	
	    }
	  }
	  @Override
	  public void onBackPressed() {
	  	// On page 1, back returns to page 0 and keeps the activity open; only from page 0 does it
	  	// close.
	  	if(viewPager!=null && viewPager.getCurrentItem()>=1){
  			selectTab(0);
  			return;
  		}
	  	
	  	super.onBackPressed();
	  	// Runs after super, so a link launch lands on the explore screen once this one closes.
	  	if(openedFromUri)showExplore();
	  	
	  }
	  
	  @Override
	  public void finish() {
		  super.finish();
		  // Every close, whether by button, back or code, slides out to the bottom with no enter
		  // animation.
		  overridePendingTransition(0, R.anim.slide_out_to_bottom);
	  }
	  
		public void selectTab(int index) {
			// Exceptions from the lookup or select are printed and ignored, and the highlight
			// still moves to index.
			try {
				tabLayout.getTabAt(index).select();
			} catch (Exception e) {
				e.printStackTrace();
			}
			updateSelector(index);
		}
		
		private void trackFragment(int index){
    		switch (index) {
			case 0:
				AlriZa360App.trackScreen(this, "UserPlacesFragment");
				break;
			default:
				AlriZa360App.trackScreen(this, "UserFollowingPlacesFragment");
				break;
			}
    	}

		private void updateSelector(int index) {
			// The chosen circle gets the thick border; resource 0 clears the other one's
			// background.
			contributedSelector.setBackgroundResource(index == 0 ? R.drawable.background_circle_black_border_thick : 0);
			followingSelector.setBackgroundResource(index == 1 ? R.drawable.background_circle_black_border_thick : 0);
		}

	@Override
	protected void onResume() {
		super.onResume();
		trackFragment(selectedTab);
	}

}
