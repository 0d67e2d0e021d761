/*
 * Shows one explore screen chosen by an integer type code. onCreate takes the code either from the
 * "type" query parameter of a deep-link intent, looked up by name in typeNames, or from intent
 * extras, then builds the matching fragment and title and places the fragment in the container.
 * The fragment field is shared: onActivityResult forwards results to it, and show casts it to
 * StreamFragment for moderator removals. onResume reports a screen name for the same code, and a
 * back press on a screen opened from a notification also calls showExplore.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.features.DeviceUtils;

import com.alriza.api.models.Activity;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Environment;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.fragments.explore.FollowingFragment;
import com.melrodor.android360.fragments.explore.PlaceFragment;
import com.melrodor.android360.fragments.explore.PlacesFragment;
import com.melrodor.android360.fragments.explore.ProfileFragment;
import com.melrodor.android360.fragments.explore.StreamFragment;
import com.melrodor.android360.utils.Logger;
import upgrades.UpgradesFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class ExploreFragmentActivity extends BaseNonSlidingActivity {

	
	private static final String TAG = ExploreFragmentActivity.class
			.getSimpleName();
	/**
	 * Built in onCreate; after recreation it is swapped for the fragment the manager restored, so
	 * later callers reach the fragment actually on screen.
	 */
	private Fragment fragment;
	/**
	 * Type code, which is an index into typeNames; it stays 1 (popular) when no code is supplied.
	 */
	private int type = 1;
	/**
	 * Starts from the "from_notification" extra and is forced true for every deep-link action.
	 */
	private boolean fromNotification=false;

	/** The older API client, which ExploreFragmentActivity_ injects. */
	public com.melrodor.android360.api.TmApiClient tmApi;
	
	
	
	/**
	 * A name's position is its type code, because deep links resolve names with indexOf. For
	 * example "places" gives 15, so inserting or reordering entries changes the codes that callers
	 * send. "recent" still loads the "index" stream in onCreate.
	 */
	public static final String[] typeNames = {
		"top_popular",//0
		"popular",//1
		"recent",//2
		"following",//3
		"trending_places",//4
		"popular_places",//5
		"featured_places",//6
		
		"upgrades",//7
		"explore",//8
		"settings",//9
		
		"profile_panoramas",//10
		"app_settings",//11
		"account_settings",//12
		"notifications",//13
		
		"profile",//14
		"places",//15
		"activities",//16
	};
	
	


	 @Override
	    public void finish() {
	        super.finish();
	        
	        // Runs after super.finish so the closing screen slides out to the bottom with no enter
	        // animation (0) for the screen beneath.
	        this.overridePendingTransition(0, R.anim.slide_out_to_bottom);
	 }

	 
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Forwarded so the hosted fragment receives results for requests it started through this
		// activity.
		if(fragment!=null)
			fragment.onActivityResult(requestCode, resultCode, data);
		
		// A successful result for request code 10 is passed on to whoever started this activity,
		// data included.
		if(requestCode==10&&resultCode==RESULT_OK)
		{
			setResult(RESULT_OK,data);
		}
	 }
	 
	 
	 @Override
	 public void onBackPressed() {
		
		super.onBackPressed();
		
		// Normal back handling runs first, then a screen reached from a notification also opens
		// the explore screen.
		if(fromNotification)
		{
			showExplore();
		}
		
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DeviceUtils.applyDimmedTransparentWindow(getWindow());
		
		setContentView(R.layout.activity_explore_fragment);
		
		fromNotification = getIntent().getBooleanExtra("from_notification", false);
		
		
		String action = getIntent().getAction();

		Logger.d(TAG,"action:"+getIntent().getAction());
		
		long userId=-1;
		String username = null;
		
		// Three actions are treated as deep links. For a link such as "?type=following" the code
		// becomes 3; an unknown name falls back to 1, and a missing parameter leaves the default
		// 1.
		if(Intent.ACTION_VIEW.equals(action)||"com.melrodor.android360.notification.ExploreFragmentActivity".equals(action)||"com.melrodor.android360.notification.UserPlacesActivity".equals(action))
		{
			fromNotification=true;
			
			Uri uri = getIntent().getData();
			if(uri!=null)
			{
				String type_name = uri.getQueryParameter("type");
				
				if(type_name!=null)
				{
					type = Arrays.asList(typeNames).indexOf(type_name);
					if(type==-1)
							type=1;
				}
				
			}
			
			// Deep links always use the signed-in user's id; only the extras branch accepts
			// another user or a username.
			userId = session.getUser_id();
		}
		else
		{
			// Extras default to code 1 and to the session user's id when "user_id" is absent.
			type = getIntent().getIntExtra("type", 1);
			userId = getIntent().getLongExtra("user_id", session.getUser_id());
			
			username = getIntent().getStringExtra("username");
		}
		
		final View topBar = (View) findViewById(R.id.close);
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		
		TextView title = (TextView)findViewById(R.id.title);
		
		// Kept for cases that set no title of their own: 10 (profile panoramas) and 16
		// (activities).
		int title_str_id = R.string.panoramas;
		
		// Codes outside the listed cases, such as 17 from an extra, take the default branch and
		// load the popular stream.
		switch(type)
		{
		
		case 1://popular
		default:
			
			
			fragment = StreamFragment.newStreamInstance("popular",userId);
			title_str_id = R.string.popular;
			break;
			
		case 0://top
			
			fragment = StreamFragment.newStreamInstance("top_popular",userId);
			title_str_id = R.string.top_panoramas;
			break;
			
		case 2://recent
			
			fragment = StreamFragment.newStreamInstance("index",userId);
			title_str_id = R.string.recent;
			break;
			
		case 3://following
			
			fragment = new FollowingFragment();
			title_str_id = R.string.following;
			break;
			
			
		case 4://trending_places
			
			
			// The first argument selects the list: 0 for trending, 1 for popular, 2 for featured.
			fragment = PlacesFragment.newInstanceForUser(0,userId);
			title_str_id = R.string.trending;
			break;
			
		case 5://popular places
			
			fragment = PlacesFragment.newInstanceForUser(1,userId);
			title_str_id = R.string.popular;
			break;
			
		
		case 6://featured
			
			fragment = PlacesFragment.newInstanceForUser(2,userId);
			title_str_id = R.string.featured;
			break;
			
			
			
		case 7://upgrades

				fragment = UpgradesFragment.newInstance();
				
				title_str_id = R.string.upgrades;
			break;
			
		case 8: //explore

			fragment = new PlaceFragment();
			title_str_id = R.string.explore;
			
			break;
			
		case 9: //settings
			
			fragment = new SettingsActivity.RootSettingsFragment();
			title_str_id = R.string.settings;
			break;
			
		case 10: //profile panoramas
			
			fragment = StreamFragment.newStreamInstance("profile_panoramas",userId);
			
			break;
			
		case 11: //app settings
			
			fragment = new SettingsActivity.AppSettingsFragment();
			title_str_id = R.string.app_settings;
			break;
			
		case 12: //account settings
			
			fragment = new SettingsActivity.AccountSettingsFragment();
			title_str_id = R.string.account;
			break;
			
		case 14: //profile
			
			
			// The profile hides the title. A non-empty username takes priority over the user id.
			title.setVisibility(View.INVISIBLE);
			
			if(TextUtils.isEmpty(username))
			{
				fragment = ProfileFragment.newInstanceForUserId(userId);
			}
			else
			{
				fragment = ProfileFragment.newInstanceForUsername(username);
			}
			
			title_str_id = R.string.profile;
			break;
			
		case 13: //notifications
			
			title.setBackgroundResource(R.drawable.background_topbar_bg_white_rounded);
			
			fragment = StreamFragment.newStreamInstance("notifications",userId);
			title_str_id = R.string.notifications;
			break;
			
			
		case 15: //places
			
			// The places to show come only from the "places" parcelable extra;
			// getParcelableArrayListExtra yields null when it is absent.
			fragment = PlacesFragment.newInstanceForPlaces(5,getIntent().getParcelableArrayListExtra("places"));
			
			title_str_id = R.string.places;
			
			break;
			
		case 16: //activities
			
			fragment = StreamFragment.newActivitiesInstance("activities",getIntent().getParcelableArrayListExtra("activities"));
			
			
			break;
			
		}
		
		
		// Every title is shown in lower case.
		title.setText(getString(title_str_id).toLowerCase());
		
		// After recreation the fragment manager restores the previous fragment, so adding again
		// would stack a second copy; the restored fragment is used instead of the one built above.
		if(savedInstanceState==null)
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		else
			fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		
			
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so each return to the screen is reported again.
		showFragmentForType(type);
	}


	private void showFragmentForType(int type) {
		
		// Codes 15 and 16 have no case of their own and are reported as "PopularFragment" by the
		// default branch.
		switch (type) {
		
			default:
				AlriZa360App.trackScreen(this,"PopularFragment");
				break;

			case 0:
				AlriZa360App.trackScreen(this,"PopularSwipeTopFragment");
				break;
			case 1:
				AlriZa360App.trackScreen(this,"PopularFragment");
				break;
				
			case 2:
				AlriZa360App.trackScreen(this,"RecentFragment");
				break;
			case 3:
				AlriZa360App.trackScreen(this,"FollowingFragment");
				break;
			case 4:
				AlriZa360App.trackScreen(this,"TrendingPlaceFragment");
				break;
			case 5:
				AlriZa360App.trackScreen(this,"PopularPlaceFragment");
				break;
				
			case 6:
				AlriZa360App.trackScreen(this,"FeaturedPlaceFragment");
				break;
			case 7:
				AlriZa360App.trackScreen(this,"MyUpgradesFragment");
				break;
			case 8:
				AlriZa360App.trackScreen(this,"ExploreFragment");
				break;
			case 9:
				AlriZa360App.trackScreen(this,"SettingsFragment");
				break;
				
			case 10:
				AlriZa360App.trackScreen(this,"ProfilePanoramasFragment");
				break;
			case 11:
				AlriZa360App.trackScreen(this,"AppSettingsFragment");
				break;
			case 12:
				AlriZa360App.trackScreen(this,"AccountSettingsFragment");
				break;
			case 13:
				AlriZa360App.trackScreen(this,"NotificationsFragment");
				break;	
			case 14:
				AlriZa360App.trackScreen(this,"ProfileFragment");
				break;
				
			
		}
		
	}
	
	@Override
	public void show(String name, BaseModel model, int legacyMode) {
	
		// Mode 19 is handled here. An Environment is taken directly, or as the first environment
		// of an Activity. A moderator or admin toggles its popular status; any other user gets
		// showFaves. Every other mode goes to the base class.
		if(legacyMode==19)
		{
			Environment env = null;
			
			if(model instanceof Activity)
			{
				Activity activity = (Activity)model;
				
				if(activity.getEnvironments().size()>0)
				{
					env = (Environment)activity.getEnvironments().get(0);
					
					// The activity's user is copied onto the environment so later handling knows
					// who owns it.
					if(activity.getUser()!=null)
						env.setUser(activity.getUser());
				}
				
			}
			else if(model instanceof Environment)
				env = (Environment)model;
			
			
			
			
			if(env!=null)
			{
				if(session.isExists()&&session.getUser()!=null)
				{
					ArrayList<String> privileges = session.getUser().getUser_privileges();
						
					if(privileges!=null&&privileges.size()>0&&(privileges.contains("moderator") ||privileges.contains("admin")))
					{
						// On the popular screen (code 1), which always builds a StreamFragment,
						// the item is removed from the list and from popular. On any other screen
						// it is added to popular.
						if(type==1)
						{
							((StreamFragment)fragment).updateAfterRemoval(env);
							removeFromPopular(env);
						}
						else
						{
							addToPopular(env);
						}
					}
					else
						showFaves(name, env);
				}
				else
					showFaves(name, env);
			}
				
		}
		else
			super.show(name, model, legacyMode);
	}
	

}
