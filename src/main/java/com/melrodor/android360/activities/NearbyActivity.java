/*
 * Shows nearby results in three tabs (popular, recent, distance), each a NearbyFragment centred on
 * latitude/longitude. The coordinate comes from the starting Intent, either a VIEW or notification
 * URI with lat, lng and title query parameters or plain lat/lng/place_name extras. When either
 * value is zero, the activity instead asks for location permission and reads the fused provider's
 * last known location. setupTabs builds the pager once. updateFragmentsLocation either schedules
 * that build or pushes the coordinate into each fragment and refreshes it. A search screen can
 * replace the coordinate, and the action bar shows the place name, geocoded on a background thread
 * when none is given.
 */
package com.melrodor.android360.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.fragments.explore.NearbyFragment;
import com.melrodor.android360.utils.GeoUtils;
import com.melrodor.android360.utils.Logger;

import app.features.DeviceUtils;

public class NearbyActivity extends BaseNonSlidingActivity implements NearbyFragment.EmptyClickListener {
    
    /**
     * Starts at 0 (popular) and is updated by the tab listener; onResume re-tracks the screen for
     * it.
     */
    private int selectedTab;
    /**
     * Handed to fragments by getItem and by the setters; 0 is treated as "unknown" throughout.
     */
    public double latitude;
    public double longitude;
    
    private NearbyFragment popularFragment;
    private NearbyFragment recentFragment;
    private NearbyFragment distanceFragment;
    
    private boolean fromNotification;
    
    private FusedLocationProviderClient locationClient;
    
    /**
     * Keeps setupTabs from building the pager twice, and tells updateFragmentsLocation whether
     * fragments exist yet.
     */
    private boolean tabsInitialized;
    
    /**
     * Set true by each source that supplies a coordinate: the Intent, last location or search
     * result.
     */
    public boolean hasLocation = false;
    
    public class NearbyPagerAdapter extends FragmentPagerAdapter {

	    public NearbyPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
	
	    @Override 
	    public CharSequence getPageTitle(int position) {
	    	// Position 0 and any unlisted position fall back to the popular title, as in getItem
	    	// and instantiateItem.
	    	switch (position) {
		    	case 1:
		    		return getString(R.string.recent).toUpperCase();
		    		
		    	case 2:
		    		return getString(R.string.distance).toUpperCase();
		    		
		        default:
		        	return getString(R.string.popular).toUpperCase();
	        }
	    }
	
	    @Override
	    public int getCount() {
	        return 3;
	    }
	
	    /**
	     * When the FragmentManager restores existing fragments, getItem is skipped, so the
	     * references are reassigned here to keep them pointing at the live fragments.
	     */
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        Object fragment = super.instantiateItem(container, position);
	        switch(position) {
		        case 1:
		        	recentFragment = (NearbyFragment) fragment;
		            break;
		            
		        case 2:
		        	distanceFragment = (NearbyFragment) fragment;
		            break;
		            
		        default:
		        	popularFragment = (NearbyFragment) fragment;
	        }
	        return fragment;
	    }
	
	    @Override
	    public Fragment getItem(int position) {
	        switch(position) {
		        case 1:
		        	recentFragment = NearbyFragment.newInstance("recent",latitude,longitude,true);
		            return recentFragment;
		            
		        case 2:
		        	distanceFragment = NearbyFragment.newInstance("distance",latitude,longitude,true);
		            return distanceFragment;
		            
		        default:
		        	popularFragment = NearbyFragment.newInstance("popular",latitude,longitude,true);
		            return popularFragment;
	        }
	    }
    }
    
    /**
     * If hasPermissions fails, a permission request is made, and the answer comes back through
     * onPermissionGranted or onPermissionDenied. With permission, the fused provider's last
     * location is read. A null location shows an indefinite snackbar whose retry calls this method
     * again. If locationClient could not be created, nothing happens.
     */
    private void bindGeocodingService() {
    	Logger.d("NearbyActivity","Called bingGeocdingService");
    	if(hasPermissions(PERMISSIONS_LOCATION)) {
	    	if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED 
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
	    		
	    		if(locationClient!=null) {
		    		locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
	    				
	    				@Override
	    				public void onSuccess(Location location) {
	    					if (location!=null) {
	    						// Also stored app-wide on AlriZa360App.lastLocation, beyond this
	    						// screen.
	    						AlriZa360App.lastLocation = location;
	    						
	    						latitude = location.getLatitude();
	    						longitude = location.getLongitude();
	    						
	    						Logger.d("NearbyActivity", "Last location found "+latitude+" "+longitude);
	    						
	    						hasLocation = true;
	    						// The first fix builds the tabs, and later fixes refresh the
	    						// existing fragments.
	    						updateFragmentsLocation();
	    						
	    					}else {
	    						showSnackbar(null,getString(R.string.location_details_missing),Snackbar.LENGTH_INDEFINITE,getString(R.string.retry),new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										bindGeocodingService();
										
									}
								});
	    						
	    					}
	    				}
	    			});
	    		}
	    	}
    	}else {
    		requestPermissions(PERMISSIONS_LOCATION);
    	}
    }
    
    /**
     * Lets onResume retry once permission has been granted elsewhere, e.g. in system settings.
     */
    boolean permissionDenied;
    
    @Override
    public void onPermissionDenied(String[] perms,int[] results) {
    	super.onPermissionDenied(perms,results);
    	permissionDenied = true;
    	
    	showPermissionDeniedSnackbar();
    	
    	// Tabs are still built without a location, so the screen is not left empty.
    	updateFragmentsLocation();
    }
    
    /**
     * Before the tabs exist, the build is posted to mHandler and no coordinate is pushed, since
     * getItem reads latitude/longitude when it creates each fragment. Afterwards, fragments not
     * yet instantiated are skipped, and the others get the coordinate and a refresh.
     */
    private void updateFragmentsLocation() {
    	if(!tabsInitialized) {
    		mHandler.post(new Runnable() {
				
				@Override
				public void run() {
        			setupTabs();				
				}
			});
    		return;
    	}
    	
    	if(popularFragment!=null) {
    		popularFragment.setLat(latitude);
    		popularFragment.setLng(longitude);
    		popularFragment.refresh();
    	}
    	
    	if(recentFragment!=null) {
    		recentFragment.setLat(latitude);
    		recentFragment.setLng(longitude);
    		recentFragment.refresh();
    	}
    	
    	if(distanceFragment!=null) {
    		distanceFragment.setLat(latitude);
    		distanceFragment.setLng(longitude);
    		distanceFragment.refresh();
    	}
    }
    
    @Override
    public void onPermissionGranted(String[] perms,int[] results) {
    	super.onPermissionGranted(perms,results);
    	permissionDenied = false;
    	bindGeocodingService();
    }
    
    private void trackTab(int position) {
    	switch(position) {
	    	case 1:
	    		AlriZa360App.trackScreen(this, "NearbyRecent");
	    		break;
	    		
	    	case 2:
	    		AlriZa360App.trackScreen(this,"NearbyDistance");
	    		break;
	    		
	    	default:
	    		AlriZa360App.trackScreen(this,"NearbyPopular");
    	}
    }
    
    @Override
    public void onResume() {
        super.onResume();
        trackTab(selectedTab);
        
        if(permissionDenied) {
	        if(hasPermissions(PERMISSIONS_LOCATION)) {
	        	permissionDenied = false;
	        	bindGeocodingService();
	        }
        }
        
        // Set by onEmptyClick; coming back from the settings screen triggers exactly one new
        // location attempt.
        if(waitingForLocationSettings) {
        	waitingForLocationSettings = false;
        	bindGeocodingService();
        	
        }
       
	}
    
    /**
     * Geocoding runs on a new thread using the coordinate at that moment, and the title update is
     * posted back through mHandler.
     */
    private void fetchPlaceName() {
    	
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				final String placeName = GeoUtils.convertPointToLocation(NearbyActivity.this, latitude, longitude);
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						setActionBarTitle(placeName);					
					}
				});
			}
		}).start();
    }

    /**
     * The current coordinate seeds the search screen; its result returns through onActivityResult
     * with request code 7.
     */
    private void openSearch() {
		Intent intent = new Intent(this,NearbySearchActivity.class);
		intent.putExtra("panoLat", latitude);
		intent.putExtra("panoLng", longitude);
		intent.putExtra("is_from_user_place", true);
		
		startActivityForResult(intent, 7);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case R.id.action_search:
	        	openSearch();
	        	break;
	        	
	        default:
	        	return super.onOptionsItemSelected(item);
        }
        
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DeviceUtils.applyDimmedTransparentWindow(getWindow());
        
        setContentView(R.layout.activity_nearby);
        
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSearch(v);
			}
		});
        
        try {
        	locationClient = LocationServices.getFusedLocationProviderClient(this);
        }catch (Exception e) {
			e.printStackTrace();
		}
        
        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        
        // Zero means missing: a coordinate such as lat 51.5, lng 0 fails the check below and falls
        // back to the device location.
        double lat = 0,lng = 0;
        String placeName = null;
        
        String action = getIntent().getAction();
        
        // lng is read only when lat is present, and a value that fails to parse stays 0, which
        // also leads to the device location.
        if (Intent.ACTION_VIEW.equals(action)||"com.melrodor.android360.notification.NearbyActivity".equals(action)) {
        	fromNotification = true;
        	
			Uri data = getIntent().getData();
			placeName = data.getQueryParameter("title");
			
			String _lat = data.getQueryParameter("lat");
			if(_lat!=null) {
				try {
					lat = Double.parseDouble(_lat);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				String _lng = data.getQueryParameter("lng");
				if(_lng!=null) {
					try {
						lng = Double.parseDouble(_lng);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			
		}else {
			lat = getIntent().getDoubleExtra("lat",0);
			lng = getIntent().getDoubleExtra("lng",0);
			placeName = getIntent().getStringExtra("place_name");	
		}
        
        Logger.d("NearbyActivity", "ResponseReceiver: ll = "+lat+" "+lng);
        
        if (lat!=0&&lng!=0) {
        	latitude = lat;
        	longitude = lng;
        	
        	// An empty name triggers reverse geocoding instead.
        	if(TextUtils.isEmpty(placeName)) {
        		fetchPlaceName();
        	}else {
        		setActionBarTitle(placeName);
        	}
        	
        	hasLocation = true;
        	
        	setupTabs();
        	
		} else{
			bindGeocodingService();
		}
		
    }
    
    /**
     * Splits at the first comma; "Soho, London, UK" gives title "Soho" and subtitle "London, UK"
     * after trim. With no comma or a null address, the whole value is the title and the subtitle
     * is set to "" so an older one is cleared.
     */
    private void setActionBarTitle(String address) {
		String top=null;
		String bottom=null;
		
		// Text before the first comma is the title, the rest the subtitle
		if(address!=null&&address.contains(",")) {
			top = address.substring(0,address.indexOf(","));
			bottom = address.substring(address.indexOf(",")+1);
			
		}else {
			top = address;
		}
		
		getSupportActionBar().setTitle(top);
		if(!TextUtils.isEmpty(bottom))
			getSupportActionBar().setSubtitle(bottom.trim());
		else
			getSupportActionBar().setSubtitle("");
	}
    
    @Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(0,R.anim.slide_out_to_bottom);
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// A screen opened from a notification or link goes on to the explore screen after back.
    	if(fromNotification)
    		showExplore();
    }
    
    public void setupTabs() {
    	if(tabsInitialized)
    		return;
    	
		NearbyPagerAdapter pagerAdapter = new NearbyPagerAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// A limit of 3 covers the other two pages, so all three fragments stay alive and the
		// stored references remain usable.
		pager.setOffscreenPageLimit(3);
		
		TabLayout indicator = (TabLayout) findViewById(R.id.indicator);
		indicator.setupWithViewPager(pager);
		// Calling super keeps the pager in step with the tab. The selected fragment gets the
		// current coordinate without a refresh.
		indicator.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager) {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				super.onTabSelected(tab);
				int position = tab.getPosition();
				
				switch(position) {
					case 1:
						if(recentFragment!=null) {
							recentFragment.setLat(latitude);
							recentFragment.setLng(longitude);
						}
						break;
						
					case 2:
						if(distanceFragment!=null) {
							distanceFragment.setLat(latitude);
							distanceFragment.setLng(longitude);
						}
						break;
						
					case 0:
						if(popularFragment!=null) {
							popularFragment.setLat(latitude);
							popularFragment.setLng(longitude);
						}
						
				}
				
				selectedTab = position;
				trackTab(selectedTab);
			}
		});
		
		tabsInitialized = true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A zero lat or lng from search is ignored. Otherwise updateFragmentsLocation builds the
    	// tabs or refreshes them, and the title comes from the returned name or from geocoding.
    	if(resultCode==RESULT_OK&&requestCode==7) {
			double lat = data.getDoubleExtra("lat", 0);
			double lng = data.getDoubleExtra("lng", 0);
			final String placeName = data.getStringExtra("place_name");

			Logger.d("NearbyActivity", "ResponseReceiver: lat = "+lat+" "+lng);
			if(lat!=0&&lng!=0) {
				latitude = lat;
				longitude = lng;
				hasLocation = true;
				
				updateFragmentsLocation();
				
				if(TextUtils.isEmpty(placeName)) {
					
					fetchPlaceName();
					
				} else{
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {	
			        		setActionBarTitle(placeName);
						}
					});
				}
			}
		}
    }
    
    private boolean waitingForLocationSettings;
    
	/**
	 * Called from NearbyFragment's empty state.
	 */
	@Override
	public void onEmptyClick() {
		//Open location settings
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		waitingForLocationSettings = true;		
	}

}
