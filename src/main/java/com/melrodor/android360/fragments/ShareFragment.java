/*
 * Lets the user add a title, place and tags to one captured panorama, choose the social networks
 * to share it to, and then hand it to the upload service. onCreateView reads the OfflinePhoto from
 * the host activity's intent, restores the network checkboxes from prefs, seeds automatic and
 * effect tags and reverse-geocodes the stored coordinates. Each text, place or tag edit is written
 * back into that photo and saved to the offline database in the background. Checking a network the
 * server has no record of starts a connection flow: a web page for Twitter and Tumblr, a Facebook
 * SDK session for Facebook. Every activity result then reloads the connections from the API, and
 * updateUiWithConnections uses them to set the checkboxes. The field named session is the app's
 * own inherited session object; the Facebook SDK Session is always reached through
 * Session.getActiveSession().
 */
package com.melrodor.android360.fragments;

import android.app.Activity;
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
import android.support.v4.app.aj;
import android.support.v7.app.a_2;
import android.support.v7.app.f;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.melrodor.android360.AppFeatures;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.activities.DemoActivity_;
import com.melrodor.android360.activities.SignupActivity_;
import com.melrodor.android360.activities.TagsActivity_;
import com.melrodor.android360.activities.WebConnectionActivity;
import com.melrodor.android360.adapters.OfflinePhotosDbAdapter;
import com.melrodor.android360.adapters.OfflinePhotosListAdapter;
import com.melrodor.android360.adapters.PanoImageView;
import com.melrodor.android360.fragments.dialogs.LoginDialogFragment;
import com.melrodor.android360.fragments.dialogs.LoginDialogFragment.LoginDialogFragmentListener;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.melrodor.android360.services.PanoramaUploadService;
import com.melrodor.android360.utils.Constants;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.ChipsTextView;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class ShareFragment extends BaseFragment implements LoginDialogFragmentListener{

	/**
	 * Serves as the log tag and as the caller name passed to every API client call.
	 */
	public static String TAG = "ShareFragment";
	
	public static final int REQUEST_CODE_WEBCONNECTION = 2;
	public static final int REQUEST_CODE_PLACE_SEARCH = 3;
	public static final int REQUEST_CODE_TAGS = 4;
	
	/**
	 * Matched in onActivityResult to route the Facebook login result, and passed to setRequestCode
	 * in setFacebookConnection so that login returns with this code.
	 */
	public static final int REQUEST_CODE_FACEBOOK = 64206;
	
	/**
	 * The photo being shared, read from the intent extras in onCreateView. The text watchers,
	 * place picker and tag editor change it, and uploadPanorama hands it to the upload service.
	 * Most handlers use it without a null check.
	 */
	private OfflinePhoto mOp;
	private TextView whereText;
	private EditText whatText;
	private ChipsTextView tagsText;
	private ImageView fbIcon;
	private ImageView twIcon;
	private ImageView tumblrIcon;
	private TextView mapPlaceSelectorName;
	private CheckBox twCheckbox;
	private CheckBox fbCheckbox;
	private CheckBox tumblrCheckbox;
	private View placeButton;
	private View tagsButton;

	/**
	 * Taken from the launching intent and sent right after the upload service starts, but only
	 * when the screen was opened from another app.
	 */
	private PendingIntent externalAppPostUploadIntent;
	private double centerLat;
    private double centerLng;
    /**
     * Coordinates scaled by Constants.MILLION and stored as ints. onCreateView treats the photo as
     * geotagged only when both are nonzero, so lat 0 with lng 10 counts as not geotagged.
     */
    private int panoLat = 0;
    private int panoLng = 0;

    private Connections connections;
    private boolean receivedConnections = false;
    /**
     * Mark that a checkbox click started a connection flow, so the next updateUiWithConnections
     * sets that checkbox from the server's answer. That method clears all of them.
     */
    private boolean initiatedFbConnection = false;
    private boolean initiatedTwitterConnection = false;
    private boolean initiatedTumblrConnection = false;
    private boolean isLocationFound = false;
    boolean isGeotagged;
    private boolean isWhereManuallyEdited = false;
    private boolean isFromExternalApp = false;
    private boolean isFromProfile =false;
    
    private static final int DIALOG_OFFLINE = 3;
    private Place currentPlace;
    
    private Facebook facebook;
    private UiLifecycleHelper uiHelper;
    /**
     * Both callbacks are static nested classes that keep an explicit reference to this fragment.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback(this);
    private Request.GraphUserCallback meCallback = new MeCallback(this);
    /**
     * Filled in initFacebook, which onCreateView calls only after the checkbox states have been
     * restored.
     */
    private ArrayList<String> readPermissions;
    private ArrayList<String> writePermissions;
    
    PanoImageView thumbView;
    int panoWidth;
    int panoHeight;
    RelativeLayout panoContainer;
    
    /**The tags **/
    ArrayList<Tag>userTags = new ArrayList<Tag>();
    /**
     * Tags are kept in four lists by category. getTagsArray joins them in the order auto, effect,
     * venue, user, and setTagsArray splits a combined list back into them.
     */
    ArrayList<Tag>autoTags = new ArrayList<Tag>();
    ArrayList<Tag>effectTags = new ArrayList<Tag>();
    ArrayList<Tag>venueTags = new ArrayList<Tag>();
    /** End tags **/
	
    @Override
	public void onActivityCreated(Bundle arg0) {
		// The host activity must be the support activity type cast below, because the custom
		// action bar layout set here carries the save button that starts the upload.
		super.onActivityCreated(arg0);
		
		setSytemBarTint(R.color.panos_status_bar_tint);
		
		a_2 actionBar = ((f)getActivity()).getSupportActionBar();
		
		actionBar.f(true);
		actionBar.e(true);
		
		actionBar.c(true);
		actionBar.c(0);
		
		actionBar.d(true);
		actionBar.a(false);
		
		
		actionBar.a(R.layout.action_bar_common);
		// The action bar background color follows the current theme's color resource.
		actionBar.b(new ColorDrawable(getResources().getColor(AlriZa360App.getActionBarColorResForTheme())));
		
		View actionBarContainer = actionBar.a();
		
		View shareButton = (View)actionBarContainer.findViewById(R.id.action_save);
		
		shareButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				shareOrSavePanorama(v);
				
			}			
		});
	}
    
    /**
     * Builds a single-image ACTION_SEND from the gallery copy of the photo. The
     * clear-when-task-reset flag drops the chosen share target from the task when the task is
     * reset.
     */
    private Intent createShareIntent() {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mOp.getGalleryFilepath())));
		return shareIntent;
	}

    /**
     * Opens the web connection page for the given URL. No branch handles its request code on
     * return, but onActivityResult still calls getConnections for it, and that refresh picks up
     * the new link.
     */
    private void editConnection(String url){
		
		Intent i = new Intent(mContext,WebConnectionActivity.class);
		i.putExtra("url", url);
		startActivityForResult(i,REQUEST_CODE_WEBCONNECTION);
	}
    
    /**
     * Returns the app's own inherited session, not the Facebook SDK Session.
     */
    public com.alriza.api.models.Session getSession() {
    	return session;
    }
    
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Logger.d(TAG,"onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FACEBOOK) {
                // Hands the result to the legacy Facebook object. The SDK Session gets the same
                // result in the block after this one.
                facebook.authorizeCallback(requestCode, resultCode, intent);
            }else if(requestCode == REQUEST_CODE_PLACE_SEARCH){
				
				Place place = (Place) intent.getParcelableExtra("place");
				// When found_place is false nothing changes. When true, the chosen place is
				// applied, and a non-empty category id then fetches venue tag suggestions that
				// replace the current venue tags.
				boolean found = intent.getBooleanExtra("found_place", false);

				if (found) {
					updatePlace(place);	
					
					String category_id = place.getCategory_id();
					if(category_id!=null && !category_id.equals(""))
						getTagSuggestions(category_id);
				}

			}else if(requestCode == REQUEST_CODE_TAGS){
				
				// The tag editor returns the full combined list. setTagsArray sorts it back into
				// the four category lists before the chips and the photo are refreshed.
				ArrayList<Tag>tagsTemp = intent.getParcelableArrayListExtra("tags_array");	
				
				setTagsArray(tagsTemp);
				
				updateTags();
			}

        }
        
        // Passes the login result to the active SDK session. If that session is still open, the
        // Facebook profile is fetched and later stored on the server.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FACEBOOK) {
            Session.getActiveSession().onActivityResult(getActivity(), requestCode,
                    resultCode, intent);
            Session session = Session.getActiveSession();
            if (session != null && !session.isClosed())
                fetchMe(session);

        }
        
        // On a cancelled Facebook login, performClick toggles the checkbox back off. Its handler
        // then saves the unchecked state and shows the off icon before the session is closed.
        if(resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE_FACEBOOK){
			fbCheckbox.performClick();
			Session.getActiveSession().close();
		}
        
        // Runs for every request code and result, so returning from any child screen refreshes the
        // network checkboxes.
        getConnections();
		
		
	}

    /**
     * The panorama strip is one third of the display width; a 1080-pixel-wide display gives a
     * height of 360. The new height is written into the container's existing layout params object.
     */
    void initPanoLayout(){
    	panoWidth = AppFeatures.getDisplayWidth(mContext);
    	panoHeight = panoWidth/3;
    	
    	ViewGroup.LayoutParams lp = panoContainer.getLayoutParams();
    	lp.height = panoHeight;
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation changes the display width, so the size is recomputed and the bitmap is decoded
		// again at the new size.
		initPanoLayout();
		
		if(mOp!=null)
			loadBitmap(mOp.getGalleryFilepath(), panoWidth, panoHeight);
	}
	
	@AfterTextChange(resName="what")
	protected void onAfterTextChangeWhat() {
		// Every text change saves the photo, so each keystroke queues a background database update
		// and a sync service start.
		isWhereManuallyEdited = true;
		if(mOp!=null)
			mOp.setPhotoTitle(whatText.getText().toString());
		
		updateOfflineDatabase();
	}
	
	@AfterTextChange(resName="where")
	protected void onAfterTextChangeWhere() {
		
		Logger.d(TAG,"onAfterTextChangeWhere called");
		
		isWhereManuallyEdited = true;
		
		// The where field is copied into both the address and the where value of the photo.
		mOp.setAddress(whereText.getText().toString());
		mOp.setPhotoWhere(whereText.getText().toString());
		
		updateOfflineDatabase();
	}
	
	@Click(resName="shareFacebook")
	public void onClickFacebookCheckbox(){
		
		// Saves the checkbox state under a prefs key that must match the key onCreateView reads
		// back.
		prefs.putBoolean("is_facebook_seleted", fbCheckbox.isChecked());
		
		if(fbCheckbox.isChecked()){
			fbIcon.setImageDrawable(getResources().getDrawable(R.drawable.social_icon_facebook_on));
			
			// Starts a Facebook connection only when a user object exists and it has no
			// connections or no Facebook connection. With no user, nothing happens beyond the icon
			// and pref. Unchecking only switches the icon; no disconnect is sent.
			if(session.getUser()!=null){
				
				if(session.getUser().getConnections()!=null){
					
					if(session.getUser().getConnections().getFacebook()==null){
						
						initiatedFbConnection = true;
						setFacebookConnection();

					}else{
						
						Logger.d(TAG,"Connected to FB");
					}
				}else{
					initiatedFbConnection = true;
					setFacebookConnection();
				}
			}
			
		}else{
			fbIcon.setImageDrawable(getResources().getDrawable(R.drawable.social_icon_facebook_off));
		}

	    
	}
	
	@Click(resName="shareFacebookLayout")
	public void onClickFacebookLayout(){
		// Clicking the row forwards to the checkbox, so the checkbox handler runs exactly as if
		// the box itself was tapped.
		fbCheckbox.performClick();
	}
	
	@Click(resName="shareTumblr")
	public void onClickTumblrCheckbox(){
		
		prefs.putBoolean("is_tumblr_seleted", tumblrCheckbox.isChecked());
		
		if(tumblrCheckbox.isChecked()){
			tumblrIcon.setImageDrawable(getResources().getDrawable(R.drawable.social_icon_tumblr_on));
			
			// Same rules as the Facebook handler. A missing Tumblr connection opens the Tumblr
			// connect web page, and the result comes back through onActivityResult.
			if(session.getUser()!=null){

				if(session.getUser().getConnections()!=null){
					
					if(session.getUser().getConnections().getTumblr()==null){
						
						initiatedTumblrConnection = true;
						setTumblrConnection(true);

					}
					
				}else{
					
					initiatedTumblrConnection = true;
					setTumblrConnection(true);
				}
				
			}
		}else{
			tumblrIcon.setImageDrawable(getResources().getDrawable(R.drawable.social_icon_tumblr_off));
		}
	}
	
	@Click(resName="shareTumblrLayout")
	public void onClickTumblrLayout(){
		tumblrCheckbox.performClick();
	}
	
	@Click(resName="shareTwitter")
	public void onClickTwitterCheckbox(){
		// The icon always follows the checkbox. The connection check below needs both a checked
		// box and a known user.
		prefs.putBoolean("is_twitter_seleted", twCheckbox.isChecked());
		
		if(twCheckbox.isChecked()){
			twIcon.setImageDrawable(getResources().getDrawable(R.drawable.social_icon_twitter_on));	
		}else{
			twIcon.setImageDrawable(getResources().getDrawable(R.drawable.social_icon_twitter_off));		
		}

		if(twCheckbox.isChecked() && session.getUser()!=null){
			// Like the Facebook and Tumblr handlers, this only reads connections when a user
			// object exists.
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
	
	@Click(resName="shareTwitterLayout")
	public void onClickTwitterLayout(){
		twCheckbox.performClick();
	}
	
	/**
	 * Logs the signing key hashes, sets up the SDK lifecycle helper and the permission lists, and
	 * prepares an active SDK session when none exists.
	 */
	private void initFacebook(Bundle savedInstanceState){
		
		/**
		 * This function prints the key hash of the app
		 */
		try {
		    PackageInfo info = mContext.getPackageManager().getPackageInfo(
		            "com.melrodor.android360", 
		            PackageManager.GET_SIGNATURES);
		    // Each signing certificate is hashed and logged in Base64. A missing package or digest
		    // algorithm is silently ignored.
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        Logger.e("MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
		        }
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		
		uiHelper = new UiLifecycleHelper(getActivity(), statusCallback);
	    uiHelper.onCreate(savedInstanceState);
	    
	    
		writePermissions = new ArrayList<String>();
		writePermissions.add("publish_actions");

		readPermissions = new ArrayList<String>();
		readPermissions.add("public_profile");
		readPermissions.add("user_friends");
		readPermissions.add("user_hometown");
		readPermissions.add("user_location");
		readPermissions.add("email");
		
		Session session = Session.getActiveSession();
	    // When a Facebook session is already active, it is left untouched and none of the restore
	    // or create steps run.
	    if (session == null) {
	        Logger.d(TAG,"fb session is null");
	        if (savedInstanceState != null) {
	        	Logger.d(TAG,"Restoring session");
	            // Reads the session back from the bundle written in onSaveInstanceState. If
	            // nothing can be restored, a new session is created below.
	            session = Session.restoreSession(mContext, null, statusCallback, savedInstanceState);
	        }
	        if (session == null) {
	        	Logger.d(TAG,"New session");
	            session = new Session(mContext);
	        }
	        Session.setActiveSession(session);
	        // CREATED_TOKEN_LOADED means a cached token was found, so the session is opened for
	        // read with that token at once.
	        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
	        	Logger.d(TAG,"created token loaded");
	            session.openForRead(new Session.OpenRequest(this).setPermissions(readPermissions).setCallback(statusCallback));
	        }
	    }
	}
	
	/**
	 * Sets the checkbox from code. setChecked does not fire the click handler, so no connection
	 * flow starts, but the pref is still saved.
	 */
	private void setTwCheckbox(boolean b) {

		if(b){
			twIcon.setImageDrawable(getResources().getDrawable(R.drawable.social_icon_twitter_on));	
		}else{
			twIcon.setImageDrawable(getResources().getDrawable(R.drawable.social_icon_twitter_off));		
		}

		twCheckbox.setChecked(b);
		prefs.putBoolean("is_twitter_seleted", twCheckbox.isChecked());		
	}
	
	private void setTumblrCheckbox(boolean b){
		
		if(b){
			tumblrIcon.setImageDrawable(getResources().getDrawable(R.drawable.social_icon_tumblr_on));
		}else{
			tumblrIcon.setImageDrawable(getResources().getDrawable(R.drawable.social_icon_tumblr_off));
		}

		tumblrCheckbox.setChecked(b);
		prefs.putBoolean("is_tumblr_seleted", tumblrCheckbox.isChecked());
	}
	
	/**
	 * The login dialog reports the user's choice back through onDismiss.
	 */
	private void showLoginDialog(){
		aj fm = getActivity().getSupportFragmentManager();
		LoginDialogFragment dialogFragment = new LoginDialogFragment();
        dialogFragment.show(fm, "fragment_login");
	}

	/**
	 * Only DIALOG_OFFLINE produces a dialog; any other id returns null. The dialog cannot be
	 * cancelled, so the user must pick sign-up or exit.
	 */
	protected Dialog onCreateDialog(int id) {      
	    AlertDialog dialog = null;
	    switch(id) {   
	    
	    case DIALOG_OFFLINE:
	    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(mContext.getString(R.string.browse_message))
			       .setTitle(mContext.getString(R.string.what_do_you_want_to_do))
			       .setCancelable(false)
			       .setPositiveButton(R.string.sign_up, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
		                   	dialog.cancel();  
		                   	showSignup();
		                   	// After sign-up the result is set to OK but the activity is left open,
		                   	// while exit sets CANCELED and finishes.
		                   	getActivity().setResult(Activity.RESULT_OK);
			           }
			       })
			       .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			                getActivity().setResult(Activity.RESULT_CANCELED);
					        getActivity().finish();
			           }
			       });
			dialog = builder.create();
	    	break;
	    default:
	        break;
	    }
	    return dialog;
	}
	
	@Override
	public void onDismiss(int choice) {
		
		if(choice==0){
			getActivity().finish();
		}else if(choice==1){
			showSignup();
        	getActivity().setResult(Activity.RESULT_OK);
		}else if(choice==2){
			showShare();
			getActivity().finish();
		}else if(choice==3){
			showBrowse();
			getActivity().finish();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home/up button finishes the host activity instead of navigating up.
		case android.R.id.home:
			getActivity().finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.share_panorama_new, container, false);
        
        
        thumbView = (PanoImageView)root.findViewById(R.id.thumb);
        panoContainer = (RelativeLayout)root.findViewById(R.id.photo_layout);
        
        initPanoLayout();    
        
        placeButton = root.findViewById(R.id.btn_places);
        tagsButton = root.findViewById(R.id.btn_tags);
        
        // The host intent must carry extras; a missing bundle throws before the try block below.
        Bundle b = getActivity().getIntent().getExtras();
        
		isFromExternalApp = b.getBoolean("is_from_external_app");
		externalAppPostUploadIntent = (PendingIntent)b.getParcelable("external_app_post_upload_intent");
        
		Logger.d("ExternalAppTest", "ShareActivity, isFromExternalApp = " + isFromExternalApp);
		
		mOp = b.getParcelable("com.melrodor.android360.models.OfflinePhoto");
		
		if(mOp.getEffect()!=null){
			String type = mOp.getEffect().getType();
			// The effect type lens_flare is stored as the tag name lensflare; every other type is
			// used unchanged.
			if(type.equals("lens_flare")) type = "lensflare";
			Logger.d(TAG,"mOp effect type "+type);
			Tag tag = new Tag(type, "effect");
			effectTags.add(tag);
		}else{
			Logger.d(TAG,"mOp has null effect");
		}
		
		isFromProfile = b.getBoolean("is_from_profile");
        
        // Any exception during setup is caught and shown as a toast, and initFacebook still runs
        // afterwards.
        try{

        	if(mOp!=null){
        		
        		loadBitmap(mOp.getGalleryFilepath(),panoWidth,panoHeight);
        			
        		whereText = (TextView)root.findViewById(R.id.where);
        		whatText = (EditText)root.findViewById(R.id.what);
        		
        		tagsText = (ChipsTextView)root.findViewById(R.id.txt_tags);
        		tagsText.setNoTheme();		
        		
        		fbIcon = (ImageView)root.findViewById(R.id.shareFacebookIcon);
				twIcon = (ImageView)root.findViewById(R.id.shareTwitterIcon);	
				tumblrIcon = (ImageView)root.findViewById(R.id.shareTumblrIcon);
				
				fbCheckbox = (CheckBox)root.findViewById(R.id.shareFacebook);	

				// performClick both toggles the box (unchecked to checked) and runs the click
				// handler. So restoring a saved choice can start a connection flow right away if
				// the account lacks that network.
				if(prefs.getBoolean("is_facebook_seleted", false))
					fbCheckbox.performClick();
					
				twCheckbox = (CheckBox)root.findViewById(R.id.shareTwitter);	

				if(prefs.getBoolean("is_twitter_seleted", false))
					twCheckbox.performClick();
								
				tumblrCheckbox = (CheckBox)root.findViewById(R.id.shareTumblr);

				if(prefs.getBoolean("is_tumblr_seleted", false))
					tumblrCheckbox.performClick();
				
                facebook = new Facebook(AlriZaConstants.getFacebookAppId());
        		
				Logger.d(TAG,"mOp address "+mOp.getAddress());

				if(mOp.getAddress()!=null)
	        		whereText.setText(mOp.getAddress());

	        	if(mOp.getPhotoTitle()!=null)
	        		whatText.setText(mOp.getPhotoTitle());

				// Only a field of view of exactly 360.0 adds the automatic 360 tag.
				if(mOp.getFov()==360.0){
					
					Tag tag = new Tag("360","auto");
					autoTags.add(tag);
				}
				
				
				// Needs a non-null type; photosphere panoramas get an automatic photosphere tag.
				if(mOp.getType().compareTo("photosphere")==0){

					Tag tag = new Tag("photosphere","auto");
					autoTags.add(tag);
				}
        		
        		
        		panoLat = mOp.getLat();
        		panoLng = mOp.getLng();

    			mapPlaceSelectorName = (TextView)root.findViewById(R.id.map_place_selector_name);
        		if(panoLat!=0 && panoLng!=0){
        			// Reverse-geocodes on a background thread and writes the place name into the
        			// map selector label when done.
        			setLocationName();
        			placeButton.setBackgroundResource(R.drawable.geolocated_background);
        			isGeotagged = true;
        		}
        		else{
        			mapPlaceSelectorName.setText(mContext.getString(R.string.where_were_you));
        			placeButton.setBackgroundResource(R.drawable.offline_button_background);
        			isGeotagged = false;
        		}
        		
        		// Pushes the seeded auto and effect tags into the chips and into the photo.
        		updateTags();
        		
        		// Preload the AsyncTask class
        		try {
		            Class.forName("android.os.AsyncTask");
		        } catch (ClassNotFoundException e) {
		        	e.printStackTrace();
		        }
		        
				
        	}else{
        		showAlriZaToast(mContext.getString(R.string.something_went_wrong));
        		Logger.d(TAG,"opdata null");
        	}
			
        }catch(Exception e){
        	e.printStackTrace();
        	Logger.d(TAG,"Exception e:"+e.getMessage());
        	showAlriZaToast(mContext.getString(R.string.something_went_wrong));
        }
        
        initFacebook(savedInstanceState);
        
		return root;
    }

    void setTagsArray(ArrayList<Tag>tagsTemp){

		// All four lists are cleared before the split, so the list passed in fully replaces the
		// current tags. A tag whose category is not one of the four is dropped.
		autoTags.clear();
		effectTags.clear();
		venueTags.clear();
		userTags.clear();
		
		for(Tag tag:tagsTemp){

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
    
    /**
     * Returns a new list, so the caller may change it without touching the category lists.
     */
    ArrayList<Tag> getTagsArray(){
    	ArrayList<Tag>tags = new ArrayList<Tag>();
    	
		for(Tag tag:autoTags)
			tags.add(tag);
		
		for(Tag tag:effectTags)
			tags.add(tag);
		
		for(Tag tag:venueTags)
			tags.add(tag);
		
		for(Tag tag:userTags)
			tags.add(tag);
		
		return tags;
    }
    
	/**
	 * The connect (true) and disconnect (false) URLs both carry the user id and access token as
	 * query parameters and open in the web connection activity. Any exception is shown as a toast.
	 */
	public void setTumblrConnection(boolean b){
		
		try{
			StringBuilder sb = new StringBuilder("");
			if(b){
				sb.append(AlriZaConstants.getWebUrl()).append("/connections/connect-tumblr-start");
				sb.append("?user_id=").append(session.getUser_id());
				sb.append("&access_token=").append(session.getAccess_token());
				editConnection(sb.toString());
			}else{
				sb.append(AlriZaConstants.getWebUrl()).append("/connections/disconnect-tumblr");
	    		sb.append("?user_id=").append(session.getUser_id());
				sb.append("&access_token=").append(session.getAccess_token());
				editConnection(sb.toString());
			}

		}catch(Exception e){
			showAlriZaToast(mContext.getString(R.string.something_went_wrong));
		}
	}
	
	/**
	 * Works like setTumblrConnection but uses the Twitter connect and disconnect paths.
	 */
	public void setTwitterConnection(boolean b){
		
		try{
			StringBuilder sb = new StringBuilder("");
			if(b){
				sb.append(AlriZaConstants.getWebUrl()).append("/connections/connect-twitter-start");
				sb.append("?user_id=").append(session.getUser_id());
				sb.append("&access_token=").append(session.getAccess_token());
				editConnection(sb.toString());
			}else{
				sb.append(AlriZaConstants.getWebUrl()).append("/connections/disconnect-twitter");
	    		sb.append("?user_id=").append(session.getUser_id());
				sb.append("&access_token=").append(session.getAccess_token());
				editConnection(sb.toString());
			}
			
		}catch(Exception e){
			showAlriZaToast(mContext.getString(R.string.something_went_wrong));
		}
	}
	
    /**
     * Returns the first geocoder result as "sublocality city, country", skipping parts that are
     * null; A, B and C give "A B, C". With no result or on any exception it returns an empty
     * string. The full address lines are only logged.
     */
    public String convertPointToLocation(double la,double lo){

		String address = "";
		String fullAddress = "";
		String city = "";
		String country = "";
		String subLocality = "";
		
		try {
			// Truncates to micro-degrees and converts back: 12.3456789 becomes 12345678, which is
			// then read as 12.345678.
			GeoPoint p = new GeoPoint((int)(1E6*la),(int)(1E6*lo));
			Geocoder geoCoder = new Geocoder(mContext, Locale.getDefault());

			List<Address> addresses = geoCoder.getFromLocation(
					p.getLatitudeE6() / 1E6, 
					p.getLongitudeE6() / 1E6, 1);

			int len = addresses.size();
			
			if (len > 0) {
				Address add = addresses.get(0);
				
				subLocality = add.getSubLocality();
					
				if(subLocality!=null)
					address = subLocality+" ";
				
				city = add.getLocality();
				if(city!=null)
					address+=city+", ";
				
				country = add.getCountryName();
				if(country!=null)
					address+=country;
				
				for (int i=0;i<add.getMaxAddressLineIndex();i++) {
					fullAddress+=add.getAddressLine(i)+" ";
			    }					
			}
			
			
		} catch (IOException e) {
			try{
			e.printStackTrace();
			}catch(Exception ex){}
		}
		catch(Exception e){
		}
		Logger.i(TAG,"address:"+address+"\nfull address:"+fullAddress);
		return address;
	}
    
    /**
     * The action bar button goes straight to upload; the view argument is not used.
     */
    public void shareOrSavePanorama(View v){
		uploadPanorama();
	}
	
	/**
	 * Sends the event from a background thread; failures are ignored, so nothing is retried.
	 */
	@Background
	public void postAnalytics(AppAnalytics aa){
		try {
			tmApiDebug.client(TAG,"postAnalytics").postAnalytics(0L,"", aa);
		} catch (Exception e) {}
	}
	
	/**
	 * Runs on the UI thread and, unlike the Twitter and Tumblr setters, does not save the pref.
	 */
	@UiThread
	public void setFbCheckbox(boolean b){
		
		if(b){
			fbIcon.setImageDrawable(getResources().getDrawable(R.drawable.social_icon_facebook_on));
		}else{
			fbIcon.setImageDrawable(getResources().getDrawable(R.drawable.social_icon_facebook_off));
		}

		fbCheckbox.setChecked(b);
	}
	
	@UiThread
	public void updateUiWithConnections(Connections conn) {
				
    	// Saves the new connections on the user and persists the app session, so later checkbox
    	// clicks see the current links.
    	if(session.getUser()!=null){
    		session.getUser().setConnections(conn);
    		updateSession(session);
    	}
    	
    	// Only a flow started from a checkbox changes the box, and then it shows whether the
    	// server actually has the link. The Facebook flag is only cleared and never sets its box
    	// here.
    	if(initiatedTwitterConnection){
    		
    		if(conn.getTwitter()==null){
				setTwCheckbox(false);
			}else{
				setTwCheckbox(true);
			}
    		initiatedTwitterConnection = false;
    		
    	}
    	
    	if(initiatedTumblrConnection){

    		
    		if(conn.getTumblr()==null){
    			setTumblrCheckbox(false);
			}else{
				setTumblrCheckbox(true);
			}
    		initiatedTumblrConnection = false;
    	}
    	
    	// Clears all three flags whichever branches ran, so a later unrelated refresh cannot
    	// change the checkboxes.
    	initiatedTumblrConnection = false;
    	initiatedFbConnection = false;
    	initiatedTwitterConnection = false;    	
	}
	
	@Background
	public void getTagSuggestions(String category_id){
		try {
			ArrayList<TagSuggestion>tagSuggestions = tmApi.client(TAG,"getTagSuggestions").getTagSuggestions(category_id).getResponse().getTags();
			
			if(tagSuggestions!=null){
				
				venueTags.clear();
				
				for(TagSuggestion tagSuggestion:tagSuggestions){
					
					Tag tag = new Tag(tagSuggestion.getName(), "venue",tagSuggestion.getId());
					venueTags.add(tag);
				}
				
				updateTags();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Makes sure an SDK session is active. A session that is neither opened nor closed, such as a
	 * new one, is opened for read with REQUEST_CODE_FACEBOOK so its result reaches
	 * onActivityResult. Any other session goes through openActiveSession with login UI allowed.
	 */
	public void setFacebookConnection(){
	    try{
	    	
	    	Logger.d(TAG,"Starting FB connection");
	    	Session session = Session.getActiveSession();
	    	if(session==null){
	    		session = new Session(mContext);

	    	}
	    	Session.setActiveSession(session);

	    	if ( !( session.isOpened() || session.isClosed())) {
	    		
	    		Logger.d(TAG,"Open permissions for reading");
	    		session.openForRead(new Session.OpenRequest(this)
	    		.setPermissions(readPermissions).setCallback(statusCallback)
	    		.setRequestCode(REQUEST_CODE_FACEBOOK));

	    	} else {
	    		
	    		Logger.d(TAG,"Open active session");

	    		Session.openActiveSession(getActivity(), true, statusCallback);
	    	}

	    }catch(Exception e){
	    	e.printStackTrace();
	    	showAlriZaToast(mContext.getString(R.string.something_went_wrong));
	    }
	}
	
	/**
	 * Also bound to the share2d button, and used by onDismiss for choice 2.
	 */
	@Click(resName="share2d")
	public void showShare(){
		
		postAnalytics(new AppAnalytics("ui_action","button_press","share_2d",deviceId));
		
		Intent intent = Intent.createChooser(createShareIntent(), mContext.getString(R.string.share));
		startActivity(intent);
	}
	
	/**
	 * Blocks a background thread on the /me request; meCallback receives the profile.
	 */
	@Background
	public void fetchMe(Session session){
		Request request = Request.newMeRequest(session, meCallback);
		Request.executeAndWait(request);
	}
	
	/**
	 * Sends the Facebook uid, names, token and expiry to the API, then reloads the connections so
	 * the UI updates. Any exception is swallowed, which also skips that reload.
	 */
	@Background
	public void updateUserFacebookConnection(String uid,String firstName,String lastName,String token,String expires_timestamp){
		try {

			UserFacebook user = new UserFacebook();
			user.setFb_access_expires(expires_timestamp);
			user.setFb_access_token(token);
			user.setFb_uid(uid);
			user.setFb_first_name(firstName);
			user.setFb_last_name(lastName);
			
			tmApi.client(TAG,"updateUserFacebook").updateUserFacebook(session.getUser_id(), session.getUser_id(), session.getAccess_token(), user, TAG,"","");
			getConnections();
			
		} catch (Exception e) {}
	}
	
	
	/**
	 * Clears the back stack down to the panoramas screen in a new task and closes this one.
	 */
	public void showOfflinePanoramas(View v){

		Intent intent = new Intent("com.melrodor.android360.activities.PanoramasActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().finish();
	}
	
	/**
	 * Sends the current combined tags to the tag editor; the edited list comes back under
	 * REQUEST_CODE_TAGS.
	 */
	public void showTags(View v){
		
		postAnalytics(new AppAnalytics("ui_action","button_press","tags",deviceId));
		
		Intent intent = new Intent();
		intent.setClass(mContext, TagsActivity_.class);
		intent.putParcelableArrayListExtra("tags_array", getTagsArray());
		
		startActivityForResult(intent, REQUEST_CODE_TAGS);
	}
	
	public void showBrowse(){

		postAnalytics(new AppAnalytics("ui_action","button_press","offline_browse",deviceId));
		
		Intent intent = new Intent();
		intent.setClass(mContext, DemoActivity_.class);
		startActivity(intent);
	}
	
	public void showSignup(){
		
		postAnalytics(new AppAnalytics("ui_action","button_press","offline_login",deviceId));
		
		Intent intent = new Intent();
		intent.setClass(mContext,SignupActivity_.class);
		intent.putExtra("is_from_share_activity", true);
		startActivity(intent);
	}
	
	/**
	 * Sends the photo's coordinates and address only when the photo is geocoded; otherwise zeros
	 * are sent with isPhotoTagged false. If the photo is null, no extras are added at all.
	 */
	public void showPlacesSearch(View v){
		
		try {
			EasyTracker.getTracker().a(getActivity(), "ui_action", "button_press", "shareactivity_find_places_button", 0L);
		} catch (Exception e){}
		
		Intent intent = new Intent();
		intent.setAction("com.melrodor.android360.activities.PlacesSearchActivity");

		if(mOp!=null){
			if(mOp.isGeocoded()){

				Logger.d(TAG,"panoLat double = "+mOp.getDoubleLat());
				Logger.d(TAG,"panoLng double = "+mOp.getDoubleLng());
				intent.putExtra("panoLat", mOp.getDoubleLat());
				intent.putExtra("panoLng", mOp.getDoubleLng());
				intent.putExtra("isPhotoTagged", true);

				intent.putExtra("title", mOp.getAddress());
			}else{
				intent.putExtra("panoLat", 0.0);
				intent.putExtra("panoLng", 0.0);
				intent.putExtra("isPhotoTagged", false);
			}
		}
		startActivityForResult(intent, REQUEST_CODE_PLACE_SEARCH);
	}
	
	/**
	 * Copies the checkbox states and the text fields into the photo, saves it, and starts the
	 * upload service with the app session credentials. It then either notifies the calling app or
	 * moves to the panoramas screen.
	 */
	public void uploadPanorama(){
		
		try {
			EasyTracker.getTracker().a(getActivity(), "ui_action", "button_press", "shareactivity_share_button", 0L);
		} catch (Exception e){}
		
		if(mOp==null){
			showAlriZaToast(mContext.getString(R.string.something_went_wrong));
			return;
		}
		
		Intent service = new Intent(mContext, PanoramaUploadService.class);

		service.putExtra("com.melrodor.android360.models.OfflinePhoto", mOp);
		
		service.putExtra("user_id", session.getUser_id());
		service.putExtra("accessToken", session.getAccess_token());

		service.putExtra("is_from_external_app", isFromExternalApp);
		service.putExtra("external_app_post_upload_intent", externalAppPostUploadIntent);
		
		// The checkboxes are looked up again by id in the current view, which must already exist.
		CheckBox cb = ((CheckBox)getView().findViewById(R.id.shareTwitter));
		CheckBox cb1 = ((CheckBox)getView().findViewById(R.id.shareFacebook));
		CheckBox cb2 = ((CheckBox)getView().findViewById(R.id.shareTumblr));
		
		if(cb.isChecked())
			mOp.setShareTwitter(true);
		else mOp.setShareTwitter(false);
		
		if(cb1.isChecked())
			mOp.setShareFacebook(true);
		else mOp.setShareFacebook(false);
		
		if(cb2.isChecked())
			mOp.setShareTumblr(true);
		else mOp.setShareTumblr(false);
		// Sharing to the map is always on, whatever the checkboxes show.
		mOp.setSharePhototourMap(true);
		mOp.setPhotoTitle(whatText.getText().toString());
		mOp.setPhotoWhere(whereText.getText().toString());
		mOp.setAddress(whereText.getText().toString());
		
		updateOfflineDatabase();
		
		mContext.startService(service);
		
		// When opened from another app, the pending intent is sent and this activity is not
		// finished here. Send failures are only printed.
		if(isFromExternalApp){
			try{
				if (externalAppPostUploadIntent != null) {
					Logger.d("ExternalAppTest", "Sending external app broadcast");
					externalAppPostUploadIntent.send();
					Logger.d("ExternalAppTest", "Sent external app broadcast");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			// When opened from the profile, the screen only finishes and returns there; otherwise
			// the panoramas list opens first.
			if(!isFromProfile){
				Intent intent = new Intent("com.melrodor.android360.activities.PanoramasActivity");
				intent.putExtra("is_from_share_activity", true);
				intent.putExtra("fragment", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			getActivity().finish();
		}
	}
	
	@Background
	void setLocationName(){

        String address = convertPointToLocation(mOp.getDoubleLat(),mOp.getDoubleLng());
        updateMapPlaceSelector(address);

	}
	
	@UiThread
	void updateMapPlaceSelector(String address){
		mapPlaceSelectorName.setText(address);
	}
	
	@Background
	public void updateOfflineDatabase(){
		OfflinePhotosDbAdapter opda = AlriZa360App.getOfflinePhotosDbAdapter(mContext);		
		if(opda!=null){
			Logger.d(TAG, "Updated offline db with "+mOp.getAddress());
			opda.updatePhoto(mOp, "guid", mOp.getGuid());
		}
		
		Intent intent = new Intent(mContext, OfflinePhotoSyncService.class);
		intent.putExtra("type", "offlinephoto");
		intent.putExtra("task", "write");
		mContext.startService(intent);
	}
	
	@UiThread
	public void updateTags(){

		ArrayList<Tag>tags = getTagsArray();
		mOp.setTagArrayList(tags);
		tagsText.setChips(tags);
		tagsButton.setBackgroundResource(tags.size()>0?2130837585:R.drawable.offline_button_background);
	}
	
	@UiThread
	public void updatePlace(Place p){
		
		// The place's degrees are scaled by Constants.MILLION, and the int cast truncates toward
		// zero.
		panoLat = (int) (p.getLat()*Constants.MILLION);
		panoLng = (int) (p.getLng()*Constants.MILLION);

		mOp.setLat(panoLat);
		mOp.setLng(panoLng);
		mOp.setExifLatLng();
		
		mOp.setPlaceExternalId(p.getExternal_id());
		mOp.setAddress(p.getName());
		
		Logger.d(TAG,"Address set to "+mOp.getAddress());
		Logger.d(TAG,"panoLat "+panoLat);
		Logger.d(TAG,"panoLng "+panoLng);
		
		// Setting the where text fires the where text watcher, which copies the place name into
		// the photo's address and where value again.
		whereText.setText(p.getName());
		// Replaces the selector label with the reverse-geocoded address of the new coordinates,
		// not the place name.
		setLocationName();
		placeButton.setBackgroundResource(R.drawable.geolocated_background);
		
		updateOfflineDatabase();
		
		isGeotagged = true;
	}
	
	@Background
	public void getConnections(){
		
	    try{
	    
		connections = tmApi.client(TAG,"getConnections")
				   .getConnections(session.getUser_id(), session.getUser_id(), session.getAccess_token(),TAG,"","")
				   .getResponse().getConnections();

		updateUiWithConnections(connections);
		
	    }catch(Exception e){
	    	
	    }
	}
	
	@Background
	public void loadBitmap(String path,int w,int h) {
		
		setPonoImage(OfflinePhotosListAdapter.decodeSampledBitmapFromResource(path, w, h),w,h);
	}
	
	@UiThread
	public void setPonoImage(Bitmap b,int w,int h){

		thumbView.setImage(b,w,h);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(session.isIs_offline()){
			showLoginDialog();
		}else if(session.getUser()==null||session.getUser().getId()==1){
			showLoginDialog();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the SDK session so initFacebook can restore it after the fragment is recreated.
		super.onSaveInstanceState(outState);
	    Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		try{
			EasyTracker.getInstance().activityStart(getActivity());
		    Session session = Session.getActiveSession();
		    session.addCallback(statusCallback);
	    } catch(Exception e){}
		 
	}

	@Override
	public void onStop() {
		super.onStop();
		
		try{
			Session session = Session.getActiveSession();
			session.removeCallback(statusCallback);
			EasyTracker.getInstance().activityStop(getActivity());
		} catch(Exception e){}

	}

	/**
	 * If publish_actions is missing, a separate new session is opened for publish; it becomes the
	 * active session, so the login result reaches it.
	 */
	@UiThread
	public void checkWritePermissions(Session session) {
		if(session!=null){
			Logger.d(TAG,"Checking read permissions");
			if (!session.getPermissions().containsAll(writePermissions)) {
				Logger.d(TAG,"Does not contain all permissions");
			    Session newSession = new Session(mContext);
			    Session.setActiveSession(newSession);
			    newSession.openForPublish(new Session.OpenRequest(this).setPermissions(writePermissions).setCallback(statusCallback));
			}
		}
	}
	
	@UiThread
   public void checkReadPermissions(Session session) {
		if(session!=null){
		    if (!session.getPermissions().containsAll(readPermissions)) {
		    	Logger.d(TAG,"Does not contain all permissions");
			    Session newSession = new Session(mContext);
			    newSession.openForRead(new Session.OpenRequest(this).setPermissions(readPermissions).setCallback(statusCallback));
		    }
		}
    }

	/**
	 * Turns a fetched Facebook profile into the fields the API stores. The expiry is the session's
	 * expiration date in milliseconds since the epoch, as a string. A null user is ignored.
	 */
	public static class MeCallback implements Request.GraphUserCallback{
		
		final ShareFragment shareFragment;
		
		public MeCallback(ShareFragment sFrag){
			shareFragment = sFrag;
		}

		@Override
		public void onCompleted(GraphUser user, Response response) {

		    if (user != null) {
		    	
		    	Logger.d(ShareFragment.TAG, user.getFirstName());
		    	Logger.d(ShareFragment.TAG, user.getLastName());
		    	Logger.d(ShareFragment.TAG, user.getId());
		    	
		    	Session session = Session.getActiveSession();
		    	Logger.d(ShareFragment.TAG, ""+session.getExpirationDate().getTime());
				String uid = user.getId();
				String first_name = user.getFirstName();
				String last_name = user.getLastName();
				String token = session.getAccessToken();
				String expires_timestamp = session.getExpirationDate().getTime()+"";
				
				shareFragment.updateUserFacebookConnection(uid, first_name, last_name, token, expires_timestamp);
		    
		    }
		}

	}

	/**
	 * Called on each SDK session state change. While the host activity is not finishing, an opened
	 * session triggers a profile fetch and a publish-permission check. A session reopened for
	 * publish therefore fetches the profile again.
	 */
	static class SessionStatusCallback implements Session.StatusCallback{
		
		final ShareFragment shareFragment;
		
		SessionStatusCallback(ShareFragment sFrag){
			shareFragment = sFrag;
		}
		
		@Override
		public void call(Session session, SessionState state, Exception exception) {

			if(!shareFragment.getActivity().isFinishing()){
				if (session.isOpened()) {
					
					shareFragment.fetchMe(session);
					shareFragment.checkWritePermissions(session);
		        }
			}
		}
	}

}
