/*
 * Shows one panorama (an Environment) in a full-screen viewer with its author, title, like and
 * comment counts, a map drawer, a comments drawer, effects and an optional sound. onCreate wires
 * the views and reads the launching Intent, which can carry a view link, a passed object, an id,
 * saved state or an offline copy. Each route ends in loadEnvironment or showOfflineEnvironment,
 * which fill the header and hand the environment to the ViewerFragment added by
 * setupViewerFragment. Network calls run in @Background methods and report back through @UiThread
 * ones, and all of them share the environment field. The viewer calls back through ViewerInterface
 * for taps, tile loading and first texture load, and the comments list calls back through
 * InteractionsListener.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.picasso.Picasso;
import com.alriza.api.models.Comment;
import com.alriza.api.models.Environment;
import com.alriza.api.models.FlagContent;
import com.alriza.api.models.Sound;
import com.alriza.api.models.User;
import com.alriza.api.reponses.environments.EnvironmentGetResponse;
import com.alriza.api.reponses.votes.VotesPostResponse;
import com.alriza.common.effect.BaseEffect;
import app.features.DeviceUtils;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.InteractionsActivity;
import com.melrodor.android360.activities.InteractionsActivity_;
import com.melrodor.android360.activities.ProfileActivity_;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.fragments.dialogs.PopularDialogFragment;
import com.melrodor.android360.fragments.interactions.InteractionsInterface;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.viewer.MultiresFragment_;
import com.melrodor.android360.viewer.SkyboxFragment_;
import com.melrodor.android360.viewer.ViewerFragment;
import com.melrodor.android360.viewer.ViewerInterface;
import com.melrodor.android360.views.ClickableSlidingDrawer;
import com.melrodor.android360.views.ZoomableImageView;
import com.melrodor.android360.utils.BitmapUtils;

import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import interactions.CommentsFragment;
import interactions.InteractionsListener;

@EActivity
public class PanoramaViewActivity extends BaseNonSlidingActivity implements ViewerInterface,InteractionsInterface 
		,InteractionsListener
{
	/**
	 * Used as the log tag, and passed to every tmApi.client call and to the vote requests.
	 */
	public static String 					TAG 							= PanoramaViewActivity.class.getSimpleName();
	public static final String				ACCESS_TYPE_PROFILE				= "profile";
	public static final String				ACCESS_TYPE_SEARCH				= "search";
	
	/**
	 * Values of the "type" extra, which picks how onCreate obtains the environment; a missing
	 * extra reads as -1 and matches none of them.
	 */
	public static final int					INTENT_TYPE_ENVIRONMENT 		= 0;
	public static final int     			INTENT_TYPE_SAVED_INSTANCE_STATE = 1;
	public static final int     			INTENT_TYPE_ENVIRONMENT_ID = 2;
	public static final int					INTENT_TYPE_OFFLINE_ENVIRONMENT = 3;
	
	/**
	 * Stored in displayMode; changeDisplayModeIcon compares against the raw values 0 and 1, which
	 * are these two constants.
	 */
	public static final int     			DISPLAY_MODE_PHOTO 				= 0;
	public static final int     			DISPLAY_MODE_3D    				= 1;
	
	public static final int     			ACTIVITY_MODE_PANORAMA 			= 0;
	public static final int     			ACTIVITY_MODE_INTERACTIONS		= 1;
	
	/**
	 * The only dialog id that onCreateDialog builds; it asks a signed-out user to log in.
	 */
	private static final int    			DIALOG_OFFLINE 					= 3;
	
	private ImageView           			userThumb;
	private TextView            			username;
	private TextView            			title;
	private ImageView           			favIcon;
	private TextView            			favCount;
	private ImageView 						commentIcon;
	private TextView						commentCount;
	private View 							favContainer;
	private View 							commentContainer;
	
	
	
	
	private ImageButton         			icon3d;
	private ImageButton         			iconPhoto;

	
	private RelativeLayout      			viewer;

	private View 							iconLoading;

	

	
	/**
	 * Holds the "type" extra; setTileLoadingStatus reads it to treat offline photos as never
	 * loading.
	 */
	int type=0;
	/**
	 * Set from the offline photo's type or from the environment's is_spherical flag; it chooses
	 * the 3D mode icon.
	 */
	boolean isPhotosphere=false;
	
	private int                 			displayMode						= DISPLAY_MODE_PHOTO;
	private int                 			activityMode					= ACTIVITY_MODE_PANORAMA;
	
	private String              			accessType 						= "";
	
	/**
	 * Starts true, so toggleDisplayMode refuses to switch until the viewer reports tiles loaded or
	 * an offline photo is shown.
	 */
	private boolean             			areTilesLoading 				= true;

	private View 							bottomActionbar;
	/**
	 * Tracks whether the bottom bar and drawers are showing; receiveTap flips between
	 * enableFullScreen and disableFullScreen based on it.
	 */
	private boolean 						isActionbarVisible 				= true;
	
	private ImageView						mEffectsImage;
	private ImageView 						mModeImage;
	private ImageView						mSoundImage;

	
	/**
	 * Becomes true once loadInitialEffects adds the first effect; toggleEffects flips it from then
	 * on.
	 */
	private boolean 						isEffectsEnabled 				= false;
	private boolean 						isSoundEnabled 					= false;
	/**
	 * Set only when the first effect is "christmas"; it gates startChristmasSong and
	 * stopChristmasSong so other effects never touch that player.
	 */
	private boolean 						playSong 						= false;

	/**
	 * Built and prepared on each onStart and stopped on onStop; it stays null when preparing
	 * fails, which turns the song calls into no-ops.
	 */
	private MediaPlayer 					mChristmasPlayer 				= null;
	/**
	 * Created on first playSound and reset by stopSound, so the next play can set a data source
	 * again.
	 */
	private MediaPlayer 					mSoundPlayer = null;
	/**
	 * The first Sound of the environment, or null; setupSound picks it and shows the sound button
	 * only when it exists.
	 */
	Sound soundInfo;

	/**
	 * True when no session exists; user, like and comment actions then show DIALOG_OFFLINE instead
	 * of acting.
	 */
	boolean isDemo;

	
	/**
	 * Set by setUpMapIfNeeded once an address is found; the full-screen toggles show or hide the
	 * map drawer only when it is true.
	 */
	private boolean 						mapVisible = false;

	View mapDrawer;
	ClickableSlidingDrawer commentsDrawer;
	View commentsDrawerHandle;
	private CommentsFragment commentsFragment;
	/**
	 * Set in onCreate; in landscape the chrome starts hidden, map and comments are never set up,
	 * and disableFullScreen does nothing.
	 */
	private boolean isLandscape;

	private RelativeLayout panoramaViewContainer;



	/**
	 * The panorama on screen, shared by the UI and background methods; null until a load route
	 * sets it, and most handlers check or require it.
	 */
	private Environment environment;
	
	/**
	 * Injected by AndroidAnnotations; every server request goes through it.
	 */
	@Bean
	public TmApiClient tmApi;
	
	/**
	 * Enables or disables the button and swaps its icon, using a gray copy of the drawable when
	 * disabled.
	 */
	public static void setImageButtonEnabled(Context ctxt, boolean enabled, ImageButton item, int iconResId)
	{
		item.setEnabled(enabled);
		Drawable originalIcon = ctxt.getResources().getDrawable(iconResId);
		Drawable icon = enabled ? originalIcon : convertDrawableToGrayScale (originalIcon);
		item.setImageDrawable(icon);
	}
	
	public static void setImageViewEnabled(Context ctxt, boolean enabled, ImageView item, int iconResId)
	{
		item.setEnabled(enabled);
		Drawable originalIcon = ctxt.getResources().getDrawable(iconResId);
		Drawable icon = enabled ? originalIcon : convertDrawableToGrayScale (originalIcon);
		item.setImageDrawable(icon);
	}

	/**
	 * mutate() keeps the filter off other drawables loaded from the same resource; SRC_IN with
	 * #888888 paints every non-transparent pixel that gray and keeps the alpha, so the icon
	 * becomes a flat gray shape.
	 */
	public static Drawable convertDrawableToGrayScale(Drawable drawable)
	{
		if (drawable == null) 
			return null;
		
		Drawable res = drawable.mutate();
		res.setColorFilter(Color.parseColor("#888888"), PorterDuff.Mode.SRC_IN);
		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Computed before the listeners below, which read it on every tap.
		isDemo = !session.isExists();
		
		setContentView(R.layout.cn_activity_panorama_view);

		bottomActionbar = findViewById(R.id.bottom_actionbar);

		userThumb = (ImageView) findViewById(R.id.user_thumb);
		username = (TextView) findViewById(R.id.username);
		
		// Taps before an environment has loaded do nothing; signed-out users get the log-in dialog
		// instead of the profile.
		OnClickListener userListener = new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(environment==null)
					return;
				
				if(isDemo)
				{
					showDialog(DIALOG_OFFLINE);
				}else
				{
					showProfile();
				}
				
			}
		};
		userThumb.setOnClickListener(userListener);
		
		title = (TextView) findViewById(R.id.title);

		favIcon = (ImageView) findViewById(R.id.fav_icon);
		favCount = (TextView) findViewById(R.id.fav_count);

		commentIcon = (ImageView) findViewById(R.id.comment_icon);
		commentCount = (TextView) findViewById(R.id.comment_count);
		
		favContainer = findViewById(R.id.fav_container);

		commentContainer = findViewById(R.id.comment_container);
	
		View share = findViewById(R.id.share);
		
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShareDialog(false);
			}
		});
		panoramaViewContainer = (RelativeLayout) findViewById(R.id.panorama_view_container);
		
		
		// Chooses unfav or fav from the environment's current faved flag; nothing happens before
		// an environment has loaded.
		favContainer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				
				if(isDemo)
				{
					showDialog(DIALOG_OFFLINE);
					return;
				}
				 
				if(environment!=null)
				{	
					if (environment.isFaved() ) {

						unfav();
					} else {

						fav();
					}
				}
			}
		});


		// Opens the comments drawer directly; the drawer handle in initDrawer does the same with a
		// close branch.
		commentContainer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				
				if(isDemo)
				{
					showDialog(DIALOG_OFFLINE);
					return;
				}
				
				commentsDrawer.animateOpen();
			}});

		icon3d = (ImageButton) getLayoutInflater().inflate(R.layout.icon_panorama_mode_3d, null);
		iconPhoto = (ImageButton) getLayoutInflater().inflate(R.layout.icon_panorama_mode_photo, null);
		iconLoading = getLayoutInflater().inflate(R.layout.icon_panorama_mode_loading, null);
		
		mEffectsImage = (ImageView) findViewById(R.id.viewer_effect_toggle);
		mModeImage = (ImageView) findViewById(R.id.viewer_mode_toggle);
		
		mModeImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				toggleDisplayMode();
			}
		});
		
		mEffectsImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				toggleEffects();
			}
		});
		
		mSoundImage = (ImageView) findViewById(R.id.viewer_sound_toggle);

		mSoundImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSound();
			}
		});

		// Starts in 3D; only the saved-state route below overrides it.
		displayMode = DISPLAY_MODE_3D;

		Intent intent = getIntent();
		type = intent.getIntExtra("type", -1);
		accessType = intent.getStringExtra("access_type");
		boolean isFromNotification = intent.getBooleanExtra("from_notification", false);
		
		// For a view link the id is the last path segment: "/view/123" splits into "", "view",
		// "123" and gives 123, and "/view/123/" gives the same because split drops trailing empty
		// strings. A non-numeric last segment leaves 0, and nothing is loaded.
		if (Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			long envId = 0;
			Uri uri = intent.getData();
			
			if (uri != null)
			{
				String path = uri.getPath();
				String[] parts = path.split("/");
				
				if (parts != null && parts.length > 0)
				{
					try
					{
						envId = Long.parseLong(parts[parts.length - 1]);
					}
					catch (NumberFormatException e) {}
				}
				
				Logger.d(TAG, "path:" + path + " envId:" + envId);
				if (envId > 0) getEnvironment(envId);
		    }
		}
		else if (type == INTENT_TYPE_ENVIRONMENT)
		{
			Logger.d(TAG, "INTENT_TYPE_ENVIRONMENT");
			// A passed object is used as it is, or refetched by id, as loadEnvironmentFromObject
			// decides.
			environment = intent.getParcelableExtra("environment");
			loadEnvironmentFromObject(environment);
		}
		else if(type==INTENT_TYPE_ENVIRONMENT_ID)
		{
			Logger.d(TAG, "INTENT_TYPE_ENVIRONMENT_ID");
			long environment_id = intent.getLongExtra("environment_id", 0);
			getEnvironment(environment_id);	
			
			// Coming from a notification also clears that notification and shows the popular
			// dialog over the panorama.
			if(isFromNotification)
			{
				NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(42);
				showPopularDialog();
			}
		}
		else if (type == INTENT_TYPE_SAVED_INSTANCE_STATE)
		{
			Logger.d(TAG, "INTENT_TYPE_SAVED_INSTANCE_STATE");
			environment = intent.getParcelableExtra("environment");
			displayMode = savedInstanceState.getInt("displayMode");

			if (environment != null)
			{
				incrementEnvironmentView(environment);
				loadEnvironment(environment);
			}
		}
		else if(type==INTENT_TYPE_OFFLINE_ENVIRONMENT)
		{
			Logger.d(TAG, "INTENT_TYPE_OFFLINE_ENVIRONMENT");
			environment = intent.getParcelableExtra("environment");
			// Needs the passed environment to be non-null; with a local copy it shows that, and
			// without one it loads like an online panorama by id.
			OfflinePhoto op=getOfflineEnvironment(environment);
			if(op!=null){
				loadOfflineEnvironment(environment,op);
			}else{
				getEnvironment(environment.getId());
			}
		}
		
		// Runs after the branches above, so routes that fetch in the background still have a null
		// environment here and the sound button stays hidden.
		setupSound();
		
		// Added before any load reaches the viewer; loadEnvironmentInViewer and the effect methods
		// look it up by R.id.viewer.
		setupViewerFragment();
		
		// Must run before enableFullScreen below and before any tap, since those read
		// commentsDrawer.
		initDrawer();
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			isLandscape = true;
			isActionbarVisible = false;
			enableFullScreen();
		}
		
	}

	/**
	 * Only the first sound of the list is ever used.
	 */
	private void setupSound() {
		if(environment!=null && environment.getSound()!=null && environment.getSound().size()>0){
			soundInfo = environment.getSound().get(0);
			mSoundImage.setVisibility(View.VISIBLE);
		}else{
			soundInfo = null; 
			mSoundImage.setVisibility(View.GONE);
		}
	}

	private void showPopularDialog() {
		FragmentManager fm = getSupportFragmentManager();

		// Create and show the dialog.
		PopularDialogFragment newFragment = new PopularDialogFragment();
		newFragment.show(fm, "fragment_popular");
	}

	/**
	 * A fresh player is prepared from the raw resource on every start, because onStop stops the
	 * previous one.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		try 
		{
			mChristmasPlayer = new MediaPlayer();
			mChristmasPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.christmas_song));
			mChristmasPlayer.prepare(); 
		}
		catch (IOException ioe) 
		{
			ioe.printStackTrace();
			mChristmasPlayer = null;
		}
		
		try {
			// Analytics failures are swallowed so they can't stop the screen from starting.
			EasyTracker.getInstance().activityStart(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		
		if (mChristmasPlayer != null) 
			mChristmasPlayer.stop();
		
		// Stops and resets the ambient sound too, though isSoundEnabled and its icon keep their
		// state.
		stopSound();
		
		try {
			EasyTracker.getInstance().activityStop(this);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Stores the environment and display mode, and marks the type as the saved-state route.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		
		savedInstanceState.putParcelable("environment", environment);
		savedInstanceState.putInt("displayMode", displayMode);
		savedInstanceState.putInt("type", INTENT_TYPE_SAVED_INSTANCE_STATE);
	}
	
	/**
	 * Back first closes an open comments drawer and is consumed; otherwise the key goes to the
	 * base class.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean isConsumed = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK && commentsDrawer.isOpened())
		{
			commentsDrawer.animateClose();
			isConsumed = true;
		}
		else
		{
			isConsumed = super.onKeyUp(keyCode, event);
		}
		
		return isConsumed;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isConsumed = true;
		int itemId = item.getItemId();

		// Home closes the screen and then runs the back transition.
		if (itemId == android.R.id.home)
		{
			finish();
			transitionOnBackPressed();}
		else if (itemId == R.id.panorama_view_place)	showLocation();
		else if (itemId == R.id.panorama_view_share)	showShareDialog(false);
		else	isConsumed = super.onOptionsItemSelected(item);
		
		return isConsumed;
	}
	
	/**
	 * Returns 0 when the theme does not resolve actionBarSize.
	 */
	private int getActionbarHeight()
	{
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		
		return actionBarHeight;
	}
	
	/**
	 * Opens the separate interactions screen only when the 3D comment transition is unavailable;
	 * otherwise it does nothing.
	 */
	public void showInteractions()
	{
		if(!DeviceUtils.isComment3DTransitionAvailable()){
		
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), InteractionsActivity_.class);
			intent.putExtra("type", InteractionsActivity.INTENT_TYPE_ENVIRONMENT);
			intent.putExtra("environment", environment);
			intent.putExtra("slideDown", true);
			intent.putExtra("is_from_panoview", true);
			
			startActivity(intent);
			slideUpTransitionOnNewActivity();
	    }
	}
	
	/**
	 * Fetches the full environment for the current user, then loadEnvironment posts the result to
	 * the main thread. Failures and a null environment are only logged, so the screen stays empty.
	 */
	@Background
    public void getEnvironment(long envId)
	{
		try
		{
			Logger.d(TAG,"Trying to get data for "+envId);
			EnvironmentGetResponse response = tmApi.client(TAG, "getEnvironment")
										  .getEnvironment(envId,session.getUser_id(),session.getAccess_token(),accessType,deviceId);
			
			Environment env = response.getResponse().getEnvironment();

			if (env != null)
			{
				loadEnvironment(env);
			}
			else
			{
				Logger.d(TAG, "Environment is null");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

	/**
	 * Records one view on the server; failures are only logged.
	 */
	@Background
	public void incrementEnvironmentView(Environment env)
	{
		Logger.d(TAG, "Trying to increment environment");
		
		try
		{
			tmApi.client(TAG, "incrementEnvironmentView").incrementEnvironmentView(env.getId(),session.getUser_id(),session.getAccess_token(),accessType,deviceId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

/**
 * Looks the environment id up in the local offline-photo database and returns null when there is
 * no copy; it runs on the caller's thread.
 */
private OfflinePhoto getOfflineEnvironment(Environment env) {
	OfflinePhoto offlinePhoto=AlriZa360App.getOfflinePhotosDbAdapter(this).findByEnvironmentId(env.getId());
		return offlinePhoto; 
}

/**
 * Tries to get fresh header data for an offline photo while keeping the local image. On an
 * exception it falls back to the passed environment, but a null environment in a good response
 * shows nothing.
 */
@Background
	public void loadOfflineEnvironment(Environment env,OfflinePhoto op)
	{
		long envId = env.getId();

		try
		{
			Logger.d(TAG,"Trying to get data for "+envId);
			
			EnvironmentGetResponse response = tmApi.client(TAG, "getEnvironment")
														  .getEnvironment(envId,session.getUser_id(),session.getAccess_token(),accessType,deviceId);
			Environment responseEnv = response.getResponse().getEnvironment();
			if (responseEnv != null)
			{
				Logger.d(TAG, "Received environment data " + envId);
				showOfflineEnvironment(responseEnv,op);
			}
			else
			{
				Logger.d(TAG, "Environment is null");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			showOfflineEnvironment(env, op);
		}
    }

/**
 * Requires an environment with a user. The local image needs no tiles, so loading is marked done
 * and the mode icon enabled at the end.
 */
@UiThread
	public void showOfflineEnvironment(Environment env, OfflinePhoto op)
	{
	environment = env;

	if (environment.getName() != null)
		title.setText(environment.getName());

	// Only the exact type "photosphere" counts as spherical.
	isPhotosphere = (op.getType().equals("photosphere")) ? true : false;

	String thumbUrl = UserHelper.getThumbUrl(environment.getUser());
	loadProfileThumb(thumbUrl);
	username.setText(environment.getUser().getName());

	if (environment.isFaved())
	{
		favIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_like_yellow));
	}
	else
	{
		favIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_like_white_big));
	}

	favCount.setText("" + environment.getLikes());

	commentCount.setText("" + environment.getComments());

	try
	{
		loadOfflinePhotoInViewer(op);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}

	areTilesLoading = false;
	changeDisplayModeIcon(false);
}

/**
 * Fills the header and passes the environment to the viewer; the environment must carry a user, as
 * its name and thumbnail are read without a check.
 */
@UiThread
	public void loadEnvironment(Environment env)
	{
		environment = env;

		if (environment.getName() != null) title.setText(environment.getName());

		isPhotosphere = (env.getIs_spherical() == 0) ? false : true;

		String thumbUrl = UserHelper.getThumbUrl(environment.getUser());
		loadProfileThumb(thumbUrl);
		username.setText(environment.getUser().getName());

		if (env.isFaved())
		{
			favIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_like_yellow));
		}
		else
		{
			favIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_like_white_big));
		}

		favCount.setText("" + environment.getLikes());
		commentCount.setText("" + environment.getComments());
		
		// The comment icon is highlighted only when there is at least one comment; the count
		// methods below repeat this rule.
		if (environment.getComments() > 0)
		{
			commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_blue));
		}
		else
		{
			commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_white_big));
		}

		// Viewer errors are caught so the header and drawers still get set up.
		try
		{
		
			loadEnvironmentInViewer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		// The map and comments drawers exist only in portrait.
		if(!isLandscape){
				setUpMapIfNeeded();
				initComments();
		}
		
		
	}

	
	/**
	 * The comments list is the fragment inside R.id.content1; when it is absent, nothing is set up
	 * and updateUI later depends on it.
	 */
	private void initComments() {
		commentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentById(R.id.content1);
		
		if(commentsFragment!=null)
		commentsFragment.setupAdapter();
	}
	
	
	@Override
	public Environment getEnvironment() {
		return environment;
	}

	@Override
	public void translateComment(Comment comment) {
		openTranslate(comment.getComment());
	}

	@Override
	public User getUser_2() {
		return environment.getUser();
	}

	@Override
	public void incrementCommentCount() {
		
		environment.setComments(environment.getComments()+1);
		commentCount.setText("" + environment.getComments());
		
		if (environment.getComments() > 0)
		{
			commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_blue));
		}
		else
		{
			commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_white_big));
		}
		
	}

	@Override
	public void incrementFavCount() {
		environment.setLikes(environment.getLikes()+1);
		favCount.setText("" + environment.getLikes());
	}

	/**
	 * Clamped at zero: a count of 0 goes to -1 and is reset to 0.
	 */
	@Override
	public void decrementCommentCount() {
		
		environment.setComments(environment.getComments()-1);
		if(environment.getComments()<0){
			environment.setComments(0);
		}
		
		commentCount.setText("" + environment.getComments());
		
		if (environment.getComments() > 0)
		{
			commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_blue));
		}
		else
		{
			commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_white_big));
		}
		
	}

	/**
	 * Same clamp as the comment count: 0 stays 0.
	 */
	@Override
	public void decrementFavCount() {
		environment.setLikes(environment.getLikes()-1);
		if(environment.getLikes()<0){
			environment.setLikes(0);
		}
		favCount.setText("" + environment.getLikes());
		
	}
	
	@Override
	public void showProfile(long userId) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ProfileActivity_.class);
		intent.putExtra("user_id", userId);
		startActivity(intent);
		transitionOnNewActivity();
	}

	@Override
	public void follow(long userId) {
		
	}

	@Override
	public void unfollow(long userId) {
		
	}

	public TmApiClient getApiClient() {
	
		return tmApi;
	}

	/**
	 * Deleting is offered only to the comment's author or the environment's owner; anyone else
	 * gets the flag dialog. For example, comment by user 5, owner 7 and viewer 9 leads to
	 * flagging, and viewer 7 gets delete.
	 */
	@Override
	public void deleteComment(Comment comment) {
		
		if(comment.getUser_id()!=session.getUser_id() && environment.getUser().getId()!=session.getUser_id())
		{
			showFlagContentDialog(comment.getAdded_id());
        
		}else
		{
		
			showDeleteCommentDialog(comment);
		}
	
	}

	// InteractionsListener, for the comments list in the drawer: each passes on to the member above
	// that does the same job.
	@Override
	public void showCommentOptions(Comment comment) {
		deleteComment(comment);
	}

	@Override
	public void onCommentAdded() {
		incrementCommentCount();
	}

	@Override
	public void onCommentRemoved() {
		decrementCommentCount();
	}

	@Override
	public Environment getEnvironment2() {
		return environment;
	}

	@Override
	public User getCurrentUser() {
		return getUser_2();
	}

	@Override
	public void followUser(long followerId) {
		follow(followerId);
	}

	@Override
	public void unfollowUser(long followerId) {
		unfollow(followerId);
	}

	/**
	 * Opens the category view for the tag, with 0 as the first argument.
	 */
	@Override
	public void onHashTagSelected(String tag) {
		showCategory(0, tag);
	}
	
	/**
	 * Marks the environment as remote before the viewer loads it; the viewer fragment must already
	 * be in place.
	 */
	private void loadEnvironmentInViewer()
	{
		if (environment != null)
		{
            environment.setRemote(true);
			
			ViewerFragment viewerFragment = (ViewerFragment) getSupportFragmentManager().findFragmentById(R.id.viewer);
			viewerFragment.loadEnvironment(environment);
		}
	}
	
	/**
	 * With OpenGL ES 2 the multires viewer is used and kept across configuration changes;
	 * otherwise the skybox viewer is used. A finishing activity gets no viewer.
	 */
	private void setupViewerFragment()
	{
		if (!this.isFinishing())
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			
			boolean isOpenGLES2Available = isOpenGLES2Available();
			
			ViewerFragment viewerFragment = isOpenGLES2Available ? new MultiresFragment_() : new SkyboxFragment_();
			if(isOpenGLES2Available) viewerFragment.setRetainInstance(true);
			
			ft.add(R.id.viewer, viewerFragment);
			ft.commit();
		}
	}
	
	

	/**
	 * An object that already has a source is shown at once and a view is counted; one without a
	 * source is refetched by id.
	 */
	private void loadEnvironmentFromObject(Environment environment)
	{
		if (environment.getSource() != null)
		{
			loadEnvironment(environment);
            incrementEnvironmentView(environment);
		}
		else
		{
            Logger.d(TAG, "Loading fresh data");
            getEnvironment(environment.getId());
		}
	}
	
	/**
	 * The viewer fragment must already be in place, as it is not null-checked.
	 */
	private void loadOfflinePhotoInViewer(OfflinePhoto op)
	{
	
			
			ViewerFragment viewerFragment = (ViewerFragment) getSupportFragmentManager().findFragmentById(R.id.viewer);
			
			viewerFragment.loadOfflineEnvironment(op);
			
	}

	/**
	 * Passes the current count; addFav adds one to it.
	 */
	public void fav()
	{
		addFav(environment.getId(), environment.getLikes());
	}
	
	/**
	 * Does nothing when the count is already 0, so likes never go below zero from here.
	 */
	public void unfav()
	{
		if(environment.getLikes()>0){
			removeFav(environment.getId(), environment.getLikes());
		}
	}
	
	/**
	 * Updates the UI first: 4 likes shows 3 before the server call. If the call throws, the shown
	 * count goes back to 4 and a toast reports it. The icon depends on the faved flag when the
	 * posted UI update runs.
	 */
	@Background
	public void removeFav(long envId, int faves)
	{
		int origFaves = faves;
		faves--;
		
		try
		{
			updateUiFavCount(envId, faves);
		    environment.setLikes(faves);
		    environment.setFaved(false);
			tmApi.client(TAG, "deleteVote").deleteVote(envId,session.getUser_id(),session.getAccess_token(),TAG,accessType,"");
		}
		catch(Exception e)
		{
			updateUiFavCount(envId, origFaves);
			showAlriZaToast(getString(R.string.toast_failed_unfaving));
		}
	}

	/**
	 * Does nothing until an environment with a user is loaded.
	 */
	public void showProfile()
	{
		if (environment == null || environment.getUser() == null) return;
		
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ProfileActivity_.class);
		intent.putExtra("user_id", environment.getUser().getId());
		startActivity(intent);
		transitionOnNewActivity();
	}
	
	public void comment()
	{
		showInteractions();
	}
	
	/**
	 * An empty url is skipped; otherwise the placeholder shows until Picasso fills the thumbnail.
	 */
	public void loadProfileThumb(String thumbUrl)
	{
		if (!"".equals(thumbUrl))
		{
			Picasso.get().load(thumbUrl).placeholder(R.drawable.blank_64_64).into(userThumb);
		}
	}
	
	/**
	 * The button ends up enabled exactly when tiles are not loading, because setImageViewEnabled
	 * sets the enabled flag last; the 3D icon differs for photospheres.
	 */
	@UiThread
	public void changeDisplayModeIcon(boolean isLoading)
	{	
		try {
			mModeImage.setEnabled(isLoading);
			
			if(displayMode==0)
				setImageViewEnabled(this, !isLoading, mModeImage, R.drawable.icon_online_2d);
			else if(displayMode==1)
				setImageViewEnabled(this, !isLoading, mModeImage, (isPhotosphere)?R.drawable.icon_online_ps:R.drawable.icon_online_3d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * The flat photo of the panorama, zoomable, over the viewer: loaded from the server here, off
	 * the main thread.
	 */
	@Background
	public void setZoomableImageView()
	{
		// Nothing happens before an environment is set; the decoded bitmap goes to the Bitmap
		// overload, which runs on the main thread.
		if (environment != null)
			setZoomableImageView(BitmapUtils.loadBitmap(environment.getImage_url(), 2));
	}

	@UiThread
	public void setZoomableImageView(OfflinePhoto offlineDisplayPhoto)
	{
		setZoomableImageView(BitmapUtils.loadLocalBitmap(offlineDisplayPhoto.getRawFilepath(), 2));
	}

	/**
	 * A null bitmap changes nothing; otherwise the zoomable image replaces the viewer on screen.
	 */
	@UiThread
	public void setZoomableImageView(Bitmap displayPhoto)
	{
		if (displayPhoto == null)
			return;
		ZoomableImageView zoomableImageView = (ZoomableImageView) findViewById(R.id.zoomable_image);
		zoomableImageView.setBitmap(displayPhoto);
		zoomableImageView.setVisibility(View.VISIBLE);
		findViewById(R.id.viewer).setVisibility(View.GONE);
	}

	/**
	 * Refuses while no environment is set or tiles are loading. displayMode flips only when the
	 * viewer fragment exists, and the effects button and song follow the new mode.
	 */
	private void toggleDisplayMode()
	{
		Logger.d(TAG,"Toggledisplaymode called "+areTilesLoading+" "+environment);
		if(environment==null || areTilesLoading)
			return;
	
			ViewerFragment viewerFragment = (ViewerFragment) getSupportFragmentManager().findFragmentById(R.id.viewer);
			
	
			if (viewerFragment != null)
			{
				viewerFragment.toggleDisplayMode();
				displayMode = displayMode == DISPLAY_MODE_3D? DISPLAY_MODE_PHOTO : DISPLAY_MODE_3D;
			}
			
			// Photo mode hides the effects button and pauses the song; 3D mode adds the first
			// effect again.
			if(displayMode == DISPLAY_MODE_PHOTO)
			{	
				mEffectsImage.setVisibility(View.GONE);
				stopChristmasSong();
			}else{
				loadInitialEffects();
			}
				
			changeDisplayModeIcon(areTilesLoading);
}
	
	/**
	 * Shows the count plus one at once (4 becomes 5), then replaces it with the server's vote
	 * count when the response code is 200. Another code or an exception only clears the faved flag
	 * and leaves the count shown.
	 */
	@Background
	public void addFav(long envId, int faves)
	{	
		faves++;
		
		try
		{
			updateUiFavCount(envId, faves);
		    environment.setFaved(true);
		    VotesPostResponse votesPostResponse = tmApi.client(TAG, "postVote").postVote(envId,session.getUser_id(),session.getAccess_token(),TAG,accessType,"");
		    
		    if(votesPostResponse.getMeta().getCode()==200)
		    {
		    	
		    	updateUiFavCount(envId, votesPostResponse.getResponse().getVotes());
		    }
		    else
		    {
		    	environment.setFaved(false);
		    }
		}
		catch(Exception e)
		{
			environment.setFaved(false);
			Logger.d(TAG,"Failed updating votes");
			
		}
	}
	
	/**
	 * Opens the location screen through its action string, passing the whole environment.
	 */
	private void showLocation()
	{
		if (environment != null)
		{
			Intent intent = new Intent("com.melrodor.android360.activities.PanoramaLocationActivity");
            intent.putExtra("environment", environment);
			
			startActivity(intent);
			transitionOnNewActivity();
		}
	}
	
	/**
	 * Builds the share text from an optional popular prefix, the share body, the web url,
	 * "/view/", the id and the tracking query, giving text that ends in
	 * ".../view/123?utm_medium=android&utm_source=share-panorama" for id 123.
	 */
	public void showShareDialog(boolean isPopular)
	{
		if (environment != null)
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
		    intent.setType("text/plain");
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		    
		    String shareSubject 	= getString(R.string.share_subject);
		    String shareBody 		= (isPopular ? getString(R.string.share_subject_popular) + " " : "") + getShareBody(environment) + " ";
		    StringBuilder sb 	= new StringBuilder(shareBody);
		    
		    sb.append(AlriZaConstants.getWebUrl()).append("/view/").append(environment.getId());
		    sb.append("?").append("utm_medium=android&utm_source=share-panorama");
		    
		    intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		    intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		    
		    intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		    intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		    
		    startActivity(Intent.createChooser(intent, getString(R.string.share_chooser_title)));
		}
	}
	
	
	/**
	 * The icon follows the environment's faved flag and the count follows the argument, which is
	 * also written back as the environment's likes.
	 */
	@UiThread
	public void updateUiFavCount(long envId, int faves)
	{
		if (environment.isFaved())
		{
			favIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_like_yellow));
		}
		else
		{
			favIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_like_white_big));
		}
		
		environment.setLikes(faves);
		favCount.setText("" + faves);
	}

	@Override
	public void receiveTap(MotionEvent e) 
	{
		if (isActionbarVisible) enableFullScreen();
		else disableFullScreen();
	}

	/**
	 * When the comments drawer is open, the tap only closes it and the chrome stays. Otherwise the
	 * map and comments drawers are hidden, the bar fades out and the effect and mode buttons drop
	 * at once to 0.6 alpha.
	 */
	private void enableFullScreen() 
	{
		if (commentsDrawer.isOpened())
		{
			commentsDrawer.animateClose();
			isActionbarVisible = true;
		}
		else
		{
			if (mapVisible)
			{
				mapDrawer.setVisibility(View.GONE);
				findViewById(R.id.map_drawer_placeholder).setVisibility(View.GONE);
			}
			
			commentsDrawer.setVisibility(View.GONE);
			findViewById(R.id.comments_drawer_placeholder).setVisibility(View.GONE);
			
			fadeOutBottomActionBar();
			
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mEffectsImage, "alpha", 0.6f);
			objectAnimator.setDuration(0);
			objectAnimator.start();
			objectAnimator =  ObjectAnimator.ofFloat(mModeImage,"alpha",0.6f);
			objectAnimator.setDuration(0);
			objectAnimator.start();
			isActionbarVisible = false;
		}
	}
	
	/**
	 * Does nothing in landscape, so the chrome stays hidden there; in portrait it restores the
	 * drawers, the bar and full alpha.
	 */
	private void disableFullScreen() 
	{
		if (!isLandscape)
		{
			if (mapVisible)
			{
				mapDrawer.setVisibility(View.VISIBLE);
				findViewById(R.id.map_drawer_placeholder).setVisibility(View.VISIBLE);
			}
			
			commentsDrawer.setVisibility(View.VISIBLE);
			findViewById(R.id.comments_drawer_placeholder).setVisibility(View.VISIBLE);
			
			fadeInBottomActionBar();
			
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mEffectsImage, "alpha", 1f);
			objectAnimator.setDuration(0);
			objectAnimator.start();
			objectAnimator =  ObjectAnimator.ofFloat(mModeImage,"alpha",1f);
			objectAnimator.setDuration(0);
			objectAnimator.start();
			isActionbarVisible = true;
		}
	}

	/**
	 * A touch only hides the chrome; showing it again takes a tap through receiveTap.
	 */
	@Override
	public void onTouch() 
	{
		if (isActionbarVisible) enableFullScreen();
	}

	@Override
	public void onInitialTextureLoadComplete()
	{
		loadInitialEffects();
	}
	
	/**
	 * Only the first effect is used, and only in 3D mode; the effects list must be non-null. An
	 * unknown type keeps the current icon but still shows the button.
	 */
	private void loadInitialEffects()
	{
		if (environment.getEffects().size() > 0 && displayMode == DISPLAY_MODE_3D)
		{
			ViewerFragment viewerFragment = (ViewerFragment) getSupportFragmentManager().findFragmentById(R.id.viewer);
			
			BaseEffect effect = environment.getEffects().get(0);
			viewerFragment.addBaseEffect(effect);
			
			if(effect.getType().compareTo("lens_flare") ==0)
				mEffectsImage.setImageResource(R.drawable.icon_online_flare);
			else if(effect.getType().compareTo("rain") ==0)
				mEffectsImage.setImageResource(R.drawable.icon_online_rain);
			else if(effect.getType().compareTo("snow") ==0)
				mEffectsImage.setImageResource(R.drawable.icon_online_snow);
			else if(effect.getType().compareTo("fog") ==0)
				mEffectsImage.setImageResource(R.drawable.icon_online_fog);
			else if(effect.getType().compareTo("valentine") ==0)
				mEffectsImage.setImageResource(R.drawable.icon_3d_effects_heart_online);
			else if(effect.getType().compareTo("christmas") ==0)
			{
				// The christmas effect also enables the looping song for the toggles that follow.
				mEffectsImage.setImageResource(R.drawable.icon_online_christmas);
				playSong = true;
				startChristmasSong();
			}
			
			mEffectsImage.setVisibility(View.VISIBLE);
			mEffectsImage.getDrawable().clearColorFilter();
			isEffectsEnabled = true;
		}
		
	}
	
	/**
	 * The bar becomes INVISIBLE when the fade ends, so it no longer takes taps.
	 */
	public void fadeOutBottomActionBar()
	{
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomActionbar, "alpha", 0.0f);
		objectAnimator.addListener(new AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				bottomActionbar.setVisibility(View.INVISIBLE);
			}
		});
		objectAnimator.start();	
	}
	
	/**
	 * The bar is made VISIBLE when the fade starts, so the fade in can be seen.
	 */
	public void fadeInBottomActionBar()
	{
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomActionbar, "alpha", 1.0f);
		objectAnimator.addListener(new AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation) 
			{
				bottomActionbar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {}
		});
		objectAnimator.start();
	}
	
	/**
	 * Offline photos never count as loading, and the mode icon is then left as
	 * showOfflineEnvironment set it.
	 */
	@Override
	public void setTileLoadingStatus(boolean isLoading)
	{
		// Offline photos never count as loading tiles
		if(type==INTENT_TYPE_OFFLINE_ENVIRONMENT){
		areTilesLoading = false;
		}else{
		areTilesLoading = isLoading;
		changeDisplayModeIcon(areTilesLoading);
		}
	}
	
	/**
	 * The log-in button opens signup and closes this screen with RESULT_OK; any other id returns
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id) 
		{
		case DIALOG_OFFLINE:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.failed_login_dialog))
					.setTitle(getResources().getString(R.string.failed_offline_dialog_title))
					   .setCancelable(true)
					   .setPositiveButton(R.string.dialog_log_in, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) { 
								
								dialog.cancel();
								showSignup(null);
								setResult(Activity.RESULT_OK);
								finish();
							}
						})
					   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
					});
			
			dialog = builder.create();
			break;
		}
		
		return dialog;
	}
	
	/**
	 * Turning effects off tints the icon gray and pauses the song; turning them on clears the tint
	 * and resumes it. The viewer fragment must exist.
	 */
	private void toggleEffects()
	{
		ViewerFragment viewerFragment = (ViewerFragment) getSupportFragmentManager().findFragmentById(R.id.viewer);
		
		if (isEffectsEnabled)
		{
			viewerFragment.toggleEffect(false);
			mEffectsImage.getDrawable().setColorFilter(new PorterDuffColorFilter(Color.GRAY,PorterDuff.Mode.MULTIPLY));
			stopChristmasSong();
		}
		else
		{
			viewerFragment.toggleEffect(true);
			mEffectsImage.getDrawable().clearColorFilter();
			startChristmasSong();
		}
		
		isEffectsEnabled = !isEffectsEnabled;
	}

	/**
	 * Starts or resumes the song and makes it loop.
	 */
	private void startChristmasSong() 
	{
		if (playSong && mChristmasPlayer != null) 
		{
			mChristmasPlayer.start();
			mChristmasPlayer.setLooping(true);
		}
	}
	
	/**
	 * Pauses rather than stops, so the next start resumes from the same place.
	 */
	private void stopChristmasSong() 
	{
		if (playSong && mChristmasPlayer != null) 
		{
			mChristmasPlayer.pause();
		}
	}
	
	/**
	 * The icon shows the opposite action, "off" while the sound plays; the playing itself runs in
	 * the background.
	 */
	@UiThread public void toggleSound()
	{
		isSoundEnabled = !isSoundEnabled;
		mSoundImage.setImageResource(isSoundEnabled ? R.drawable.icon_online_sound_off : R.drawable.icon_online_sound_on);
		
		if (isSoundEnabled)
			playSound();
		else
			stopSound();
	}
	
	/**
	 * synchronized with stopSound so the two never work on the player at once. A failed prepare
	 * resets the player and returns; when a non-looping sound ends, toggleSound flips the state
	 * back and stops it.
	 */
	@Background synchronized void playSound()
	{
		if(soundInfo!=null){
			if(mSoundPlayer==null)
				mSoundPlayer = new MediaPlayer();
			
			if(!mSoundPlayer.isPlaying()){
				try {
					mSoundPlayer.setDataSource(soundInfo.getUrl());
					mSoundPlayer.prepare();
				} catch (IOException e) {
					e.printStackTrace();
					mSoundPlayer.reset();
					return;
				}
				mSoundPlayer.start();
				mSoundPlayer.setLooping(soundInfo.isLooping());
	
				mSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	
					@Override
					public void onCompletion(MediaPlayer mp) {
						toggleSound();
					}
				});
			}
		}
	}
	
	/**
	 * reset returns the player to its idle state, which playSound needs before setting the data
	 * source again.
	 */
	@Background synchronized void stopSound()
	{
		if (mSoundPlayer != null) 
		{
			if(mSoundPlayer.isPlaying()!=false)
				mSoundPlayer.stop();
			
			mSoundPlayer.reset();
		}
	}
	
	/**
	 * Uses photo_where, falling back to display_address. The text is split after the first comma,
	 * which stays on the first line: "Paris, France" gives "Paris," and " France". With no address
	 * the map stays hidden.
	 */
	private void setUpMapIfNeeded() {
		String address = environment.getPhoto_where();

		if (address == null)
			address = environment.getDisplay_address();

		if (address != null) {

			int index = address.indexOf(",");

			TextView place = (TextView) findViewById(R.id.place);
			TextView placeSub = (TextView) findViewById(R.id.place_subtitle);

			if (index != -1) {
				place.setText(address.substring(0, index + 1));
				placeSub.setText(address.substring(index + 1));
			} else {
				place.setText(address);
				placeSub.setText("");
			}
			
			if (!isLandscape)
			{
				mapDrawer.setVisibility(View.VISIBLE);
				findViewById(R.id.map_drawer_placeholder).setVisibility(View.VISIBLE);
			}
			
			mapVisible = true;
		}

	}

	/**
	 * Signed-out users get a disabled comments drawer, and a tap on its handle shows the log-in
	 * dialog instead.
	 */
	private void initDrawer() {

		mapDrawer = findViewById(R.id.drawer);

		mapDrawer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLocation();
			}
		});

		commentsDrawer = (ClickableSlidingDrawer) findViewById(R.id.drawer1);
		commentsDrawerHandle = (View) findViewById(R.id.handle1_layout);
		
		commentsDrawerHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!commentsDrawer.isOpened()) {
					if(isDemo)
						showDialog(DIALOG_OFFLINE);
					else
						commentsDrawer.animateOpen();
				}else
					commentsDrawer.animateClose();
			}
		});

		if(isDemo){
			commentsDrawer.setDisabled(true);
		}
	}
	
	/**
	 * A one-item menu; choosing item 0 deletes the comment on the server.
	 */
	public void showDeleteCommentDialog(final Comment comment) {
		final CharSequence[] items = { getString(R.string.delete_comment)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					deleteComment(comment.getAdded_id());
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * A one-item menu; choosing item 0 reports the comment by its added id.
	 */
	public void showFlagContentDialog(final long added_id) {
		final CharSequence[] items = { getString(R.string.flag_comment)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					flagComment(added_id);
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * Deletes on the server, then updateUI removes the comment and lowers the count on the main
	 * thread; any failure only shows a toast.
	 */
	@Background
	public void deleteComment(long added_id)
	{
		try 
		{
			Logger.d(TAG, "env id:" + environment.getId() + "ad id:" + added_id);
			tmApi.client(TAG, "deleteComment").deleteComment(environment.getId(),session.getUser_id(),session.getAccess_token(),added_id);
			updateUI(added_id);
		} 
		catch (Exception e) 
		{
			showAlriZaToast(getString(R.string.delete_failed));
			return;
		}
	}
	
	/**
	 * commentsFragment must be non-null, which only holds when initComments found it in portrait.
	 */
	@UiThread
	public void updateUI(long added_id)
	{
		commentsFragment.removeComment(added_id);
		decrementCommentCount();
	}
	
	/**
	 * Reports the comment by its added id as content of kind "comment", then shows a toast for
	 * success or failure.
	 */
	@Background
	public void flagComment(long added_id)
	{
		try 
		{
			tmApi.client(TAG, "flagContent").flagContent(session.getUser_id(), session.getAccess_token(), new FlagContent("", added_id, "comment"));
			showAlriZaToast(getString(R.string.comment_flagged));
		} 
		catch (Exception e) 
		{
			showAlriZaToast(getString(R.string.flag_failed));
		}
	}
}
