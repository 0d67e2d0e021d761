/*
 * Shows a user's travelled miles: a formatted total, a three-page explainer with an animated
 * counter, and a Baidu map with a pin for each fetched location joined by a polyline. onCreate
 * reads the user id and total from the intent and builds the explainer. On a first visit, judged
 * by the "miles_calculated" preference, it shows the explainer; otherwise it calls getMiles right
 * away. getMiles runs in the background, fills latLngs and overlayItems, then hands off to
 * setUpMapIfNeeded on the UI thread to attach overlays and center the map. The explainer's buttons
 * lead to the counter animation, the map or the capture screen, and set the preference so later
 * visits go straight to the map.
 */
package com.melrodor.android360cn.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.analytics.tracking.android.EasyTracker;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Locations;
import com.alriza.api.reponses.LocationsResponse;
import com.melrodor.android360.views.LinePageIndicator;
import app.features.DeviceUtils;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.ProfileActivity_;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.TmApiDebugClient;
import com.melrodor.android360.stitcher.activities.CaptureActivity_;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360cn.maps.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class PanoramaMilesActivity extends BaseNonSlidingActivity implements ViewSwitcher.ViewFactory {

    private static final float ADJUST_MAX_ZOOM = 5.0f;
    
    protected String TAG = "PanoramaMilesActivity";
    
    private final boolean DEBUG = false;


    /**
     * User whose locations are fetched: the "user_id" extra, or the session user when the extra is
     * missing (-1).
     */
    private long userId;

    @Bean
    public TmApiClient tmApi;
    
    
    @Bean
    TmApiDebugClient tmApiDebug;

    /**
     * Converted points in the order the API returns them; the first one centers the map and all of
     * them form the polyline.
     */
    private ArrayList<GeoPoint> latLngs = new ArrayList<GeoPoint>();
    
	BMapManager mBMapMan=null;
	MapView mMapView=null;
	MapController mMapController= null;
	/**
	 * Built off the UI thread in getMiles and only added to the map's overlays later, in
	 * setUpMapIfNeeded.
	 */
	ItemizedOverlay<OverlayItem> overlayItems;
    
    int milesStart = 0;
    /**
     * The session user's mile total, read in initAboutMiles; it picks the button texts, the
     * counter target and the closing message.
     */
    float end = 0;
    String miles = "";

    TextSwitcher counterView;
    LinePageIndicator indicator;
    
    private Button okButton;
    TextView milesHeader, milesFooter;
    
    /**
     * Starts from the "miles_calculated" preference and turns true once the user presses
     * calculate, or when the total is zero or less.
     */
    boolean calculated;
 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// The manager is created here, and the lifecycle methods below start, stop and destroy it
    	// together with the map view.
    	mBMapMan=new BMapManager(getApplication());
    	mBMapMan.init("YOUR_BAIDU_MAP_API_KEY",null);
        
        setContentView(R.layout.cn_activity_panorama_miles);
        
        final ActionBar actionBar = getSupportActionBar();
		
		actionBar.setHomeButtonEnabled(true);
		
		actionBar.setDisplayShowCustomEnabled(true);

		actionBar.setDisplayHomeAsUpEnabled(true);
        
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        
        //enabling it to display default options
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        
        actionBar.setCustomView(R.layout.actionbar_custom_miles_profile);
        actionBar.setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(AlriZa360App.getActionBarColorResForTheme())));
        
        // The profile button sits in the custom action bar view, so its listener is set here
        // rather than through the menu.
        actionBar.getCustomView().findViewById(R.id.profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showProfile(v);
            }
        });
        
                
        mMapView=(MapView)findViewById(R.id.bmapsView);
        mMapView.setBuiltInZoomControls(true);
                //设置启用内置的缩放控件
        mMapController=mMapView.getController();

        Intent i = getIntent();
        userId = i.getLongExtra("user_id", -1);
        
        if(userId==-1){
        	userId=session.getUser_id();
        }
        
        // A missing "miles" extra shows 0.
        setMiles(i.getIntExtra("miles", 0));
        
        initAboutMiles();
        
        // First visit shows the explainer and hides the spinner; later visits hide the explainer
        // and load the map while the spinner stays up.
        if(!prefs.getBoolean("miles_calculated", false)) {
        	findViewById(R.id.loading).setVisibility(View.GONE);
        	findViewById(R.id.about_miles_layout).setVisibility(View.VISIBLE);
        }else {
        	findViewById(R.id.about_miles_layout).setVisibility(View.GONE);
        	getMiles();
        }
        
        
        
	}

    /**
     * Shrinks totals above 1000 to a "k" form with fewer decimals as the number grows, e.g. 1500
     * gives factor 1 and "1.5k", 12345 gives factor 12 and "12.3k", 250000 gives integer division
     * to 250 and "250.0k". Exactly 1000 is not above 1000 and is shown as "1000".
     */
    @UiThread
    void setMiles(int miles) {
    	
    	String milesString = Integer.toString(miles);
    	
    	if(miles>1000) {
    		
    		double dMiles;
    		int factor = miles/1000;
    		if(factor>100)
    			dMiles = (miles/1000);
    		else
    			dMiles = (miles/1000f);
    		
    		if(factor>10)
    			dMiles = Math.round(dMiles * 10d)/10d;
    		else
    			dMiles = Math.round(dMiles * 100d)/100d;
    		
    		milesString = dMiles+"k";
    	
    		int length = milesString.length();
    		
    		// the trailing "k" is drawn smaller and raised
    		SpannableStringBuilder cs = new SpannableStringBuilder(milesString);
    		// Both spans cover only the last character, the "k".
    		cs.setSpan(new SuperscriptSpan(), length-1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		cs.setSpan(new RelativeSizeSpan(0.375f), length-1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		((TextView)findViewById(R.id.miles)).setText(cs);
    		
    	}else
    		((TextView)findViewById(R.id.miles)).setText(Html.fromHtml(milesString));
    	
    }
    
    /**
     * Opens the profile unless this screen was opened from the profile of the same user; either
     * way this activity finishes, so backing out of the profile skips it.
     */
    @Override
    public void showProfile(View v) {
    	postAnalytics(new AppAnalytics("ui_action", "button_press", "milesactivity_profile_button", deviceId));
        
        if(!getIntent().getBooleanExtra("is_from_profile", false) || getIntent().getLongExtra("user_id", -1) != userId) {
			Intent i = new Intent();
	        i.setClass(getApplicationContext(), ProfileActivity_.class);
	        i.putExtra("user_id", userId);
	        startActivity(i);
			transitionOnNewActivity();
        }

        finish(); 
        
    }
   
    
    /**
     * Runs off the UI thread. The overlay is only attached to the map later, in setUpMapIfNeeded
     * on the UI thread. Any exception skips that step and shows the error instead.
     */
    @Background
	public void getMiles() {
    	
    	Logger.d(TAG, "Trying to get miles");
        
        try {
        
	        LocationsResponse response = tmApi.client(TAG,"getMiles").getMiles(userId);
	        
	        ArrayList<Locations> locationsArray = response.getResponse().getLocations();
	
	        Logger.d(TAG, "Received miles " + locationsArray.size());

			overlayItems = new ItemizedOverlay<OverlayItem>(
					getResources().getDrawable(R.drawable.ic_map_pin), mMapView);

		        for(Locations locations:locationsArray) {

					// The helper returns null when it cannot convert; the fallback then builds the
					// point from raw coordinates in microdegrees, e.g. latitude 31.2 becomes
					// 31200000.
					GeoPoint gp =Utils.convertGps2BaiduLocation(locations.getLat(), locations.getLng());
					// fall back to the unconverted coordinates in microdegrees
					if(gp==null)
						gp = new GeoPoint((int) (locations.getLat() * 1E6), (int) (locations.getLng() * 1E6));

		        	latLngs.add(gp);

		        	overlayItems.addItem(new OverlayItem(gp,"",""));

		        }

				// Reached only when the fetch and every conversion succeeded.
				setUpMapIfNeeded();

        } catch (Exception e) {
        	e.printStackTrace();
        	showLoadError();
        }
		
	}    

    @UiThread
    void showLoadError() {
    	findViewById(R.id.loading).setVisibility(View.GONE);
    	showAlriZaToast(getString(R.string.something_went_wrong));
    }
    
	
    /**
     * Hides the spinner, adds the pins, centers on the first point when there is one, then adds
     * the line on top.
     */
    @UiThread
    public void setUpMapIfNeeded() {
    	findViewById(R.id.loading).setVisibility(View.GONE);

		mMapView.getOverlays().add(overlayItems);

		if(!latLngs.isEmpty())
			mMapController.setCenter(latLngs.get(0));

		drawPolyline();

    }
    
    void drawPolyline(){

    	//建立几何图形
		Geometry polygonGeometry = new Geometry();

    	GeoPoint[] latlngsArr = new GeoPoint[latLngs.size()];
		GeoPoint[] latlngsArr1 = latLngs.toArray(latlngsArr);

		polygonGeometry.setPolyLine(latlngsArr1);
		//设定样式
		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		lineColor.red = 240;
		lineColor.green = 145;
		lineColor.blue = 146;
		lineColor.alpha = 204;
		lineSymbol.setLineSymbol( lineColor , 5);
		//生成Graphic对象
		Graphic polygonGraphic = new Graphic(polygonGeometry,lineSymbol);
		//添加Graphic显示
		GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mMapView);
		graphicsOverlay.setData(polygonGraphic);
		//向地图添加图层
		mMapView.getOverlays().add(graphicsOverlay);
		//刷新地图使生效
		mMapView.refresh();
    }

    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        
        transitionOnBackPressed();
    }
    
    @Override
    protected void onDestroy() {
		// The map view is destroyed before the manager; nulling the manager keeps any later pause
		// or resume from touching it.
		mMapView.destroy();
		if(mBMapMan!=null){
			mBMapMan.destroy();
			mBMapMan=null;
		}
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
		mMapView.onPause();
		if(mBMapMan!=null){
			// Stopping here and starting again in onResume keeps the manager's work tied to the
			// visible activity.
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
    protected void onStart() {
        super.onStart();

        // Analytics failures are ignored so tracking never stops the screen.
        try {
        	EasyTracker.getInstance().activityStart(this);
        } catch(Exception e) {
        	
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
        	EasyTracker.getInstance().activityStop(this);
        } catch(Exception e) {
        	
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes like back and uses the same exit transition.
        switch (item.getItemId()) {    
            case android.R.id.home:
            	finish();
            	transitionOnBackPressed();
                return true;
    
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Wires the explainer: pager with indicator, counter switcher, header texts and the close and
     * ok buttons; it must run before updateButtonText and the listeners because they use the views
     * it looks up.
     */
    void initAboutMiles(){
		AboutMilesAdapter adapter = new AboutMilesAdapter();
		ViewPager aboutPager = (ViewPager) findViewById(R.id.about_pager);
		
		aboutPager.setAdapter(adapter);
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(aboutPager);
        
        okButton = (Button)findViewById(R.id.ok);
        
        counterView = (TextSwitcher) findViewById(R.id.counter);
        // The switcher asks makeView for its two child text views, so the factory must be set
        // before any setText.
        counterView.setFactory(this);
        
        
        Logger.d(TAG, "user miles "+session.getUser().getMiles());
        
        end = (float) session.getUser().getMiles();
        
        //animation to fade the text in and out
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this,android.R.anim.fade_out);
        counterView.setInAnimation(in);
        counterView.setOutAnimation(out);
        counterView.setText("0");
        
        milesHeader = (TextView) findViewById(R.id.miles_calculated_header);
        milesFooter = (TextView) findViewById(R.id.miles_calculated_footer);

        findViewById(R.id.no_miles_recorded).setVisibility(View.INVISIBLE);
        
        // Re-read from preferences here, and updateButtonText may switch it to true when the total
        // is zero.
        calculated = prefs.getBoolean("miles_calculated", false);
        
        updateButtonText();
        
        // Close loads the map for the session user when calculated is set, otherwise it just
        // leaves.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postAnalytics(new AppAnalytics("ui_action", "button_press", "milesactivity_close_button", deviceId));
				if(calculated) {
		        	findViewById(R.id.loading).setVisibility(View.VISIBLE);
		        	findViewById(R.id.about_miles_layout).setVisibility(View.GONE);
		        	userId = session.getUser_id();
		            setMiles(session.getUser().getMiles());
		        	getMiles();
				}
				else
					finish();
			}
		});
        
        // With a positive total the first press plays the count and the second loads the map; with
        // no miles it opens capture and leaves. Each branch then saves both preferences, so the
        // next visit skips the explainer.
        okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(end>0) {
					if(!calculated) {
						
						indicator.setCurrentItem(0);
						
						postAnalytics(new AppAnalytics("ui_action", "button_press", "milesactivity_calculate_button", deviceId));
						
						calculated = true;
						updateButtonText();
			            // Totals of 3 or more count up over three seconds; smaller ones are shown
			            // at once as float text, e.g. 2 shows "2.0".
			            if(end>=3)
			            	new CustomCountDownTimer(3000, 100).start();
			            else
			            	counterView.setText(""+end);
					}else {
						postAnalytics(new AppAnalytics("ui_action", "button_press", "milesactivity_show_map_button", deviceId));
						
			        	findViewById(R.id.loading).setVisibility(View.VISIBLE);
			        	findViewById(R.id.about_miles_layout).setVisibility(View.GONE);
			        	userId = session.getUser_id();
			            setMiles(session.getUser().getMiles());
			        	getMiles();
					}
				}else {
					postAnalytics(new AppAnalytics("ui_action", "button_press", "milesactivity_capture_button", deviceId));
					
					startCameraActivity();
					finish();
				}
				prefs.putBoolean("miles_calculated", true);
				prefs.putBoolean("miles_enabled", true);
			}
		});
        
        // Stops parent views from taking the indicator's touches; returning false still lets the
        // indicator handle them.
        indicator.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
			}
		});
		
		// The counter and its texts only show on the first page and are hidden on the others.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				if(arg0==0) {
					setTextViewsVisibility(View.VISIBLE);
				}
				else
					setTextViewsVisibility(View.INVISIBLE);
					
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg4) {
				indicator.getParent().requestDisallowInterceptTouchEvent(true);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
    }
    
    /**
     * Devices with portrait capture choose by the "capture_landscape" preference; others always
     * get the landscape capture screen, named by its class string.
     */
    public void startCameraActivity() {
    	try{
        	EasyTracker.getTracker().sendEvent("ui_action", "button_press", "milesactivity_capture_button", 0L);
        } catch(Exception e) {
        	
        }
        
		Intent i = new Intent();
		
        if(DeviceUtils.isPortraitCaptureSupported()) {
        	
        	if(prefs.getBoolean("capture_landscape", false))
        		i.setClassName(getApplicationContext(), "com.melrodor.android360.stitcher.activities.CaptureLandscapeActivity_");
        	else
        		i.setClass(getApplicationContext(), CaptureActivity_.class);
        } else {
        	 i.setClassName(getApplicationContext(), "com.melrodor.android360.stitcher.activities.CaptureLandscapeActivity_");
        }
       
        startActivity(i);	
		
	}

    /**
     * Sets the header, footer and button for the current step; a total of zero or less skips the
     * count step by marking calculated and offering capture.
     */
    private void updateButtonText() {
    	if(!calculated) {
    		if(end>0) {
    			milesHeader.setText(R.string.miles_calculate_header);
    			milesFooter.setText(R.string.miles_calculate_footer);
        		okButton.setText(R.string.calculate);
    		}
        	else {
        		calculated = true;
    			milesHeader.setText(R.string.miles_0);
    			milesFooter.setText(R.string.miles_0_footer);
        		okButton.setText(R.string.capture_panos);
        	}
    	}else {
    		okButton.setText(R.string.view_map);
    	}
	}

	/**
	 * Counts the switcher up toward end, one tick every interval, then shows the exact total and a
	 * message chosen by its size.
	 */
	class CustomCountDownTimer extends CountDownTimer {

    	int count = 0;
    	
        public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
   
        @Override
        public void onTick(long millisUntilFinished) {
        	// Elapsed share of three seconds times end, e.g. end 600 with 1500 ms left gives 600 -
        	// 1500 * 0.2 = 300.
        	milesStart =(int) (end -  millisUntilFinished*(end/3000));
            miles =   Integer.toString(milesStart);
            counterView.setText(miles);
        }
       
        @Override
        public void onFinish() {
            counterView.setText(""+(int)end);
        	// Thresholds are checked from low to high, so 750 gets the 1000 texts and anything
        	// from 5000 up gets the max texts.
        	if(end<500) {
        		milesHeader.setText(R.string.miles_500);
        		milesFooter.setText(R.string.miles_500_footer);
        	}
            else if(end<1000) {
            	milesHeader.setText(R.string.miles_1000);
        		milesFooter.setText(R.string.miles_1000_footer);
            }
            else if(end<5000) {
            	milesHeader.setText(R.string.miles_5000);
        		milesFooter.setText(R.string.miles_5000_footer);
            }
            else {
            	milesHeader.setText(R.string.miles_max);
        		milesFooter.setText(R.string.miles_max_footer);
            }
        }
    }
      
	/**
	 * Three fixed explainer pages, each inflated from its own layout when the pager asks for it.
	 */
	private class AboutMilesAdapter extends PagerAdapter {

		public AboutMilesAdapter() {
			super();	
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(View collection, int position) {

			LayoutInflater inflater = (LayoutInflater) collection.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			int resId = 0;
			View view=null;
			switch (position) {
			case 0:
				resId = R.layout.about_miles_0;
				view = inflater.inflate(resId, null);
				break;
			case 1:
				resId = R.layout.about_miles_1;
				view = inflater.inflate(resId, null);
				break;
			case 2:
				resId = R.layout.about_miles_2;
				view = inflater.inflate(resId, null);
				break;
			}

			((ViewPager) collection).addView(view, 0);

			// The inflated page is both the added child and the key that isViewFromObject matches.
			return view;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page belongs to its key only when it is the very same view.
			return arg0 == ((View) arg1);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	
	/**
	 * Called by the counter switcher for each of its children, so both text views share this size,
	 * gravity and color.
	 */
	@Override
	public View makeView() {
		TextView t = new TextView(this);
        t.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        t.setTextSize(60);
        t.setTextColor(getResources().getColor(R.color.about_miles_color));
        return t;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 finishes directly and is consumed; other keys go to the superclass.
		if(keyCode == 4) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The counter and title are looked up by id, while header and footer use the fields set in
	 * initAboutMiles.
	 */
	void setTextViewsVisibility(int visibility){
		findViewById(R.id.counter).setVisibility(visibility);
		findViewById(R.id.title_miles).setVisibility(visibility);
		milesHeader.setVisibility(visibility);
		milesFooter.setVisibility(visibility);
	}
	
	/**
	 * Sends the event off the UI thread with the session user's credentials, and ignores any
	 * failure so analytics never interrupts the screen.
	 */
	@Background
    public void postAnalytics(AppAnalytics appAnalytics){
		try {
			tmApiDebug.client(TAG, "postAnalytics").postAnalytics(
					session.getUser_id(), session.getAccess_token(), appAnalytics);
		}catch(Exception e) {
		}
	}
}
