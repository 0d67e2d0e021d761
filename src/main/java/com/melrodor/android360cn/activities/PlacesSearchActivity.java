/*
 * Lets the user pick or create a place and returns it as the activity result, with extras
 * found_place and place. At startup it reads panoLat, panoLng, isPhotoTagged and title from the
 * intent. With a usable position it pins that spot on a Baidu map and runs a nearby venue search.
 * Otherwise it uses the app's last known location and switches to add-new-location mode, where
 * tapping the map moves the pin and searches again. getPlaces does the network work on a
 * background thread and passes results to updateUiWithPlaces on the UI thread; the shared
 * isSearching flag drops any search requested while another is running.
 */
package com.melrodor.android360cn.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.analytics.tracking.android.EasyTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alriza.api.FsApiInterface;
import com.alriza.api.models.Category;
import com.alriza.api.models.Location;
import com.alriza.api.models.Place;
import com.alriza.api.models.Venue;
import com.alriza.api.reponses.VenuesResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.adapters.PlacesAdapter;
import com.melrodor.android360.adapters.PlacesInterface;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360cn.maps.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;

@EActivity
public class PlacesSearchActivity extends BaseNonSlidingActivity implements PlacesInterface{
	
	public String TAG = "PlacesSearchActivity";
	public static int PLACE_CONTAINER_TYPE_LIST = 0;
	public static int PLACE_CONTAINER_TYPE_MAP = 1;
	public static int MAP_MODE_BROWSE = 2;
	public static int MAP_MODE_ADD = 3;
	
	private ProgressDialog progress;
    private int placeContainerType = PLACE_CONTAINER_TYPE_LIST;
    private boolean isLocationFound = false;
    private boolean currentLocationEnabled = true;
    private PlacesAdapter placesAdapter;
    private TextView mapPlaceSelectorName;
    /**
     * Scale between degrees and the integer microdegrees held by GeoPoint, e.g. 116.404 degrees is
     * 116404000.
     */
    private int MILLION = (int) (1E6);
    private View emptyLoadingView;
    private View emptyNoPlacesView;
    private View emptyNoNetwork;
    private Button findCurrentLocation;
    private PullToRefreshListView placeListView;
    private int currentPlaceIndex;
    /**
     * GPS position in degrees that every search is centred on; startup and fetchLastPlace treat
     * zero coordinates as unknown.
     */
    private double panoLat = 0;
    private double panoLng = 0;
    private boolean isPhotoTagged = false;
    private ArrayList<Place> places;
    /**
     * Pins handed to _markerOverlay; addMarkerToMap passes the whole list each time, so the list
     * is cleared together with the overlay before a new pin is placed.
     */
    private ArrayList<OverlayItem> markers;
    private EditText newPlaceName;
    private GeoPoint newLocation;
    /**
     * Set by getPlaces when a search starts and cleared by updateUiWithPlaces or the failure path;
     * while it is true, further getPlaces calls do nothing.
     */
    private boolean isSearching = false;
    /**
     * Map taps move the pin and search again only while this is true; onClickAddNewLocation sets
     * it.
     */
    private boolean addingNewLocation = false;
    private boolean doNotOverwriteInReceiver = true;
    TextView search;
    TextView create;

	@RestService
	public FsApiInterface fsApiInterface;

	@Bean
	public TmApiClient tmApi;
    /**
     * Type and name of the latest getPlaces call, reused by the no-network retry.
     */
    String placeType;
    String placeName;
    Place mPlace;
    BMapManager mBMapMan=null;
	MapView mMapView =null;
	MapController mMapController=null;
	MarkerOverlay _markerOverlay=null;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		* BMapManager has to be initialized with the map key before the map view is inflated.
		*/
		mBMapMan = new BMapManager(getApplication());
	    mBMapMan.init("YOUR_BAIDU_MAP_KEY",null); 			
		setContentView(R.layout.cn_activity_places_search);
		
		mapPlaceSelectorName = (TextView)findViewById(R.id.map_place_selector_name);
		
		newPlaceName = (EditText) findViewById(R.id.new_place_name);
		search = (TextView)findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performSearch(newPlaceName.getText().toString());
			}
		});
		
		create = (TextView)findViewById(R.id.create);
		create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDone(v);
			}
		});
		
		Intent i = getIntent();
		// Missing extras fall back to 0 and false, which sends startup down the
		// last-known-location branch below.
		panoLat =  i.getDoubleExtra("panoLat",0);
		panoLng = i.getDoubleExtra("panoLng",0);
		isPhotoTagged = i.getBooleanExtra("isPhotoTagged",false);
		String title = i.getStringExtra("title");
		if(title!=null){
		  // The title length is kept so the text-change handler can skip the change made by the
		  // next setText; fetchMapSelector then reverse-geocodes the intent's position into the
		  // selector label.
		  titleCount = title.length();
		  newPlaceName.setText(title);
		fetchMapSelector();
		}

		placeListView = (PullToRefreshListView)findViewById(R.id.places_list);
		placeListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		placesAdapter = new PlacesAdapter(PlacesSearchActivity.this);
		
		// Each is inflated once and swapped in as the list's empty view to show loading, no
		// results or a network failure.
		emptyLoadingView = getLayoutInflater().inflate(R.layout.empty_view_loading, null);
		emptyNoPlacesView = getLayoutInflater().inflate(R.layout.empty_view_no_places, null);
		emptyNoNetwork = getLayoutInflater().inflate(R.layout.empty_view_network_alert, null);
		
		placeListView.getRefreshableView().setAdapter(placesAdapter);
		
		// The list starts with the loading view, so an empty list reads as a search in progress.
		setLoadingEmptyView();
		
    	ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_custom_places_map_search);
		// The done button lives in the custom action bar view, so it can only be looked up after
		// setCustomView.
		TextView done = (TextView) actionBar.getCustomView().findViewById(R.id.done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDone(v);
			}
		});
		
		// Both lists must exist before the branch below, where addMarkerToMap adds to markers and
		// onClickAddNewLocation clears both.
		places = new ArrayList<Place>();
		markers =new ArrayList<OverlayItem>();
		
		
		/*
		* setupMapIfNeeded,Creating a map view and baidu map controller.
		* and also we are adding the Marker overlay to our mMapview Control.
		*/
		setupMapIfNeeded();
		
		Logger.d(TAG,"PlacesSearch, "+panoLat+" "+panoLng+" "+isPhotoTagged);
		
		// A search runs near the intent's position when both coordinates are non-zero or the photo
		// is flagged as tagged; e.g. 31.2, 121.5 takes this branch, while 0, 121.5 without the
		// flag falls through to the last known location.
		if ((Double.compare(panoLat, 0) != 0 && Double.compare(panoLng, 0) != 0) || isPhotoTagged) {
			Logger.d(TAG,"PlacesSearch, Fetching from panoLat and panoLng");
			
			// The pin is drawn at the Baidu-converted point, while the search uses the raw GPS
			// coordinates with count 10, start 0 and radius 1.
			GeoPoint point = Utils.convertGps2BaiduLocation(panoLat, panoLng);
			addMarkerToMap(point, "");
			
    		doNotOverwriteInReceiver = true;
    		
			getPlaces("nearby", panoLat, panoLng, 10, 0 , 1,"");
			
		}
		else{
			Logger.d(TAG,"PlacesSearch, Fetching last place");
			// With no position, the code falls back to the last known location and opens
			// add-new-location mode so that a map tap can choose the spot.
			fetchLastPlace();
			onClickAddNewLocation();
		}
		
		setupMapListeners();
	
	}
    private void setupMapIfNeeded() {    	
    	
    mMapView = (MapView)findViewById(R.id.bmapsView);
    mMapView.setBuiltInZoomControls(true);
    	
	mMapController=mMapView.getController();
	mMapController.setZoom(16);
    
	
    // The overlay is created and attached only once, so a repeated call reuses it and keeps its
    // pins.
    if ( _markerOverlay == null ) {
    	    Drawable marker = getResources().getDrawable( R.drawable.ic_map_pin  );
    	    _markerOverlay = new MarkerOverlay(this,marker,mMapView);
	        mMapView.getOverlays().add(_markerOverlay);
	    }
    
    }
    
    private OverlayItem addMarkerToMap(GeoPoint P,String place) {
    	
    	// Returns null without touching markers when there is no map view.
    	if ( mMapView == null ) return null;
    	
    	
    	OverlayItem marker =  new OverlayItem( P, place, "" ); 
    	/** add marker into markerOverlay
    	*
    	*/
    	
    	markers.add(marker);
    	// The overlay receives the whole markers list, not just the new pin, so callers clear
    	// markers and reset the overlay first to avoid repeating earlier pins.
    	_markerOverlay.addItem(markers);
    	
    	/**
    	* Move the map view to the center mark 
    	*/
    	mMapController.setCenter(P);
    	/**
    	* to refresh map view
    	*/
    	mMapView.refresh(); 
    	
    	return marker;
    }
    
    private void setupMapListeners() {
	
	if ( mMapView == null )       
		return ;
	
	mMapView.regMapTouchListner(new MKMapTouchListener() {
		
		@Override
		public void onMapClick(GeoPoint point) {
			Logger.d(TAG,"onMapClick called");
			// Taps do nothing outside add-new-location mode. Clearing the name fires the
			// text-change handler, which hides the not-geotagged layout because the text is empty.
			if(addingNewLocation){
				findViewById(R.id.expand_map).setVisibility(View.VISIBLE);
				findViewById(R.id.new_location_header).setVisibility(View.GONE);
				findViewById(R.id.geotagged_layout).setVisibility(View.VISIBLE);
				newPlaceName.setText("");
				fetchMapSelector();
				// Map points hold microdegrees, e.g. 39915000 / 1000000 = 39.915. These
				// coordinates come from the Baidu map and are mapped back to GPS by removing
				// the local map offset before being used as the search centre.
				double baiduLat = (double)point.getLatitudeE6()/(double)MILLION;
				double baiduLng = (double)point.getLongitudeE6()/(double)MILLION;
				GeoPoint shifted = Utils.convertGps2BaiduLocation(baiduLat, baiduLng);
				// The local offset is estimated by converting the map point as if it were GPS,
				// then subtracted once. For example, 39.915 on the map converting to 39.921 gives
				// a GPS latitude of 2*39.915 - 39.921 = 39.909. If the conversion returns null,
				// the map value is used unchanged.
				panoLat = shifted==null ? baiduLat : 2*baiduLat - (double)shifted.getLatitudeE6()/(double)MILLION;
				panoLng = shifted==null ? baiduLng : 2*baiduLng - (double)shifted.getLongitudeE6()/(double)MILLION;
				
				// Old pins are cleared before the tapped one is placed, and the search then runs
				// near the new GPS position.
				markers.clear();
				if(_markerOverlay!=null){
			        reset();
				}
				addMarkerToMap(point,placeName);

		   		getPlaces("nearby", panoLat, panoLng, 10, 0 , 1,"");
			}
		}
		
		
		@Override
		public void onMapDoubleClick(GeoPoint point) {
			
		}
		
		@Override
		public void onMapLongClick(GeoPoint point) {
			
		}
	});		
	  
    
}
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	transitionOnBackPressed();
    }
    
    @Override
    protected void onDestroy() {
        // The map view is destroyed before the map manager, and the manager is then set to null so
        // the null checks elsewhere skip it.
        mMapView.destroy();
	    if( mBMapMan!=null ){
	    	mBMapMan.destroy();
	    	mBMapMan = null;
	    }
	    
        super.onDestroy();
    }
    

    @Override
    protected void onPause() {
        // The map manager is stopped here and restarted in onResume, following the map view's own
        // pause and resume.
        mMapView.onPause();
	    if(mBMapMan!=null){
	    	mBMapMan.stop();
	    }
        super.onPause();
    }
    
    @Override
    public void onResume() {
        mMapView.onResume();
        if(mBMapMan!=null){
            mBMapMan.start();
        }
        super.onResume();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean ret = true;
	    switch (item.getItemId()) {
	    // Home closes the screen without calling setResult, so the caller gets no place.
	    case android.R.id.home:{
			finish();
			transitionOnBackPressed();
		}break;
	    default: ret = super.onOptionsItemSelected(item);
        }
	    return ret;
	}
	
	private void fetchLastPlace(){
	    	// When the app-wide last location is null, nothing changes: panoLat and panoLng keep
	    	// their intent values and isLocationFound stays false.
	    	if (AlriZa360App.lastLocation != null) {
	    		panoLat = AlriZa360App.lastLocation.getLatitude();
	    		panoLng = AlriZa360App.lastLocation.getLongitude();
	    		isLocationFound = true;
	    		// A nearby search runs when the last location is known (not both 0), no search is
	    		// in progress and current location is enabled.
	    		if(!(panoLat==0 && panoLng==0) && !isSearching && currentLocationEnabled) {
		    		getPlaces("nearby", panoLat, panoLng, 10, 0 , 1,"");
		    	}
	    		 
	    	}
	    }

	@Override
	protected void onStart() {
		super.onStart();
		try{
			 // Analytics errors are caught here so that a tracking failure does not break this
			 // lifecycle call.
			 EasyTracker.getInstance().activityStart(this);
		}catch(Exception e){
			
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try{
			 EasyTracker.getInstance().activityStop(this);
		}catch(Exception e){
			
		}
	}

	@Override
	public void setPlace(Place place) {
		// PlacesInterface callback; it returns the given place as is, with found_place set, and
		// closes the screen.
		Intent data = new Intent();
		data.putExtra("found_place", true);
		data.putExtra("place", place);
		setResult(RESULT_OK, data);
		finish();
	}
	
	public void onDone(View v){
		String placeName = newPlaceName.getText().toString();
		// With no place chosen yet, a new Place is built from the current GPS position. Typed text
		// then becomes both its name and its address, and empty text leaves both unset.
		if (mPlace==null){
			mPlace = new Place();
			mPlace.setLat(panoLat);
			mPlace.setLng(panoLng);
		}
		if(!"".equals(placeName)){
			mPlace.setAddress(newPlaceName.getText().toString());
			mPlace.setName(newPlaceName.getText().toString());
		}
		Intent data = new Intent();
		data.putExtra("found_place", true);
		data.putExtra("place", mPlace);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Click (resName = {"addNewLocation", "expandMap"})
	public void onClickAddNewLocation(){
		// Shows the new-location header, hides the map expander and the geotagged layout, and
		// empties the pins and the place list so the next map tap starts fresh.
		findViewById(R.id.expand_map).setVisibility(View.GONE);
		findViewById(R.id.new_location_header).setVisibility(View.VISIBLE);
		findViewById(R.id.geotagged_layout).setVisibility(View.GONE);
	    markers.clear();
		if(_markerOverlay!=null){
	        reset();
		}
		if(places!=null){
		  places.clear();
		  placesAdapter.notifyDataSetChanged();
		}
		
		addingNewLocation = true;

	}
	
	private void performSearch(String newPlace) {
		// The dialog is indeterminate and cancelable, and updateUiWithPlaces dismisses it. This
		// search uses suggest-nearby with the typed name and 20 results. If a search is already
		// running the call is dropped, and the dialog closes when that earlier search finishes.
		progress = ProgressDialog.show(this, getString(R.string.searching), getString(R.string.searching_for)+" "+newPlace, true, true);
	    	getPlaces("suggest-nearby", panoLat, panoLng, 20, 0 , 1,newPlace);
		
	}
	
	@UiThread
	public void setLoadingEmptyView(){
		placeListView.getRefreshableView().setEmptyView(emptyLoadingView);
	}
	
	@UiThread
	public void setNoPlaceEmptyView(){
		placeListView.getRefreshableView().setEmptyView(emptyNoPlacesView);
	}
	
	@UiThread
	public void setNoNetworkEmptyView(){
		// Tapping the no-network view repeats the last search type and name at the current
		// position with 10 results; each call replaces the previous listener.
		placeListView.getRefreshableView().setEmptyView(emptyNoNetwork);
		RelativeLayout emptyViewContainer = (RelativeLayout)emptyNoNetwork.findViewById(R.id.empty_view_container);
		emptyViewContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPlaces(placeType, panoLat, panoLng, 10, 0 , 1, placeName);
			}
		});
	}

	
	@Background
	public void getPlaces(String type, double lat, double lng, int count, int start, double radius, String name){
		// Type and name are stored before the guard, so even a dropped call changes what the
		// no-network retry repeats.
		placeType = type;
		placeName = name;
		try {
			
		    if(!isSearching) {
		    	setLoadingEmptyView();		    	
				isSearching = true;
				// The search centre is sent as lat,lng text, e.g. 31.23,121.47.
				String ll = String.valueOf(lat) + "," + String.valueOf(lng);
				ArrayList<Venue> venues = new ArrayList<Venue>();
				
				try {
					
					// blockingFirst waits on this background thread for the first response. Any
					// failure here leaves venues empty, which ends as an empty list with the
					// no-place view rather than the no-network view.
					VenuesResponse venuesResponse = fsApiInterface.getPlaces(ll,  name, count, start, radius).blockingFirst();
					venues = venuesResponse.getResponse().getVenues();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This local list hides the field of the same name; the field is only replaced on
				// the UI thread, in updateUiWithPlaces.
				ArrayList<Place> places = new ArrayList<Place>();
				for (Venue venue : venues) {
					places.add(venue.getAsPlace());
					Logger.d(TAG,"name:"+venue.getName());
					Location location =  venue.getLocation();
					if(location!=null){
						Logger.d(TAG,"location:"+location.getDistance());
					}
					ArrayList<Category> fscategories = venue.getCategories();
					if(fscategories!=null && fscategories.size()>0){
						Logger.d(TAG,"Name:"+fscategories.get(0).getName());
					}
				}
				
				// A blank Place is added as the last row only when there are results, so an empty
				// search stays empty and shows the no-place view.
				if (places.size()!=0){
					places.add(new Place());
				}
				Place place;
				for(int i=0;i<places.size();i++){
					place = places.get(i);
					
					// Every place, including the blank one, gets Baidu display coordinates; when
					// the conversion returns null, its Baidu fields are left as they were.
					GeoPoint point = Utils.convertGps2BaiduLocation(place.getLat(),place.getLng());
					if(point!=null){
					  place.setLatBaidu((double)point.getLatitudeE6()/(double)MILLION);
					  place.setLngBaidu((double)point.getLongitudeE6()/(double)MILLION);
					}

				}
				updateUiWithPlaces(places);
		    }
	
		} catch (Exception e) {
			e.printStackTrace();
			isSearching = false;
			setNoNetworkEmptyView();
		}
	}
	
	@UiThread
	public void showNoPlaceFoundDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.no_result)).setTitle(getString(R.string.sorry_place_not_found));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
	}
	
	
	@UiThread
	public void updateUiWithPlaces(ArrayList<Place> newPlaces){
		// The dialog from performSearch is dismissed, then isSearching is cleared so the next
		// search can start.
		if(progress!=null && progress.isShowing()){
			progress.dismiss();
		}
		
		isSearching = false;
		
		places = newPlaces;
		Logger.d(TAG,"Setting places " + places.size());
		placesAdapter.setPlaces(places);
		placesAdapter.notifyDataSetChanged();
		// After any result arrives, the empty view changes from loading to no places, so an empty
		// list now reads as no results.
		setNoPlaceEmptyView();
	}
	
	/**
	 * Length of the intent title; it is non-zero only until the handler below acts on a change.
	 */
	int titleCount = 0;
	@TextChange(resName = "newPlaceName")
    void onTextChangesOnHelloTextView(CharSequence text, TextView hello, int before, int start, int count) {
		// skip the change caused by filling in the title passed with the intent
		if (count==titleCount && titleCount!=0) return;
		// The not-geotagged layout shows only while there is text. The search and create labels
		// repeat the text, e.g. typing Cafe gives a create label ending in "Cafe".
		findViewById(R.id.not_geotagged_layout).setVisibility(text.length()==0?View.GONE:View.VISIBLE);
		String searchtext = getString(R.string.search)+" \""+text+"\" & "+getString(R.string.nearby_places);
		
		search.setText(searchtext);
		create.setText(getString(R.string.create)+" \""+text+"\"");
		
		// Until this reset, any change that inserts exactly titleCount characters is skipped as
		// well.
		titleCount = 0;
    }
	
	  @Background
	    public void fetchMapSelector() {
	    	// Reverse geocoding blocks, so it runs on a background thread and the label is set
	    	// back on the UI thread.
	    	String placeName = convertPointToLocation(panoLat, panoLng);
	    	setMapSelector(placeName);
	    }
	    
	    @UiThread
	    public void setMapSelector(String placeName) {
	    	mapPlaceSelectorName.setText(placeName);
	    }
    public String convertPointToLocation(double Lat,double Long) {
      // Coordinates are cut to whole microdegrees and back, e.g. 39.9150007 becomes 39915000 and
      // then 39.915.
      GeoPoint point = new GeoPoint((int)(Lat* 1e6), (int)(  Long* 1e6 ));
      String address = "";
      String fulladdress = "";
      Geocoder geoCoder = new Geocoder(
              getBaseContext(), Locale.getDefault());
      try { 
          // Only one result is requested; fulladdress joins all its address lines but is only
          // logged.
          List<Address> addresses = geoCoder.getFromLocation(
          point.getLatitudeE6()  / 1E6, 
          point.getLongitudeE6() / 1E6, 1);

          if (addresses.size() > 0) 
           {
  		for (int index=0; 
		index <= addresses.get(0).getMaxAddressLineIndex(); index++)
		  fulladdress += addresses.get(0).getAddressLine(index) + " ";
                   
		
                 // The label is built as sub-locality, then locality with a trailing comma, then
                 // country, each added only when present.
                 if(addresses.get(0).getSubLocality()!=null)
             address +=addresses.get(0).getSubLocality() +" ";
	         // Getting locality from the obtained address
          if(addresses.get(0).getLocality() != null)
        	  address +=addresses.get(0).getLocality() + ", ";
                 // Getting country from the obtained address
          
          if(addresses.get(0).getCountryName()!=null)
          address +=addresses.get(0).getCountryName();
           }
      } catch (IOException e) {         
       // The IOException can only come from the lookup, before any text is added, so the method
       // returns an empty string.
       e.printStackTrace();
      }  
      Logger.i(TAG, "address:"+address +"\nfull address:"+fulladdress);
      return address;
  }
    
    GeoPoint getGeoPoint(Place mPlace){
    	 // Builds a map point from a place's Baidu coordinates, e.g. 39.915 becomes 39915000
    	 // microdegrees.
    	 GeoPoint point =
    			   new GeoPoint((int) ((mPlace.getLatBaidu()*(double)MILLION)), (int) ((mPlace.getLngBaidu()*(double)MILLION)));
    			  return (GeoPoint) point; 
    }
    
    /**
     * Overlay that holds the map pins and draws them with the drawable passed to its constructor.
     */
    class MarkerOverlay extends ItemizedOverlay<OverlayItem> {

    	/**
    	* Activity for the placessearch object
    	*/
    	
		Activity _activity = null;
		/**
		* A user interface element the user can tap(click) to perform an action.
		*
		*/
		Button _button = null;
		/**
		* The map view this overlay belongs to
		*/
		MapView _mapView=null;

		/**
		 * To initialize the Marker overlay
		 * @param baseActivity
		 * @param marker
		 */

		public MarkerOverlay( Activity baseActivity, Drawable marker, MapView mMapView ) {
			
			
			/**
			* intialise the base class 
			*/
			super(marker,mMapView);

			_activity = baseActivity;

			_button = new Button( _activity );
			
			_button.setBackgroundResource( R.drawable.ic_map_pin );
			_mapView = mMapView;

		}
		
		@Override
		protected boolean onTap( int index ) {
			// Both tap handlers return false, reporting taps on the overlay as not handled.
			return false;
		}
		

		@Override
		public boolean onTap( GeoPoint point, MapView mapView ) {
			return false;
		}
		
	}

    /**
	    * clears all the items from the overlay and call refresh.
	 */
    private void reset() {
	// Empties the overlay and redraws the map; mMapView must already exist, because refresh runs
	// even when there is no overlay.
	if ( _markerOverlay != null    ) {
	    _markerOverlay.removeAll();
	}
	mMapView.refresh();
    }
    
}
