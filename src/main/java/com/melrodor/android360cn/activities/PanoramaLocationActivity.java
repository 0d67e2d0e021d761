/*
 * Shows one environment's place, date and name, taken from the intent extra "environment", and
 * pins its coordinates on a Baidu map. A marker is first drawn at the raw latitude and longitude.
 * If the environment is not flagged as already in Baidu coordinates, a background task converts
 * them and replaces that marker on the UI thread. The map manager follows the activity lifecycle:
 * it is created in onCreate, started in onResume, stopped in onPause and destroyed in onDestroy.
 */
package com.melrodor.android360cn.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.analytics.tracking.android.EasyTracker;
import com.alriza.api.models.Environment;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.ShareActivity;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360cn.maps.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class PanoramaLocationActivity extends BaseNonSlidingActivity{

	protected String TAG = PanoramaLocationActivity.class.getSimpleName();
	private Environment environment;
	private double lat = 0.f;
	private double lng = 0.f;
	private String place;
	private TextView address;

	BMapManager mBMapMan = null;
	MapView mMapView = null;
	MapController mMapController = null;
	@Bean
	public TmApiClient tmApi;
	ItemizedOverlay<OverlayItem> _markerOverlay = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map manager is created and initialised before setContentView, so it exists when the
        // layout's map view is inflated.
        mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
        setContentView(R.layout.cn_activity_panorama_location);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayUseLogoEnabled(true);


        bar.setTitle(R.string.info);

        mMapView = (MapView)findViewById(R.id.bmapsView);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();


		// Precondition: the launching intent must carry a parcelable under "environment", because
		// its fields are read below with no null check.
		environment = getIntent().getParcelableExtra("environment");


		lat = environment.getLat();
		lng = environment.getLng();

        place = environment.getPhoto_where();

        // A missing place is treated as empty, which hides the address view.
        if (place==null)
            place="";

        address = (TextView) findViewById(R.id.address);

        if (place.equals(""))
            address.setVisibility(View.GONE);
        else
            address.setText(place);

		if (environment.getCreated_at()!=null)
			((TextView)findViewById(R.id.date)).setText(getDateText(environment.getCreated_at()));
		else
			findViewById(R.id.date).setVisibility(View.GONE);		

		if (environment.getName()!=null)
			((TextView)findViewById(R.id.title)).setText(environment.getName());
		else
			findViewById(R.id.title).setVisibility(View.GONE);		

		findViewById(R.id.gallery).setVisibility(View.GONE);
		// GeoPoint takes integer microdegrees, and the cast truncates, so a latitude of 31.5
		// becomes 31500000.
		GeoPoint locationPt = new GeoPoint((int)(lat*1e6), (int)(lng*1e6));
		// The pin overlay is attached to the map before the first marker is added to it.
		_markerOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.ic_map_pin), mMapView);
		mMapView.getOverlays().add(_markerOverlay);
		addOverlay(locationPt);

		// Until the conversion finishes, the marker stays at the unconverted spot.
		if (!environment.isIs_baidu())
			convertToBaidu();

	}


	/**
	 * Runs off the UI thread. On a non-null result it posts reset and then addOverlay, in that
	 * order, so the old pin is cleared before the new one is added. A null result or any exception
	 * leaves the original marker in place.
	 */
	@Background
	void convertToBaidu()
	{
		try {
			GeoPoint newPt = Utils.convertGps2BaiduLocation(lat, lng);
			if (newPt!=null)
			{
				reset();
				addOverlay(newPt);
			}
		} catch (Exception e) {}
	}

	/**
	 * Used both for the initial point and for the converted one. It adds a pin, centres the map on
	 * it at zoom 16 and redraws.
	 */
	@UiThread
	void addOverlay(GeoPoint point)
	{
		OverlayItem item = new OverlayItem(point, "", "");
		_markerOverlay.addItem(item);
		mMapController.setCenter(point);
		mMapController.setZoom(16.0f);
		mMapView.refresh();  
	}

	@UiThread
	void reset()
	{
		// Removes every marker so that only the next added point remains.
		if (_markerOverlay != null)
			_markerOverlay.removeAll();
		mMapView.refresh();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();	
		transitionOnBackPressed();
	}


	@Override
	protected void onDestroy() {
		
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			// Nulling the manager makes the null checks in onPause and onResume skip it.
			mBMapMan = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}


	@Override
	public void onResume() {
		
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    
	    // Analytics failures are swallowed so they cannot disrupt the lifecycle.
	    try
	    {
        EasyTracker.getInstance().activityStart(this);
	    }
	    catch (Exception e){}
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    
	    try
	    {
        EasyTracker.getInstance().activityStop(this);
	    }
	    catch (Exception e){}
	}

    public void showShare(View v)

    {
    	// Opens the share screen with no extras and applies the forward transition.
    	Intent i = new Intent();
		i.setClass(getApplicationContext(), ShareActivity.class);
		startActivity(i);	

		transitionOnNewActivity();    	
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item selection

		boolean result = false;
		
		switch (item.getItemId())
		{

		// The up button finishes the activity and plays the same transition as the back key.
		case android.R.id.home:
			finish();
			transitionOnBackPressed();			
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;

		}
		
		return result;
		
	}
	
	private String getDateText(String creation_date)
	{
		// creation date is parsed as "yyyy-MM-dd HH:mm:ss" in UTC
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The stored timestamp is read as UTC. A null value falls back to the current time, and
		// unparseable text yields an empty string.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		String creation_str = creation_date;
		
		String dateCreated = "";
				
		try {
			
			Date created = null;
			
			if (creation_date==null)
			{
				created = new Date();	
			}
			else
				created = sdf.parse(creation_str);

			GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			gc.setTime(created);
			
						
			Date newDate = gc.getTime();
			
			dateCreated = getCustomDateString(newDate);
			
			return dateCreated;
	
		} catch (ParseException e) {
			
		}    	
    	
    	
		return dateCreated;
		
	}

	public static String getCustomDateString(Date date)
	{
		//custom date formatting
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM d");
		String df = sdf.format(date);
		// Capitalises the month's first letter, since some locales format month names in lower
		// case.
		df=df.substring(0,1).toUpperCase()+df.substring(1);
				
		// getDate gives the day of month in the default time zone. Days 11 to 13 always take "th";
		// otherwise the last digit of the formatted day decides, so day 21 gives "21st", 22 gives
		// "22nd" and 23 gives "23rd".
		if (date.getDate()>10 && date.getDate()<14)
			df+="th, ";
		else if (df.endsWith("1"))
			df+="st, ";
		else if (df.endsWith("2"))
			df+="nd, ";
		else if (df.endsWith("3"))
			df+="rd, ";			
		else
			df+="th, ";		
		
		// The year follows the ", " added above, giving "Month Dth, YYYY".
		sdf = new SimpleDateFormat("yyyy");
		df += sdf.format(date);
		
		return df;
		
	}
}
