/*
 * Lets the user finish an offline panorama before it is uploaded: it reads the OfflinePhoto from
 * the launching intent's extras, shows a 3:1 thumbnail, and edits the photo's title, place, tags
 * and social-network choices. Text edits and place picks write mOp back to the offline photo
 * database and start OfflinePhotoSyncService from a background thread. The share button starts
 * PanoramaUploadService with mOp and the app session's user id and token. Facebook linking runs
 * through the SDK session callback, fetchMe, MeCallback and updateUserFacebookConnection, and
 * Twitter and Tumblr linking runs through WebConnectionActivity; getConnections then refreshes the
 * connections, which drive the Twitter and Tumblr checkboxes.
 */
package com.melrodor.android360cn.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.ActionBar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.Facebook;
import com.facebook.model.GraphUser;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.GeoPoint;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Connections;
import com.alriza.api.models.Place;
import com.alriza.api.models.Tag;
import com.alriza.api.models.TagSuggestion;
import com.alriza.api.models.UserFacebook;
import com.alriza.api.reponses.TagSuggestionsResponse;
import com.alriza.api.reponses.users.UsersConnectionsGetResponse;
import app.features.DeviceUtils;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.DemoActivity_;
import com.melrodor.android360.activities.PanoramasActivity_;
import com.melrodor.android360.activities.SignupActivity;
import com.melrodor.android360.activities.TagsActivity_;
import com.melrodor.android360.activities.WebConnectionActivity;
import app.photos.store.OfflinePhotoDbAdapter;
import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.adapters.PanoImageView;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.TmApiDebugClient;
import com.melrodor.android360.fragments.dialogs.LoginDialogFragment;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.melrodor.android360.services.PanoramaUploadService;
import com.melrodor.android360.utils.Constants;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.ChipsTextView;
import com.melrodor.android360cn.share.helper.RenrenHelper;
import com.melrodor.android360cn.share.helper.SinaHelper;
import com.melrodor.android360cn.share.helper.TencentHelper;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * Share an offline panorama
 */
@EActivity
public class ShareActivity extends BaseNonSlidingActivity implements LoginDialogFragment.LoginDialogFragmentListener
{
	public static String TAG = "ShareActivity";

	/**
	 * Request code set on the Facebook open request in setFacebookConnection; onActivityResult
	 * sends results with this code to the SDK and handles cancellation.
	 */
	public static final int REQUEST_CODE_FACEBOOK = 64206;
	/**
	 * Results under this code have no branch of their own: onActivityResult ends every result with
	 * getConnections, which picks up a Twitter or Tumblr link made in WebConnectionActivity.
	 */
	public static final int REQUEST_CODE_WEBCONNECTION = 2;
	public static final int REQUEST_CODE_PLACE_SEARCH = 3;
	public static final int REQUEST_CODE_TAGS = 4;
	    
	PanoImageView thumbView;

	/**
	 * Coordinates in the integer form returned by mOp.getLat() and getLng(); in onCreate, a zero
	 * in either one marks the photo as not geotagged.
	 */
	private int panoLat = 0;
	private int panoLng = 0;
	private double centerLat, centerLng;
	private View placeButton, tagsButton;
	private TextView mapPlaceSelectorName;
	
	private  TextView whereText;
	private EditText whatText;
		
	private ChipsTextView tagsText;
	private boolean receivedConnections = false;
	
	private Connections connections;
	/**
	 * Set when ticking a box starts a linking flow; updateUiWithConnections reads the Twitter and
	 * Tumblr flags to decide those boxes' state, then clears all three flags.
	 */
	private boolean initiatedFbConnection = false;
	private boolean initiatedTwitterConnection = false;
	private boolean initiatedTumblrConnection = false;
	private boolean isLocationFound = false;
	private boolean isWhereManuallyEdited = false;
	
	private boolean isFromExternalApp = false;
	private boolean isFromProfile = false;
	/**
	 * PendingIntent from a launching app; uploadPanorama sends it after starting the upload
	 * instead of opening the panorama list.
	 */
	private PendingIntent externalAppPostUploadIntent;
	
	private UiLifecycleHelper uiHelper;
	private Facebook facebook;
    private ImageView fbIcon, twIcon, tumblrIcon, sinaIcon, tencentIcon, renrenIcon;
    private CheckBox fbCheckbox, twCheckbox, tumblrCheckbox, sinaCheckbox, tencentCheckbox, renrenCheckbox;
    
    @Bean
 	public TmApiClient tmApi;
    
    @Bean
	TmApiDebugClient tmApiDebug;
    
    
    /**
     * Both lists stay null until initFacebook fills them at the end of onCreate; every Facebook
     * open request in this class reads one of them.
     */
    private ArrayList<String> writePermissions;
    private ArrayList<String> readPermissions;
    /**
     * Created when the activity is constructed, so initFacebook, onStart, onStop and every open
     * request register or remove this same instance.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
    private Request.GraphUserCallback meCallback = new MeCallback();

    /**
     * The photo being shared, taken from the intent extra in onCreate; form edits, place picks and
     * tag changes are written into it and then persisted by updateOfflineDatabase.
     */
    private OfflinePhoto mOp;
    private Place currentPlace;
    
    private static final int DIALOG_OFFLINE = 3;
	
    /**
     * Tags are kept per category so a new venue result can replace venueTags alone; getTagsArray
     * joins the lists in the order auto, effect, venue, user.
     */
    ArrayList<Tag> userTags = new ArrayList<Tag>();
    ArrayList<Tag> autoTags = new ArrayList<Tag>();
    ArrayList<Tag> effectTags = new ArrayList<Tag>();
    ArrayList<Tag> venueTags = new ArrayList<Tag>();
    
    /**
     * Each helper is created on the first tick of its checkbox and reused for later login
     * attempts.
     */
    SinaHelper sinaHelper;
    TencentHelper tencentHelper;
    RenrenHelper renrenHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cn_activity_share);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_custom_share);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(AlriZa360App.getActionBarColorResForTheme())));
		// The save control is in the custom action bar view; tapping it calls shareOrSavePanorama
		// and so starts the upload.
		actionBar.getCustomView()
			.findViewById( R.id.save_panorama )
			.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View view ) {
					shareOrSavePanorama( view );
				}
			});
		
		// Sizes the thumbnail container first, because loadBitmap below decodes at panoWidth by
		// panoHeight.
		initPanoLayout();
		thumbView  = (PanoImageView) findViewById(R.id.panorama_share_thumb);
		
		placeButton = findViewById(R.id.place_find_button);
		tagsButton = findViewById(R.id.tags_button);
		
		Intent intent = getIntent();
    	Bundle b = intent.getExtras();
    	
		// getExtras() is dereferenced without a check. This activity therefore needs a launching
		// intent that carries extras.
		isFromExternalApp = b.getBoolean("is_from_external_app");
	    externalAppPostUploadIntent = b.getParcelable("external_app_post_upload_intent");
	    Logger.d("ExternalAppTest", "ShareActivity, isFromExternalApp = "+isFromExternalApp);
	    
	    // When the extra is missing, the view lookups below are skipped and only the error toast
	    // is shown; initFacebook still runs afterward.
	    mOp = b.getParcelable("com.melrodor.android360.models.OfflinePhoto");
	    // The effect tag only becomes visible once updateTags() runs later in onCreate.
	    if(mOp!=null && mOp.getEffect()!=null){
		    String effect = mOp.getEffect().getType();
		    // The effect type is stored as a tag name, with lens_flare rewritten to lensflare;
		    // other types are kept unchanged.
		    if(effect.equals("lens_flare"))
		    	effect = "lensflare";
		    Logger.d(TAG,"mOp effect type " + effect);
		    effectTags.add(new Tag(effect, "effect"));
	    }else{
	    	Logger.d(TAG,"mOp has null effect");
	    }
	        
	    isFromProfile = b.getBoolean("is_from_profile");
	    
		try
		{
		    if(mOp!=null)
		    {
		    	String path = mOp.getGalleryFilepath();
		    	loadBitmap(path, panoWidth, panoHeight);
		    		    	
				whereText =  (TextView) findViewById(R.id.where);
				whatText =  (EditText) findViewById(R.id.what);
				
				tagsText = (ChipsTextView) findViewById(R.id.tags);
				tagsText.setNoTheme();

			    // Icons are looked up before the checkboxes because performClick below fires the
			    // checkbox click handling, and this class's handlers change these icons.
			    fbIcon = (ImageView)findViewById(R.id.status_facebook);
			    twIcon = (ImageView)findViewById(R.id.status_twitter);
			    tumblrIcon = (ImageView)findViewById(R.id.status_tumblr);
			    
			    fbCheckbox = (CheckBox)findViewById(R.id.share_facebook);
			    // performClick toggles the unticked box to ticked and fires its click handling, so
			    // restoring a saved choice also re-runs that network's connection or login check.
			    // Each key's spelling must match the one written by the click handlers.
			    if(prefs.getBoolean("is_facebook_seleted", false)) fbCheckbox.performClick();
			    
			    twCheckbox = (CheckBox)findViewById(R.id.share_twitter);
			    if(prefs.getBoolean("is_twitter_seleted", false)) twCheckbox.performClick();
			    
			    tumblrCheckbox = (CheckBox)findViewById(R.id.share_tumblr);
			    if(prefs.getBoolean("is_tumblr_seleted", false)) tumblrCheckbox.performClick();
			    
			    sinaIcon = (ImageView)findViewById(R.id.status_sina);
			    tencentIcon = (ImageView)findViewById(R.id.status_tencent);
			    renrenIcon = (ImageView)findViewById(R.id.status_renren);
			    
			    sinaCheckbox = (CheckBox)findViewById(R.id.share_sina);
			    if(prefs.getBoolean("is_sina_seleted", false)) sinaCheckbox.performClick();
			    
			    tencentCheckbox = (CheckBox)findViewById(R.id.share_tencent);
			    if(prefs.getBoolean("is_tencent_seleted", false)) tencentCheckbox.performClick();
			    
			    renrenCheckbox = (CheckBox)findViewById(R.id.share_renren);
			    if(prefs.getBoolean("is_renren_seleted", false)) renrenCheckbox.performClick();
				
				// This object is used only by authorizeCallback in onActivityResult.
				facebook = new Facebook(AlriZaConstants.getFacebookAppId());
		    	
		    	Logger.d(TAG,"mOp address " + mOp.getAddress());
		    	
		    	if(mOp.getAddress()!=null){
			    	whereText.setText(mOp.getAddress());
		    	}

	    	    if(mOp.getPhotoTitle()!=null){
	    	        whatText.setText(mOp.getPhotoTitle());
	    	    }
		    

	    	    // Only an exact fov of 360.0 adds the 360 auto tag; a value such as 359.9 adds
	    	    // nothing.
	    	    if(mOp.getFov()==360.0){
	    	    	autoTags.add(new Tag("360", "auto"));
	    	    }
	    	    
	    	    if(mOp.getType().compareTo("photosphere")==0){
	    	    	autoTags.add(new Tag("photosphere", "auto"));
	    	    }

				panoLat = mOp.getLat();
				panoLng = mOp.getLng();

				mapPlaceSelectorName = (TextView) findViewById(R.id.map_place_selector_name);
				
		    	// Both coordinates must be non-zero: a photo at latitude 51 and longitude 0 is
		    	// shown as not geotagged.
		    	if(panoLat!=0 && panoLng!=0)
		    	{
		    		setLocationName();
		    		placeButton.setBackgroundResource(R.drawable.background_green_light_button);
		    		isGeotagged = true;
		    	}
		    	else
		    	{
		    		mapPlaceSelectorName.setText(getString(R.string.not_geotagged));
		    		placeButton.setBackgroundResource(R.drawable.background_black_light_button);
		    		isGeotagged = false;
		    	}
		    	
		    	// Pushes the auto and effect tags collected above into mOp and the chip view.
		    	updateTags();
		    	
				try 
		        {
		            // Forces AsyncTask's class to load and initialize on this thread, the main
		            // thread during onCreate; if the class is missing, the error is only printed.
		            Class.forName("android.os.AsyncTask");
		        } catch (ClassNotFoundException ce) 
		        {
		            ce.printStackTrace();
		        }
		    }else{
		    	showAlriZaToast(getString(R.string.something_went_wrong));
		    	Logger.d(TAG,"opdata null");
		    }
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Logger.d(TAG,"Exception e:"+e.getMessage());
	    	showAlriZaToast(getString(R.string.something_went_wrong));
	    }
		
        // Runs whether or not mOp was present, so the Facebook session is prepared on every
        // launch.
        initFacebook(savedInstanceState);
        
	}
	
	
	/**
	 * Thumbnail size in pixels, recomputed by initPanoLayout on creation and on each configuration
	 * change.
	 */
	int panoWidth, panoHeight;
	/**
	 * Whether the photo has coordinates; set in onCreate and again by updatePlace.
	 */
	boolean isGeotagged;
	
	void initPanoLayout()
	{
        // the panorama strip spans the display width at a 3:1 aspect ratio
        panoWidth = DeviceUtils.getDisplayWidth(this);
        // Integer division: a 1080-pixel-wide display gives a 360-pixel strip, and 1081 pixels
        // also gives 360.
        panoHeight = panoWidth / 3;
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.pano_view_container);
        layout.getLayoutParams().height = panoHeight;
	}
	 /**
	  * A rotation changes the display width, so the strip height is recomputed and the bitmap is
	  * decoded again at the new size.
	  */
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
	      super.onConfigurationChanged(newConfig);
	      initPanoLayout();
	      if(mOp!=null)
	      {
	    	  String path = mOp.getGalleryFilepath();	    		    	
	    	  loadBitmap(path, panoWidth, panoHeight);
	      }
	 }
	
	/**
	 * Decodes off the main thread at the target size, then hands the bitmap to setPonoImage, which
	 * the UiThread annotation runs on the main thread where views may be touched.
	 */
	@Background
	public void loadBitmap(String path, int panoWidth, int panoHeight)
	{
		Bitmap bm = BitmapUtils.decodeSampledBitmapFromResource(path, panoWidth, panoHeight);
		setPonoImage(bm, panoWidth, panoHeight);
	}
	
	@UiThread
	public void setPonoImage(Bitmap bm, int panoWidth, int panoHeight)
	{
		thumbView.setImage(bm, panoWidth, panoHeight);
	}

	
	/**
	 * Prepares the Facebook SDK session: it creates the lifecycle helper and fills the permission
	 * lists; when no session is active, it restores one from the saved state or creates a new one
	 * and makes it active.
	 */
	private void initFacebook(Bundle savedInstanceState) 
	{
		// Logs a base64 SHA digest of each signing certificate of the named package; a missing
		// package or digest algorithm is ignored.
		try 
		{
	        PackageInfo info = getPackageManager().getPackageInfo(
	                "com.melrodor.android360", 
	                PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Logger.e("MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	            }
	    } catch (PackageManager.NameNotFoundException ignored) {

	    } catch (NoSuchAlgorithmException ignored) {
	    }
	    uiHelper = new UiLifecycleHelper(this, statusCallback);
	    uiHelper.onCreate(savedInstanceState);
	    
	    writePermissions = new ArrayList<String>();
        writePermissions.add("publish_stream");
        readPermissions = new ArrayList<String>();
        readPermissions.add("basic_info");

	    // An already active session is left as it is; only a restored or new session is made
	    // active here.
	    Session session = Session.getActiveSession();
	    if (session == null) 
	    {
	    	Logger.d(TAG,"fb session is null");
	        if (savedInstanceState != null) 
	        {
	        	Logger.d(TAG,"Restoring session");
	            session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
	        }
	        if (session == null)
	        {
	        	Logger.d(TAG,"New session");
	            session = new Session(this);
	        }
	        
	        Session.setActiveSession(session);
	        // A session created with a cached token is opened at once with the read permissions
	        // and the shared status callback.
	        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) 
	        {
	        	Logger.d(TAG,"created token loaded");
	        	Session.OpenRequest request = new Session.OpenRequest(this);
        		request.setPermissions(readPermissions);
     	        request.setCallback(statusCallback);
	            session.openForRead(request);
	        }
	    }
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		// Tracking starts before the callback is added; if no Facebook session is active, the
		// resulting exception is swallowed after tracking has begun.
		try
		{
			EasyTracker.getInstance().activityStart(this);
			Session.getActiveSession().addCallback(statusCallback);
		}
		catch(Exception e)
		{
		
		}
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		transitionOnBackPressed();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Each return to the screen re-checks the app session: offline mode, no user, or a user
		// whose id is 1L opens the login dialog, and the user's choice comes back through
		// onDismiss.
		if(session.isIs_offline() || session.getUser()==null || session.getUser().getId()==1L){
    		showLoginDialog();
    	}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean isHandled;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			transitionOnBackPressed();
			isHandled = true;
			break;
				
		default:
			isHandled = super.onOptionsItemSelected(item);
		}
		
		return isHandled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG,"onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);

		// Place and tag results are applied only with RESULT_OK; a cancelled picker leaves the
		// form untouched.
		if (resultCode == RESULT_OK)
		{
			if(requestCode == REQUEST_CODE_FACEBOOK)
				facebook.authorizeCallback(requestCode, resultCode, data);
			else if (requestCode==REQUEST_CODE_PLACE_SEARCH)
			{
				Place place = (Place) data.getParcelableExtra("place");
				boolean foundPlace = data.getBooleanExtra("found_place", false);

				// When found_place is false, the picker returned without a choice and the place
				// extra is ignored.
				if(foundPlace)
				{
					updatePlace(place);
					String categoryId = place.getCategory_id();
					// Venue tag suggestions are fetched only for a non-empty category id;
					// otherwise the previous venue tags stay.
					if(categoryId!=null && !categoryId.equals(""))
						getTagSuggestions(categoryId);
				}
			}
			else if (requestCode==REQUEST_CODE_TAGS)
			{
				// The tag screen returns the full merged list, so setTagsArray rebuilds all four
				// category lists from it before updateTags redraws.
				ArrayList<Tag> tags = data.getParcelableArrayListExtra("tags_array");
				setTagsArray(tags);
				updateTags();
			}
		}
		
		// After the SDK handles the result, an open session triggers fetchMe, which sends the
		// account link to the server.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FACEBOOK)
		{	
			Session.getActiveSession().onActivityResult(this, requestCode,	resultCode, data);	
			Session session = Session.getActiveSession();
			
			if (session != null && !session.isClosed()) 
				fetchMe(session);
		}

		// A cancelled Facebook login toggles the box back with performClick and closes the active
		// session.
		if(resultCode == RESULT_CANCELED && requestCode == REQUEST_CODE_FACEBOOK)
		{
			fbCheckbox.performClick();
			Session.getActiveSession().close();
		}
				
		// Runs for every request and result code, so when WebConnectionActivity returns, the
		// Twitter and Tumblr states are set from fresh server data.
		getConnections();
	}
	
	/**
	 * Replaces venueTags only when the server returns a tag list; a null list or any exception
	 * keeps the previous venue tags.
	 */
	@Background
	public void getTagSuggestions(String categoryId)
	{
		try 
        {
			TagSuggestionsResponse response = tmApi.client(TAG, "getTagSuggestions").getTagSuggestions(categoryId);
			
			ArrayList<TagSuggestion> tags = response.getResponse().getTags();
			
			if(tags!=null)
			{
				venueTags.clear();
				for(TagSuggestion tagSuggestion:tags)
				{
					// Each suggestion becomes a venue-category tag that keeps the server id, so
					// setTagsArray can later file it back into venueTags.
					venueTags.add(new Tag(tagSuggestion.getName(), "venue", tagSuggestion.getId()));
				}
				updateTags();
			}
        } catch (Exception e) 
        {
            e.printStackTrace();

        }
	}

	/**
	 * Runs after every change to the where field, including the setText calls in onCreate and
	 * updatePlace; each change writes the text to both address and where and requests a database
	 * write and sync.
	 */
	@AfterTextChange(resName="where")
    protected void  onAfterTextChangeWhere() 
	{
		Logger.d(TAG,"onAfterTextChangeWhere called");        
        isWhereManuallyEdited = true;
        mOp.setAddress(whereText.getText().toString());
        mOp.setPhotoWhere(whereText.getText().toString());
		updateOfflineDatabase();
    }
	
	/**
	 * Fires on each change to the title field; the title is copied only when mOp exists.
	 */
	@AfterTextChange(resName="what")
    protected void  onAfterTextChangeWhat() 
	{
		isWhereManuallyEdited = true;
		if(mOp!=null)
			mOp.setPhotoTitle(whatText.getText().toString());
    	updateOfflineDatabase();
    }
	
	@Override
	public void onStop() 
	{
		super.onStop();
		// Removes the callback added in onStart; any exception, including one from a null active
		// session, is swallowed.
		try
		{
			Session.getActiveSession().removeCallback(statusCallback);
			EasyTracker.getInstance().activityStop(this);
		}
		catch(Exception e)
		{
		
		}
	}
	
	@Override
	  protected void onSaveInstanceState(Bundle outState)
	  {
	      super.onSaveInstanceState(outState);
	      // Saving the SDK session here lets initFacebook restore it from the bundle when the
	      // activity is recreated.
	      Session session = Session.getActiveSession();
	      Session.saveSession(session, outState);
	  
	  }

	/**
	 * Opens the place picker by action string; the chosen place comes back under
	 * REQUEST_CODE_PLACE_SEARCH.
	 */
	public void showPlacesSearch(View v)
	{
		try
		{
			// Analytics failures are swallowed, so tracking cannot stop the search screen from
			// opening.
			EasyTracker.getTracker().sendEvent("ui_action", "button_press", "shareactivity_find_places_button", 0L);
		}
		catch(Exception e){}
		
		Intent i = new Intent();
		i.setAction("com.melrodor.android360.activities.PlacesSearchActivity");
		
		// A geocoded photo passes its coordinates in degrees and its address as the title;
		// otherwise zeros are sent with isPhotoTagged false. With no photo, the intent carries no
		// location extras at all.
		if(mOp!=null)
		{
			if(mOp.isGeocoded())
			{
				Logger.d(TAG,"panoLat double = "+mOp.getDoubleLat());
				Logger.d(TAG,"panoLng double = "+mOp.getDoubleLng());
				i.putExtra("panoLat", mOp.getDoubleLat());
				i.putExtra("panoLng", mOp.getDoubleLng());
				
				i.putExtra("isPhotoTagged", true);
				i.putExtra("title", mOp.getAddress());
			}
			else
			{
				i.putExtra("panoLat", 0.0);
				i.putExtra("panoLng", 0.0);
				i.putExtra("isPhotoTagged", false);
			}
		}
		startActivityForResult(i, REQUEST_CODE_PLACE_SEARCH);
		transitionOnNewActivity();
	}

	public void shareOrSavePanorama(View v){
		uploadPanorama();
	}
	
	public void showOfflinePanoramas(View v)
	{
        Intent i = new Intent();
    	i.setClass(getApplicationContext(), PanoramasActivity_.class);
        startActivity(i);
        finish();
        transitionOnNewActivity();
	}
	
    /**
     * Copies the form into mOp, saves it locally, and hands it to PanoramaUploadService with the
     * app session's user id and token.
     */
    public void uploadPanorama() {
	    try
        {
    		EasyTracker.getTracker().sendEvent("ui_action", "button_press", "shareactivity_share_button", 0L);
        }
        catch(Exception e){}
	    if(mOp==null){
	    	showAlriZaToast(getString(R.string.something_went_wrong));
	    }else{
	    	Intent uploadIntent = new Intent(this, PanoramaUploadService.class);
	        uploadIntent.putExtra("com.melrodor.android360.models.OfflinePhoto", mOp);
	    	uploadIntent.putExtra("user_id", session.getUser_id());
	    	uploadIntent.putExtra("accessToken", session.getAccess_token());
	    	uploadIntent.putExtra("is_from_external_app", isFromExternalApp);
	    	uploadIntent.putExtra("external_app_post_upload_intent", externalAppPostUploadIntent);
	    	
	    	// The three original-network checkboxes are looked up again by id; the other three
	    	// networks use the fields set in onCreate.
	    	CheckBox twCheck = (CheckBox) findViewById(R.id.share_twitter);
	    	CheckBox fbCheck = (CheckBox) findViewById(R.id.share_facebook);
	    	CheckBox tumblrCheck = (CheckBox) findViewById(R.id.share_tumblr);

	    	if(twCheck.isChecked())
	        {
	        	mOp.setShareTwitter(true);
	        }
	        else
	        {
	        	mOp.setShareTwitter(false);
	        }
	        
	        
	        if(fbCheck.isChecked())
	        {
	        	mOp.setShareFacebook(true);
	        }
	        else
	        {
	        	mOp.setShareFacebook(false);
	        }
	        
	        if(tumblrCheck.isChecked()){
	        	mOp.setShareTumblr(true);
	        }else{
	        	mOp.setShareTumblr(false);
	        }
	        
	        mOp.setShareSina(sinaCheckbox.isChecked());
	        mOp.setShareTencent(tencentCheckbox.isChecked());
	        mOp.setShareRenren(renrenCheckbox.isChecked());
	        
	        // Title, where and address are read from the fields again, so the saved values match
	        // the screen even if no change callback fired.
	        mOp.setUsername(session.getUser().getUsername());
	        mOp.setSharePhototourMap(true);
	        mOp.setPhotoTitle(whatText.getText().toString());
	        mOp.setPhotoWhere(whereText.getText().toString());
	        mOp.setAddress(whereText.getText().toString());
	        updateOfflineDatabase();
	        startService(uploadIntent);
	        
	        // When launched by another app, the activity stays open and only fires that app's
	        // PendingIntent; a failed send is printed and ignored.
	        if(isFromExternalApp) {
	        	try{
	        		if(externalAppPostUploadIntent != null) {
	        			Logger.d("ExternalAppTest", "Sending external app broadcast");
	        			externalAppPostUploadIntent.send();
	        			Logger.d("ExternalAppTest", "Sent external app broadcast");
	        		}	
	        	}catch(Exception e){
	        		e.printStackTrace();
	        	}
	        }
	        else {
	        	// When opened from the profile, the activity just closes with the back transition;
	        	// otherwise it opens the panorama list on fragment 0, flagged as coming from
	        	// sharing.
	        	if(!isFromProfile){
			        Intent i = new Intent();
			        i.putExtra("is_from_share_activity", true);
			        i.putExtra("fragment", 0);
			    	i.setClass(getApplicationContext(), PanoramasActivity_.class);
			        startActivity(i);
			        transitionOnNewActivity();
		    	}else{
		    		transitionOnBackPressed();
		    	}
		    	finish();
	        }

	    }
    }
    /**
     * Runs on a background thread: it updates the stored row whose guid column equals mOp's guid,
     * then starts OfflinePhotoSyncService with a write task for offline photos. The sync service
     * is started even when no database adapter is available.
     */
    @Background
    public void updateOfflineDatabase(){
    	OfflinePhotoDbAdapter mDbHelper = AlriZa360App.getOfflinePhotosDbAdapter(this);
    	if(mDbHelper!=null){
    		Logger.d(TAG,"Updated offline db with " + mOp.getAddress());
    		mDbHelper.updatePhoto(mOp, "guid", mOp.getGuid());
    	}
    	Intent i = new Intent(getApplicationContext(), OfflinePhotoSyncService.class);
   		i.putExtra("type", "offlinephoto");
   		i.putExtra("task", "write");
		startService(i);
    }
    
    @Override
    public com.alriza.api.models.Session getSession() {
    	return session;
    }

    ////////////////////UI/////////////////////
    @Click(resName="shareFacebookLayout")
    public void onClickFacebookLayout(){
    	// A tap anywhere on the row forwards to the checkbox, so the whole row toggles it.
    	fbCheckbox.performClick();
    }
    
    /**
     * Stores the new tick state first. Ticking starts the Facebook link only when the app user has
     * no connections or no Facebook connection, and does nothing when there is no user; unticking
     * only swaps the icon and does not disconnect.
     */
    @Click(resName="shareFacebook")
    public void onClickFacebookCheckbox()
    {
    	prefs.putBoolean("is_facebook_seleted", fbCheckbox.isChecked());
    	if(fbCheckbox.isChecked()){
    		fbIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_social_media_icons_facebook));
    		if(session.getUser()!=null){
	    		if(session.getUser().getConnections()!=null){
		    		if(session.getUser().getConnections().getFacebook() == null){
		    			initiatedFbConnection = true;
		            	setFacebookConnection();
		    		}else{
		    			Logger.d(TAG, "Connected to FB");
		    		}
	    		}else{
	    			initiatedFbConnection = true;
	            	setFacebookConnection();
	    		}
    		}
    	}else{
    		fbIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_social_media_icons_facebook_normal));
    	}
    }
    
    @Click(resName="shareTumblrLayout")
    public void onClickTumblrLayout(){
    	tumblrCheckbox.performClick();
    }
    
    /**
     * Follows the Facebook handler, but linking goes through setTumblrConnection(true); an
     * existing Tumblr connection leaves the box ticked with no further action.
     */
    @Click(resName="shareTumblr")
    public void onClickTumblrCheckbox(){
    	prefs.putBoolean("is_tumblr_seleted", tumblrCheckbox.isChecked());
    	if(tumblrCheckbox.isChecked()){
    		tumblrIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_social_media_icons_tumblr));
    		if(session.getUser()!=null){
	    		if(session.getUser().getConnections()!=null){
		    		if(session.getUser().getConnections().getTumblr() == null){
		    			initiatedTumblrConnection = true;
		    			setTumblrConnection(true);
		    		}
	    		}else{
	    			initiatedTumblrConnection = true;
	            	setTumblrConnection(true);
	    		}
    		}
    	}else{
    		tumblrIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_social_media_icons_tumblr_normal));
    	}
    }
    
    @Click(resName="shareTwitterLayout")
    public void onClickTwitterLayout(){
    	twCheckbox.performClick();
    }
    
    /**
     * Stores the tick state and sets the icon first; the connection check runs only when the box
     * is ticked and a user exists.
     */
    @Click(resName="shareTwitter")
    public void onClickTwitterCheckbox()
    {
    	prefs.putBoolean("is_twitter_seleted", twCheckbox.isChecked());
    	if(twCheckbox.isChecked()){
    		twIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_social_media_icons_twitter));
    	}else{
    		twIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_social_media_icons_twitter_normal));
    	}
    	
    	if(twCheckbox.isChecked() && session.getUser()!=null){
    		// Like the Facebook and Tumblr handlers, this one checks session.getUser() for null
    		// before reading connections.
    		if(session.getUser().getConnections()!=null){
	    		if(session.getUser().getConnections().getTwitter()==null){
	    			initiatedTwitterConnection = true;
	    			setTwitterConnection(true);
	    		}
    		}else{
    			initiatedTwitterConnection = true;
    			setTwitterConnection(true);
    		}
    	}
    }
    
    /**
     * Builds the connect or disconnect URL from the web base and the session's user id and token,
     * then opens it with editConnection. Example: user 42 with token abc gives the base followed
     * by /connections/connect-twitter-start?user_id=42&access_token=abc. Within this class it is
     * called only with true.
     */
    public void setTwitterConnection(boolean toConnect){
    	try{
        	StringBuilder url = new StringBuilder ("");

        	if(toConnect){
            	url.append(AlriZaConstants.getWebUrl()).append("/connections/connect-twitter-start");
            	url.append("?user_id=").append(session.getUser_id());
            	url.append("&access_token=").append(session.getAccess_token());
            	editConnection(url.toString());
        	}else{
        		url.append(AlriZaConstants.getWebUrl()).append("/connections/disconnect-twitter");
            	url.append("?user_id=").append(session.getUser_id());
            	url.append("&access_token=").append(session.getAccess_token());
            	editConnection(url.toString());
        	}
    	}catch(Exception e){
    		showAlriZaToast(getString(R.string.something_went_wrong));
    	}
    }
    
    /**
     * Same shape as setTwitterConnection, using the Tumblr connect and disconnect paths.
     */
    public void setTumblrConnection(boolean toConnect){
    	try{
        	StringBuilder url = new StringBuilder ("");

        	if(toConnect){
            	url.append(AlriZaConstants.getWebUrl()).append("/connections/connect-tumblr-start");
            	url.append("?user_id=").append(session.getUser_id());
            	url.append("&access_token=").append(session.getAccess_token());
            	editConnection(url.toString());
        	}else{
        		url.append(AlriZaConstants.getWebUrl()).append("/connections/disconnect-tumblr");
            	url.append("?user_id=").append(session.getUser_id());
            	url.append("&access_token=").append(session.getAccess_token());
            	editConnection(url.toString());
        	}
    	}catch(Exception e){
    		showAlriZaToast(getString(R.string.something_went_wrong));
    	}
    }

    
    /**
     * Sends the Facebook uid, names, token and expiry to the server for the app user, then
     * refreshes the connections. Any exception is swallowed, and getConnections is then skipped.
     */
    @Background
    public void updateUserFacebookConnection(String fbUid, String fbFirstName, String fbLastName, String fbAccessToken, String fbAccessExpires){
    	try
    	{
    		UserFacebook userFacebook = new UserFacebook();
    		userFacebook.setFb_access_expires(fbAccessExpires);
    		userFacebook.setFb_access_token(fbAccessToken);
    		userFacebook.setFb_uid(fbUid);
    		userFacebook.setFb_first_name(fbFirstName);
    		userFacebook.setFb_last_name(fbLastName);
    		tmApi.client(TAG, "updateUserFacebook").updateUserFacebook(session.getUser_id(), session.getUser_id(), session.getAccess_token(), userFacebook, TAG, "", "");
			getConnections();
    	}
    	catch(Exception e){
    		
    	}
    }
    
    @UiThread
    public void setFbCheckbox(boolean isChecked){
    	if(isChecked){
    		fbIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_social_media_icons_facebook));
    	}
    	else{
    		fbIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_social_media_icons_facebook_normal));
    	}
    	fbCheckbox.setChecked(isChecked);
    }

    /**
     * Called after a connection refresh; storing the preference makes the tick restored on the
     * next launch match the server state.
     */
    private void setTwCheckbox(boolean isChecked){
    	if(isChecked){
    		twIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_social_media_icons_twitter));
    	}
    	else{
    		twIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_social_media_icons_twitter_normal));
    	}
    	twCheckbox.setChecked(isChecked);
    	prefs.putBoolean("is_twitter_seleted", twCheckbox.isChecked());
    }
    
    private void setTumblrCheckbox(boolean isChecked){
    	if(isChecked){
    		tumblrIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_social_media_icons_tumblr));
    	}
    	else{
    		tumblrIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_social_media_icons_tumblr_normal));
    	}
    	tumblrCheckbox.setChecked(isChecked);
    	prefs.putBoolean("is_tumblr_seleted", tumblrCheckbox.isChecked());
    }
    
    /**
     * A session that is neither opened nor closed is opened for read with REQUEST_CODE_FACEBOOK,
     * so its result returns to onActivityResult; an opened or closed session goes through
     * openActiveSession with login UI allowed.
     */
    public void setFacebookConnection()
    {
    	try
    	{
        	Logger.d(TAG,"Starting FB connection");

            // This local variable is the Facebook Session and hides the app session field inside
            // this method.
            Session session = Session.getActiveSession();
            if(session == null){
            	session = new Session(this);
            }
            Session.setActiveSession(session);
            if (!session.isOpened() && !session.isClosed()) {
            	Logger.d(TAG,"Open permissions for reading");
        		Session.OpenRequest request = new Session.OpenRequest(this);
        		request.setPermissions(readPermissions);
     	        request.setCallback(statusCallback);
     	        request.setRequestCode(REQUEST_CODE_FACEBOOK);
     	        session.openForRead(request);
            } else {
            	Logger.d(TAG,"Open active session");
                Session.openActiveSession(this, true, statusCallback);
            }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		showAlriZaToast(getString(R.string.something_went_wrong));
    	}
    }
    
    /**
     * Opens the web flow; its result returns under REQUEST_CODE_WEBCONNECTION and is handled only
     * by the final getConnections call in onActivityResult.
     */
    private void editConnection(String url){
		Intent webconnectionIntent = new Intent(this, WebConnectionActivity.class);
    	webconnectionIntent.putExtra("url",url);
    	
    	startActivityForResult(webconnectionIntent, REQUEST_CODE_WEBCONNECTION);
    	
    }
    
    /**
     * On each state change of an opened session, while the activity is not finishing, the profile
     * is fetched and publish permission is checked; states that are not open are ignored.
     */
    private class SessionStatusCallback implements Session.StatusCallback 
    {
        @Override
        public void call(Session session, SessionState state, Exception exception) 
        {
            if (!isFinishing() && session.isOpened()) 
            {
            	fetchMe(session);
            	checkWritePermissions(session);
            }
        }
    }
    
    /**
     * Fetches the user's connections in the background, stores them in the connections field and
     * applies them on the main thread. Errors are swallowed, so the initiated flags stay set until
     * a later refresh succeeds.
     */
    @Background
    public void getConnections()
    {
		try
		{
		    UsersConnectionsGetResponse response = tmApi.client(TAG, "getConnections")
		    		.getConnections(session.getUser_id(), session.getUser_id(), session.getAccess_token(), TAG, "", "");
		    
		    connections = response.getResponse().getConnections();
		    updateUiWithConnections(connections);
		} 
		catch (Exception e) 
		{
		    
		}
    }

	/**
	 * Writes the chosen place into mOp: coordinates scaled by Constants.MILLION and cut to int,
	 * the EXIF coordinates, the external id, the is_baidu flag, and the name as the address.
	 */
	@UiThread
	public void updatePlace(Place place)
	{
		panoLat = (int) (place.getLat() * Constants.MILLION);
		panoLng = (int) (place.getLng() * Constants.MILLION);
		mOp.setLat(panoLat);
		mOp.setLng(panoLng);
		mOp.setExifLatLng();
		mOp.setPlaceExternalId(place.getExternal_id());
		mOp.setIs_baidu(place.isIs_baidu());
		mOp.setAddress(place.getName());
		
		Logger.d(TAG,"Address set to " + mOp.getAddress());
		Logger.d(TAG,"panoLat "+panoLat);
		Logger.d(TAG,"panoLng "+panoLng);
		
		// setText also fires the where-field callback, which writes the same name into address and
		// where and requests another database write.
		whereText.setText(place.getName());
		
		// The selector shows a reverse-geocoded name, which can differ from the place name in the
		// where field.
		setLocationName();

		placeButton.setBackgroundResource(R.drawable.background_green_light_button);
		updateOfflineDatabase();
		isGeotagged = true;
	}
	
    /**
     * Stores the fresh connections on the app user and saves the session. For each network whose
     * flow was started here, the box is set to match whether the connection now exists, so a
     * declined Twitter link unticks its box; the Facebook flag is cleared but does not change its
     * box.
     */
    @UiThread
    public void updateUiWithConnections(Connections connections)
    {    	
    	session.getUser().setConnections(connections);
    	updateSession(session);
    	
		if(initiatedTwitterConnection) {
			if(session.getUser().getConnections().getTwitter()==null)
				setTwCheckbox(false);
			else setTwCheckbox(true);
			initiatedTwitterConnection = false;
		}
		if(initiatedTumblrConnection) {
			if(session.getUser().getConnections().getTumblr()==null)
				setTumblrCheckbox(false);
			else setTumblrCheckbox(true);
			initiatedTumblrConnection = false;
		}
		
		initiatedTumblrConnection = false;
		initiatedFbConnection = false;
		initiatedTwitterConnection = false;
    }
    
    //Facebook stuff
	public class MeCallback implements Request.GraphUserCallback
	{
		/**
		 * Receives the Graph API profile and pairs its id and names with the active session's
		 * token and expiry time in milliseconds, sent as a decimal string.
		 */
		@Override
		public void onCompleted(GraphUser user, Response response) 
		{
			Logger.d(TAG,user.getFirstName());
			Logger.d(TAG,user.getLastName());
			Logger.d(TAG,user.getId());
			
			Session session = Session.getActiveSession();
	        Logger.d(TAG,""+session.getExpirationDate().getTime());
	        
	        String fbUid = user.getId();
	        String fbFirstName = user.getFirstName();
	        String fbLastName = user.getLastName();
	        String fbAccessToken = session.getAccessToken();
	        String fbAccessExpires = ""+session.getExpirationDate().getTime();
	        
	        updateUserFacebookConnection(fbUid,fbFirstName,fbLastName,fbAccessToken,fbAccessExpires);
		}
	}
	
	/**
	 * executeAndWait blocks until the request completes, so this runs on a background thread; the
	 * result is delivered to meCallback.
	 */
	@Background
	public void fetchMe(Session session)
	{
		Request request = Request.newMeRequest(session, meCallback);
		Request.executeAndWait(request);
	}
	
	/**
	 * If the session lacks any read permission, a separate new session is opened for read with the
	 * shared callback; unlike checkWritePermissions, this new session is not made active.
	 */
	@UiThread
	public void checkReadPermissions(Session session)
	{
		if(session!=null)
		{
			if(!session.getPermissions().containsAll(readPermissions))
			{
				Logger.d(TAG,"Does not contain all permissions");
	            Session session1 = new Session(this);
	    		Session.OpenRequest request = new Session.OpenRequest(this);
	    		request.setPermissions(readPermissions);
	 	        request.setCallback(statusCallback);
	            session1.openForRead(request);
			}
		}
	}

	/**
	 * If publish_stream is missing, a new session is made active and opened for publish; when it
	 * opens, SessionStatusCallback fires again, and this check passes once the permission has been
	 * granted.
	 */
	@UiThread
	public void checkWritePermissions(Session session) 
	{
		if (session != null) 
		{
			Logger.d(TAG,"Checking read permissions");
			if (!session.getPermissions().containsAll(writePermissions)) 
			{
				Logger.d(TAG,"Does not contain all permissions");
				Session session1 = new Session(this);
				Session.OpenRequest request = new Session.OpenRequest(this);
				request.setPermissions(writePermissions);
				request.setCallback(statusCallback);
				Session.setActiveSession(session1);
				session1.openForPublish(request);
			}
		}
	}
	 
	/**
	 * Geocoding can block, so it runs in the background and posts the name to the selector on the
	 * main thread.
	 */
	@Background
	void setLocationName()
	{
		String name = convertPointToLocation(mOp.getDoubleLat(), mOp.getDoubleLng());
		updateMapPlaceSelector(name);
	}
	
    @UiThread
	void updateMapPlaceSelector(String name)
	{
		mapPlaceSelectorName.setText(name);
	}
	  /**
	   * Reverse-geocodes the point and returns "sublocality locality, country" from the first
	   * match, skipping null parts; no match or an IOException gives an empty string. The full
	   * address lines are only logged.
	   */
	  public String convertPointToLocation(double gplat, double gplng)

	  { int lat = (int)(1000000 * gplat);
	    int lng = (int)(1000000 * gplng);
		GeoPoint Gp = new GeoPoint((int)lat, (int)lng);
		String address="", fulladdress = "";
	    Geocoder geoCoder = new Geocoder(
	      getBaseContext(), Locale.getDefault());
	    try {
	      List <Address> addresses = geoCoder.getFromLocation(
	          Gp.getLatitudeE6()  / 1E6, 
	          Gp.getLongitudeE6() / 1E6, 1);

	      if (addresses.size() > 0) 
	      {
	    	Address addressObj = addresses.get(0);  
	    	String addr = addressObj.getSubLocality();
	  	    // Example: sublocality Soho, locality London and country United Kingdom give "Soho
	  	    // London, United Kingdom"; with no sublocality the result is "London, United Kingdom".
	  	    if(addr!=null) address += addr + " ";
	    	addr = addressObj.getLocality();
	  	    if(addr!=null) address += addr+", ";
	  	    addr = addressObj.getCountryName();
	  	    if(addr!=null) address += addr;
	  	    
	  	    for (int index=0; index<addressObj.getMaxAddressLineIndex(); index++)
	  	    	fulladdress += addressObj.getAddressLine(index) + " ";
	      }
	    }
	    catch (IOException e) {                
	       e.printStackTrace();
	    }   

	    Logger.i(TAG, "address:"+address+"\n"+"full address:"+fulladdress);

	    return address;
	  }

	/**
	 * Only DIALOG_OFFLINE builds a dialog, and it cannot be cancelled; any other id returns null.
	 * Log in opens signup and keeps this activity with RESULT_OK; cancel sets RESULT_CANCELED and
	 * closes the activity.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case DIALOG_OFFLINE:
			AlertDialog.Builder failedDialogBuilder = new AlertDialog.Builder(this);
        	failedDialogBuilder.setMessage(getResources().getString(R.string.failed_login_dialog))
        			.setTitle(getResources().getString(R.string.failed_offline_dialog_title))
        			.setCancelable(false)
        			.setPositiveButton(R.string.dialog_log_in, new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int id) {
        					dialog.cancel();
        					showSignup();
        					setResult(RESULT_OK);
        				}
        			})
        			.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int id) {
        					dialog.cancel();
        					setResult(RESULT_CANCELED);
        					finish();
        				}
        			});
        	dialog = failedDialogBuilder.create();
			break;
		}
		return dialog;
	}
	
	/**
	 * Posts analytics, then opens signup flagged as coming from sharing; this activity is not
	 * finished, so onResume re-checks the session when the user returns.
	 */
	public void showSignup() {
		postAnalytics(new AppAnalytics("ui_action", "button_press", "offline_login", deviceId));
		Intent i = new Intent();
		i.setClass(getApplicationContext(), SignupActivity.class);
        i.putExtra("is_from_share_activity", true);
		startActivity(i);
		transitionOnNewActivity();
	}
	
	public void showBrowse() {
		postAnalytics(new AppAnalytics("ui_action", "button_press", "offline_browse", deviceId));
		Intent i = new Intent();
		i.setClass(getApplicationContext(), DemoActivity_.class);
		startActivity(i);
		transitionOnNewActivity();
	}
	
	/**
	 * The dialog reports the user's choice back through onDismiss.
	 */
	private void showLoginDialog() {
		FragmentManager fm = getSupportFragmentManager();
		LoginDialogFragment loginDialog = new LoginDialogFragment();
    	loginDialog.show(fm, "fragment_login");
    }
	
	@Click(resName="share2d")
    public void showShare() {
    	postAnalytics(new AppAnalytics("ui_action", "button_press", "share_2d", deviceId));
    	startActivity(Intent.createChooser(createShareIntent(), getString(R.string.share_chooser_title))); 
	}

	/**
	 * Shares the gallery file as an image stream through ACTION_SEND; mOp must be set.
	 */
	private Intent createShareIntent() {
    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
    	shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    	shareIntent.setType("image/*"); 
    	Uri uri = Uri.fromFile(new File(mOp.getGalleryFilepath()));
    	shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
    	return shareIntent;
    }
	
	/**
	 * Maps the login dialog's choice: 0 closes, 1 opens signup and stays, 2 opens the system share
	 * chooser and closes, 3 opens the demo and closes; any other value does nothing.
	 */
	@Override
	public void onDismiss(int type) 
    {
    	if(type==0) {
    		finish();
    	}
    	else if(type==1) {
    		showSignup();
    		setResult(RESULT_OK);
    	}
    	else if(type==2) {
    		showShare();
    		finish();
    	}
    	else if(type==3) {
    		showBrowse();
    		finish();
    	}
    }
	
	/**
	 * Sent through the debug client with user id 0L and an empty string; failures are dropped so
	 * analytics cannot change the flow.
	 */
	@Background
	public void postAnalytics(AppAnalytics analytics)
	{
		try
        {
        	tmApiDebug.client(TAG, "postAnalytics").postAnalytics(0L, "", analytics);
        }
		catch(Exception e)
		{
        	
        }
	}
	
	/**
	 * Passes the merged tag list to the tag editor; the edited list returns under
	 * REQUEST_CODE_TAGS.
	 */
	public void showTags(View v)
	{
		postAnalytics(new AppAnalytics("ui_action", "button_press", "tags", deviceId));
		Intent i = new Intent();
		i.setClass(getApplicationContext(), TagsActivity_.class);
		i.putParcelableArrayListExtra("tags_array",getTagsArray());
		startActivityForResult(i,REQUEST_CODE_TAGS);
	    slideUpTransitionOnNewActivity();
	}
	
	/**
	 * Runs on the main thread, so getTagSuggestions can call it from its worker thread. The merged
	 * list becomes mOp's tags and the chips, and the button turns blue when there is at least one
	 * tag and black when there are none.
	 */
	@UiThread
	public void updateTags()
	{
		ArrayList<Tag> tags = getTagsArray();
		mOp.setTags(tags);
		tagsText.setChips(tags);
		tagsButton.setBackgroundResource(tags.size()>0?R.drawable.background_blue_medium_button:R.drawable.background_black_light_button);
	}
	
	/**
	 * Builds a new list on each call. Example: auto [360], effect [lensflare], no venue tags and
	 * user [beach] give [360, lensflare, beach].
	 */
	ArrayList<Tag> getTagsArray()
	{
		ArrayList<Tag> tags = new ArrayList<Tag>();

		for(Tag tag:autoTags){
			tags.add(tag);
		}
		for(Tag tag:effectTags)
		{
			tags.add(tag);
		}
		
		for(Tag tag:venueTags)
		{
			tags.add(tag);
		}
		
		for(Tag tag:userTags)
		{
			tags.add(tag);
		}
		
		return tags;
	}
	
	/**
	 * Clears all four lists and refiles each tag by its category string; a tag with any other
	 * category, or with a null category, is dropped.
	 */
	void setTagsArray(ArrayList<Tag> tags)
	{
		autoTags.clear();
		effectTags.clear();
		venueTags.clear();
		userTags.clear();
		
		for(Tag tag : tags)
		{
			if("auto".equals(tag.getCategory()))
				autoTags.add(tag);
			else if("effect".equals(tag.getCategory()))
				effectTags.add(tag);
			else if("venue".equals(tag.getCategory()))
				venueTags.add(tag);
			else if("user".equals(tag.getCategory()))
				userTags.add(tag);
		}
		
	}
	
	////////////////Social Sites////////////////
	@Click(resName="shareSinaLayout")
	public void onClickSinaLayout(){
		sinaCheckbox.performClick();
	}
	
	/**
	 * The box is unticked before login, so it ends up ticked only when the login listener reports
	 * success; the listener then sets the box, icon and stored choice from the result. Unticking
	 * just greys the icon and stores false.
	 */
	@Click(resName="shareSina")
    public void onClickSinaCheckbox()
    {
		Logger.d(TAG,"onClickSinaCheckbox");
		if (sinaCheckbox.isChecked()) {
			if (sinaHelper == null) {
				sinaHelper = new SinaHelper(this);
			}
			sinaCheckbox.setChecked(false);
			sinaHelper.login(new SinaHelper.OnLoginListener() {
				@Override
				public void onLogin(boolean result) {
					Logger.d(TAG,"onLogin:" + result);
					sinaCheckbox.setChecked(result);
					sinaIcon.setImageDrawable(getResources().getDrawable(result?R.drawable.cn_sina_weibo:R.drawable.cn_sina_weibo_grey));
					prefs.putBoolean("is_sina_seleted", result);
				}
			});
		} else {
    		sinaIcon.setImageDrawable(getResources().getDrawable(R.drawable.cn_sina_weibo_grey));
    		prefs.putBoolean("is_sina_seleted", false);
    	}
	}
    
    /**
     * Same flow as Sina, using the Tencent helper, icons and preference key.
     */
    @Click(resName="shareTencentLayout")
   	public void onClickTencentLayout(){
   		tencentCheckbox.performClick();
   	}
   	
   	@Click(resName="shareTencent")
    public void onClickTencentCheckbox()
    {
   		Logger.d(TAG,"onClickTencentCheckbox");
   		if (tencentCheckbox.isChecked()) {
   			tencentCheckbox.setChecked(false);
   			if (tencentHelper == null) {
   				tencentHelper = new TencentHelper(this);
			}
   			tencentHelper.login(new TencentHelper.OnLoginListener() {
				
				@Override
				public void onLogin(boolean result) {
					Logger.d(TAG,"onLogin:" + result);
					tencentCheckbox.setChecked(result);
					tencentIcon.setImageDrawable(getResources().getDrawable(result?R.drawable.cn_tencent_qq:R.drawable.cn_tencent_qq_grey));
					prefs.putBoolean("is_tencent_seleted", result);
				}
			});
   		} else {
   			tencentIcon.setImageDrawable(getResources().getDrawable(R.drawable.cn_tencent_qq_grey));
        	prefs.putBoolean("is_tencent_seleted", false);
    	}
    }
   	
	/**
	 * Same flow as Sina, using the Renren helper, icons and preference key.
	 */
	@Click(resName="shareRenrenLayout")
	public void onClickRenrenLayout(){
		renrenCheckbox.performClick();
	}
		
	@Click(resName="shareRenren")
    public void onClickRenrenCheckbox()
    {
		Logger.d(TAG,"onClickRenrenCheckbox");
		if (renrenCheckbox.isChecked()) {
			renrenCheckbox.setChecked(false);
			if (renrenHelper == null) {
				renrenHelper = new RenrenHelper(this);
			}
			renrenHelper.login(new RenrenHelper.OnLoginListener() {
				
				@Override
				public void onLogin(boolean result) {
					Logger.d(TAG,"onLogin:" + result);
					renrenCheckbox.setChecked(result);
					renrenIcon.setImageDrawable(getResources().getDrawable(result?R.drawable.cn_renren:R.drawable.cn_renren_grey));
					prefs.putBoolean("is_renren_seleted", result);
				}
			});
		} else {
    		renrenIcon.setImageDrawable(getResources().getDrawable(R.drawable.cn_renren_grey));
        	prefs.putBoolean("is_renren_seleted", false);
    	}
    }
}
