/*
 * Shows a fixed list of five app themes and lets the user preview, apply or buy each one.
 * ThemesAdapter builds each row from arrays indexed by theme number, and both click listeners read
 * that theme number from the clicked view's tag. Buying goes through PurchaseHelper with
 * EFFECT_PURCHASE_CODE, and the result comes back through onActivityResult. On a completed
 * purchase the purchase is posted to the API on a background thread, and saveTheme stores the
 * theme and closes the screen. Previewing and applying post analytics events the same way.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.UserPurchases;
import app.features.DeviceUtils;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.TmApiDebugClient;
import com.melrodor.android360.upgrades.IPurchaseHelperListener;
import com.melrodor.android360.upgrades.PurchaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class ThemesActivity extends BaseNonSlidingActivity {
	
	private static String TAG="ThemesActivity";
	
	private ThemesAdapter themesAdapter;
	@Bean
	public TmApiClient tmApi;
	@Bean
	TmApiDebugClient tmApiDebug;
	
	
	private PullToRefreshListView listView;
	private PurchaseHelper purchaseHelper;
	/**
	 * onActivityResult uses this code to send only the purchase flow's results to PurchaseHelper,
	 * so it must not collide with other request codes this activity handles.
	 */
	private static final int EFFECT_PURCHASE_CODE = 999;
	
	/**
	 * finish() reports RESULT_OK only while this is true.
	 */
	boolean result = false;

	private int start = 0;
	/**
	 * Maps a list row to a theme index: row 0 shows theme 1, row 2 shows theme 4 and row 4 shows
	 * theme 0. getView uses it for both the image lookup and the click tags, so listeners always
	 * receive a theme index, not a row.
	 */
	final int [] themeOrder = {1,2,4,3,0};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_themes);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		
		themesAdapter = new ThemesAdapter(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.blogs_list);
		listView.setAdapter(themesAdapter);
		listView.getRefreshableView().setAdapter(themesAdapter);
		// Pull-to-refresh is turned off, so the widget acts as a plain list.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		listView.getRefreshableView().setEmptyView(findViewById(android.R.id.empty));
		
		// Of the listener's callbacks, only onPurchaseComplete does any work.
		purchaseHelper = PurchaseHelper.getInstance(this, new PurchaseHelperListener());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the purchase request code is handed to the helper. Every other result goes to the
		// superclass.
		if (requestCode == EFFECT_PURCHASE_CODE) {
			purchaseHelper.handleActivityResult(requestCode, resultCode, data);
			
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	private class PurchaseHelperListener implements IPurchaseHelperListener
	{

		@Override
		public void showMessage(String msg) {
			
		}

		@Override
		public void onPurchaseComplete(String purchase_id, String order_id, long time, String token, String signed_data) {
			// The purchase is recorded as "paid" in the background. The purchase id is then mapped
			// back to its theme index, and that theme is saved, which also finishes the activity.
			postPurchaseToApi(order_id, time, token, signed_data, purchase_id, "paid");
			saveTheme(AlriZa360App.getThemeForPurchaseId(purchase_id));
		}

		@Override
		public void onPurchaseCanceled() {
			
		}

		@Override
		public void onQueryComplete() {
		
		}
		
	}

	@Background
	public void postPurchaseToApi(String order_id, long purchase_time, String token, String signature, String upgrade_id, String upgrade_type) {
		try 
		{
			UserPurchases purchase = new UserPurchases();
			purchase.setOrder_id(order_id);
			purchase.setPurchase_time(purchase_time);
			purchase.setToken(token);
			purchase.setSignature(signature);
			purchase.setPurchase(upgrade_id);
			purchase.setUpgrade_type(upgrade_type);
			tmApi.client(TAG, "postUserPurchase").postUserPurchase(session.getUser_id(), session.getUser_id(), session.getAccess_token(), purchase);
		}
		catch (Exception e) {
			
		}
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  try {
		  
		  // Analytics start and stop are paired with onStart and onStop. Their exceptions are
		  // ignored so tracking cannot break the lifecycle.
		  EasyTracker.getInstance().activityStart(this);
		  
	  }
	  catch(Exception e) {
		  
	  }
	}

	@Override
	public void onStop() {
	  super.onStop();
	  try {
		  EasyTracker.getInstance().activityStop(this);
		  
	  }
	  catch(Exception e) {
		  
	  }
	}
	
	@Override
	public void onBackPressed() {
		// The transition is requested before super.onBackPressed() finishes the activity.
		transitionOnBackPressed();
		super.onBackPressed();
	}
	
	@Override
	public void finish() {
		Intent data = new Intent();
		setResult(result?RESULT_OK:RESULT_CANCELED, data);
		super.finish();
	}
	
	 @Override
    public void onResume() {
    	super.onResume();
    	
    	
    }
    
    
	/**
	 * Hides the loading indicator and shows the empty-list message. Both views sit inside the
	 * list's empty view.
	 */
	void showListEmpty(){
			findViewById(R.id.empty_loading).setVisibility(View.GONE);
			findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
	}
	
	
	
	public TmApiClient getApiClient()
	{
		return tmApi;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		
		boolean ret = false;
		
		switch (mi.getItemId()) 
		{
			case android.R.id.home:
			{
				// The activity finishes first, which sets the result code, and then the back
				// transition is applied.
				finish();
				
				transitionOnBackPressed();
				ret = true;
			}
			break;
			
			default:
			{
				ret = super.onOptionsItemSelected(mi);
			}
		}
		return ret;
	}

	private String getDateText()
	{
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		// The literal 'Z' in the pattern is only correct because the formatter is forced to UTC
		// here.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		return sdf.format(new Date());
	}

	/**
	 * Produces one row per theme. Each row holds a preview area, a buy or use button and an active
	 * marker.
	 */
	public class ThemesAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private final Context context;
		private final int displayWidth;
		private final int displayHeight;
		
		public ThemesAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			displayWidth = DeviceUtils.getDisplayWidth(context);
			// The row image height is a fixed fraction of the screen width. For a width of 1080
			// px, 1080 × 0.42918456 ≈ 463.5, which is truncated to 463.
			displayHeight = (int) (displayWidth*0.42918456f);
		}

		@Override
		public int getCount() {
			// The count is fixed at five, matching the lengths of themeOrder and themeImg.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			// There is no item object; getView builds each row straight from the arrays.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Indexed by theme index, not by row, so the order must agree with AlriZa360App's theme
		 * numbering.
		 */
		final int [] themeImg = 
		{
				R.drawable.themes_settings_cosmos,
				R.drawable.themes_settings_earthrise,
				R.drawable.themes_settings_gotham,
				R.drawable.themes_settings_neuromance,
				R.drawable.themes_settings_treehugger
		};
		
		
		final int [] themeTitles = 
		{
				R.string.cosmos,
				R.string.earthrise,
				R.string.gotham,
				R.string.neuromance,
				R.string.treehugger
		};
		
		final View.OnClickListener previewListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The tag holds the theme index that getView set through themeOrder.
				int pos = (Integer)view.getTag();
				
				postAnalytics(new AppAnalytics("ui_action", "button_press", "preview_"+AlriZa360App.getThemeName(pos), deviceId));
				
				// Previewing changes only the in-memory theme, with no preferences write, and then
				// closes the screen.
				AlriZa360App.setsTheme(pos);
				
				finish();
				
				
			}
		};
		
		final View.OnClickListener buyListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				int pos = (Integer)view.getTag();
				
				// An owned theme is applied at once. Otherwise a purchase starts, and its outcome
				// arrives through onActivityResult and then onPurchaseComplete.
				if(AlriZa360App.isThemeBought(context, pos))
				{
					saveTheme(pos);
					postAnalytics(new AppAnalytics("ui_action", "button_press", "set_"+AlriZa360App.getThemeName(pos), deviceId));
				}
				else
				{
					purchaseHelper.buy(AlriZa360App.getPurchaseIdForTheme(pos),EFFECT_PURCHASE_CODE);
				}
				
			}
		};
		
		
		
		@Override
		public View getView(int position, View vw, ViewGroup par) {
			
			View itemView = vw;
			// Recycled rows are reused, so every view property is reset below for the current
			// position.
			if( itemView == null ) {
				itemView = inflater.inflate(R.layout.item_theme, par, false);
			}
			
			ImageView img = (ImageView) itemView.findViewById(R.id.blog_thumb);
			img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayHeight));
			View buy_parent = itemView.findViewById(R.id.buy_parent);
			View active_parent = itemView.findViewById(R.id.active_parent);
			
			View container = itemView.findViewById(R.id.preview_container);
			container.setOnClickListener(previewListener);
			// Both containers carry the same theme index, so either listener can find its theme.
			container.setTag(themeOrder[position]);
			
			container = itemView.findViewById(R.id.buy_container);
			container.setOnClickListener(buyListener);
			container.setTag(themeOrder[position]);
			
			TextView buy = (TextView) itemView.findViewById(R.id.buy);
			
			img.setBackgroundResource(themeImg[themeOrder[position]]);
			
			boolean isActive = AlriZa360App.getsTheme()==themeOrder[position];
			boolean isBought = AlriZa360App.isThemeBought(context, themeOrder[position]);
			// The buy button is hidden only when the theme is both bought and active. A bought
			// theme that is not active shows "use", and an unbought theme shows "buy".
			buy_parent.setVisibility((!isBought||!isActive)?View.VISIBLE:View.GONE);
			buy.setText(isBought?R.string.use : R.string.buy);
			
			active_parent.setVisibility(isActive?View.VISIBLE:View.GONE);
			

			
			return itemView;
		}
		
	}
	
	
	

	
	public void saveTheme(int theme)
	{
		// Stores the theme under "app_theme" and updates the in-memory value, then closes the
		// screen. In-app purchases and the buy listener both reach this method.
		prefs.putInt("app_theme", theme);
		AlriZa360App.setsTheme(theme);
		
		
		finish();
		
	}
	
	@Background
	public void postAnalytics(AppAnalytics a)
	{
		try
		{
			// Analytics go through the debug client with a zero id and an empty string. Failures
			// are swallowed.
			tmApiDebug.client(TAG, "postAnalytics").postAnalytics(0L, "", a);
		}
		catch(Exception e)
		{
			
		}
	}

}
