/*
 * Lets the signed-in user edit their place and username, replace the profile picture, and link or
 * unlink social accounts. Server calls run on AndroidAnnotations background threads and pass their
 * results to UI-thread methods, which copy them into the shared app session and persist it with
 * updateSession. A picture change goes from a gallery pick to a crop screen, then to
 * ProfilePicUploadService, whose completion broadcast updates the session URLs and closes the
 * progress dialog after a delay. Facebook links through SDK session callbacks, a Graph "me"
 * request and a server update. Twitter, Tumblr and Facebook unlinking open web pages, Sina,
 * Tencent and Renren use local helper objects, and each resume and activity result re-fetches the
 * connection list.
 */
package com.melrodor.android360cn.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.ActionBar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;
import com.alriza.api.models.Connections;
import com.alriza.api.models.User;
import com.alriza.api.models.UserFacebook;
import com.alriza.api.models.UserPublicProfile;
import com.alriza.api.reponses.users.UsersConnectionsGetResponse;
import com.alriza.api.reponses.users.UsersGetResponse;
import com.alriza.api.reponses.users.UsersPutResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.ProfilePicEditActivity;
import com.melrodor.android360.activities.WebConnectionActivity;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.services.ProfilePicUploadService;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360cn.share.helper.RenrenHelper;
import com.melrodor.android360cn.share.helper.SinaHelper;
import com.melrodor.android360cn.share.helper.TencentHelper;

import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class ProfileEditActivity extends BaseNonSlidingActivity{

	/**
	 * Serves both as the log tag and as the caller label passed to every tmApi.client call and API
	 * request in this screen.
	 */
	public static String TAG = ProfileEditActivity.class.getSimpleName();

	@Bean
	public TmApiClient tmApi;

	private ImageView profileThumb;

	/**
	 * Each subtext shows either the linked account name returned by the server or the localized
	 * connected or not-connected string.
	 */
	private TextView facebookSubtext;
	private TextView twitterSubtext;
	private TextView tumblrSubtext;
	private TextView sinaSubtext;
	private TextView tencentSubtext;
	private TextView renrenSubtext;

	/**
	 * For Facebook, Twitter and Tumblr the click handlers decide from the fetched connections, not
	 * from the checkbox's toggled value, so the box is only trusted after updateUiWithConnections
	 * has set it.
	 */
	private CheckBox facebookCheckbox;
	/**
	 * Shown only while Facebook is unlinked; its state is read when linking and sent as
	 * follow_facebook_friends 1 or 0.
	 */
	private CheckBox facebookFriendsCheckbox;
	private CheckBox twitterCheckbox;
	private CheckBox tumblrCheckbox;
	private CheckBox sinaCheckbox;
	private CheckBox tencentCheckbox;
	private CheckBox renrenCheckbox;
	private TextView username;
	private EditText place;
	private Button changePassword;
	private Button save;
	
	private Button changeProfileThumb;

	public static final int REQUEST_CODE_FACEBOOK = 32665;
	/**
	 * Request codes that onActivityResult uses to tell the results apart;
	 * REQUEST_CODE_WEBCONNECTION has no branch of its own, so its return only triggers the
	 * connection refresh that every result gets.
	 */
	public static final int REQUEST_CODE_GALLERY_PICK = 1000;
	public static final int REQUEST_CODE_PIC_CROP = 2000;
	public static final int REQUEST_CODE_WEBCONNECTION = 2;

	/**
	 * Upload dialog opened by startProfilePicUploadService and closed by cancelDialog once the
	 * service reports completion.
	 */
	private ProgressDialog progress;
	/**
	 * Content Uri of the picked gallery image, set in onActivityResult and read by cropProfilePic
	 * and performCrop.
	 */
	private Uri picUri;
	/**
	 * Output file the crop screen writes to; it is set when the crop starts and uploaded when that
	 * screen returns RESULT_OK.
	 */
	private String cropPicPath;

	/**
	 * Null until the first getConnections call succeeds, and while it is null the Facebook,
	 * Twitter and Tumblr clicks do nothing.
	 */
	private Connections connections;
	private boolean receivedConnections = false;
	

	/**
	 * The views must be looked up before initChina, loadProfileThumb and getUser run, because all
	 * three write to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.cn_activity_profile_edit);

        ActionBar actionBar = getSupportActionBar();
        
        // The custom action bar view carries its own save button, wired to saveChanges below; a
        // save view in the content layout is bound separately by @Click.
        actionBar.setHomeButtonEnabled(true);
        
        
        actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
                       
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

       actionBar.setCustomView(R.layout.actionbar_custom_profile_save);
       actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(AlriZa360App.getActionBarColorResForTheme())));
       
       actionBar.getCustomView().findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				saveChanges(v);
			}
		});

		profileThumb = (ImageView) findViewById(R.id.profile_thumb);

		facebookSubtext = (TextView) findViewById(R.id.profile_edit_subtext_facebook);
		twitterSubtext = (TextView) findViewById(R.id.profile_edit_subtext_twitter);
		tumblrSubtext = (TextView) findViewById(R.id.profile_edit_subtext_tumblr);
		sinaSubtext = (TextView) findViewById(R.id.profile_edit_subtext_sina);
		tencentSubtext = (TextView) findViewById(R.id.profile_edit_subtext_tencent);
		renrenSubtext = (TextView) findViewById(R.id.profile_edit_subtext_renren);

		facebookCheckbox = (CheckBox) findViewById(R.id.facebook);
		facebookFriendsCheckbox = (CheckBox) findViewById(R.id.facebook_friends);
		twitterCheckbox = (CheckBox) findViewById(R.id.twitter);
		tumblrCheckbox = (CheckBox) findViewById(R.id.tumblr);
		sinaCheckbox = (CheckBox) findViewById(R.id.sina);
		tencentCheckbox = (CheckBox) findViewById(R.id.tencent);
		renrenCheckbox = (CheckBox) findViewById(R.id.renren);
		
		username = (TextView) findViewById(R.id.username);
		place = (EditText) findViewById(R.id.place);
		
		changePassword = (Button) findViewById(R.id.change_password);
		save = (Button) findViewById(R.id.save);
		
		changeProfileThumb = (Button) findViewById(R.id.change_profile_thumb);
		
		// Prefilled from the cached session user; getUser later replaces the place with the
		// server's value when it answers.
		place.setText(session.getUser().getPlace());
		username.setText(session.getUser().getUsername());

		localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		uploadProgressReceiver = new UploadProgressReceiver();
		// The receiver is registered once here and unregistered in onDestroy, so an upload that ends
		// while the screen is stopped still closes the dialog; the action string must match what
		// ProfilePicUploadService broadcasts.
		localBroadcastManager.registerReceiver(uploadProgressReceiver, new IntentFilter("com.melrodor.android360.activities.action.PROFILE_PIC_UPLOAD_PROGRESS"));

		// Facebook Login
		initFacebook(savedInstanceState);

		// Reads the local login state of the three helpers into their checkboxes; this needs no
		// server call.
		initChina();
		loadProfileThumb(UserHelper.getThumbUrl(session.getUser()));
		// Runs on a background thread and returns at once; the screen shows cached data until
		// updateUserUi applies the server's copy.
		getUser(session.getUser().getId());

		// Load the AsyncTask class early
		try{
			Class.forName("android.os.AsyncTask");
		}catch(ClassNotFoundException ce){
			ce.printStackTrace();
		}
	}

	/**
	 * Permission lists used by every open request: basic_info for reading, and publish_stream
	 * requested afterwards in checkWritePermissions.
	 */
	private ArrayList<String> writePermissions;
	private ArrayList<String> readPermissions;
	private UiLifecycleHelper uiHelper;
	/**
	 * One shared callback instance, so every Facebook open request and the add and remove calls in
	 * onStart and onStop refer to the same object.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	private Request.GraphUserCallback meCallback = new MeCallback();
	private LocalBroadcastManager localBroadcastManager;
	private UploadProgressReceiver uploadProgressReceiver;

	/**
	 * Logs a Base64 SHA digest of each signing certificate of the named package; a missing package
	 * or digest algorithm is silently skipped. Then it hands the SDK's lifecycle helper its first
	 * call and, when no active session exists, restores one from the saved state.
	 */
	private void initFacebook(Bundle savedInstanceState) {

		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.melrodor.android360", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Logger.e("MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		// uiHelper must get onCreate, onResume, onPause, onSaveInstanceState and onDestroy in step
		// with the activity; each of those overrides forwards to it.
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);

		writePermissions = new ArrayList<String>();
		writePermissions.add("publish_stream");
		readPermissions = new ArrayList<String>();
		readPermissions.add("basic_info");

		// This local Facebook Session shadows the app's own session field for the rest of the
		// method.
		Session session = Session.getActiveSession();
		if (session == null) {

			Logger.d(TAG, "fb session is null");

			if (savedInstanceState != null) {
				Logger.d(TAG, "Restoring session");
				session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
			}

			if (session != null) {
				// Opening session
				Session.setActiveSession(session);
				// A restored session in CREATED_TOKEN_LOADED already holds a cached token, so it
				// is opened for reading without user interaction; in any other state it is only
				// made active.
				if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
					Logger.d(TAG, "created token loaded");
					Session.OpenRequest request = new Session.OpenRequest(this);
					request.setPermissions(readPermissions);
					request.setCallback(statusCallback);

					session.openForRead(request);
				}
			}
		}
	}

	/**
	 * Fetches the full user record for the given id; any failure is printed and the screen keeps
	 * the cached session values.
	 */
	@Background
	public void getUser(long userId) {
		try {
			UsersGetResponse usersGetResponse = tmApi.client(TAG, "getUser").getUser(userId, session.getUser_id(), session.getAccess_token(), TAG, "", "");
			User user = usersGetResponse.getResponse().getUser();
			updateUserUi(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tracker call comes before the session lookup, so it runs even when getActiveSession
	 * returns null and the callback registration throws into the empty catch.
	 */
	@Override
	public void onStart() {
		super.onStart();
		try{
			EasyTracker.getInstance().activityStart(this);
			// Added here and removed in onStop, so Facebook session changes reach this screen only
			// while it is started.
			Session.getActiveSession().addCallback(statusCallback);
		}catch(Exception e){
		}
	}

	/**
	 * Posted to the main thread because Picasso binds into an ImageView; the placeholder shows
	 * until the download finishes and stays if the URL fails.
	 */
	@UiThread
	public void loadProfileThumb(String thumbUrl) {
		Picasso.get().load(thumbUrl).placeholder(R.drawable.blank_64_64).into(profileThumb);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		transitionOnBackPressed();
	}

	/**
	 * Refreshing on each resume lets the checkboxes follow links made elsewhere, such as in a
	 * WebConnectionActivity page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.d(TAG, "onResume called");
		uiHelper.onResume();
		getConnections();
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.d(TAG, "onPause called");
		uiHelper.onPause();
	}

	/**
	 * Pairs with the registration in onCreate; skipping it would leave the receiver pointing at a
	 * destroyed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "onDestory called");
		uiHelper.onDestroy();
		localBroadcastManager.unregisterReceiver(uploadProgressReceiver);
	}

	@Override
	public void onStop() {
		super.onStop();
		
		try{
			Session.getActiveSession().removeCallback(statusCallback);
			EasyTracker.getInstance().activityStop(this);
		}catch(Exception e){
	
			
		}
	}

	/**
	 * Stores the Facebook session in the bundle so initFacebook can restore it through
	 * Session.restoreSession after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * The home arrow finishes the screen with the same transition as Back; other items fall
	 * through to the base class.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			transitionOnBackPressed();
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}

	/**
	 * Disables the change-password button while the reset email is sent; sendForgotPasswordEmail
	 * enables it again after success or failure.
	 */
	public void showPasswordEditor() {
		setForgotButtonEnabled(false);
		sendForgotPasswordEmail();
	}

	@UiThread
	void setForgotButtonEnabled(boolean enabled) {
		View button = findViewById(R.id.change_password);
		if (button != null) {
			button.setEnabled(enabled);
		}
	}

	@Background
	public void sendForgotPasswordEmail() {
		try {
			// The user id goes in twice, matching the two user-id parameters that every other
			// tmApi call here also fills from the session.
			tmApi.client(TAG, "sendForgotPasswordEmail").sendForgotPasswordEmail(session.getUser_id(), session.getUser_id(),
					session.getAccess_token());
			showResetSuccessMessage();
		} catch (Exception e) {
			showResetErrorMessage();
		}
		setForgotButtonEnabled(true);
	}

	@UiThread
	public void showResetSuccessMessage() {
		String msg = getString(R.string.email_sent);
		showAlriZaToast(msg);
	}

	@UiThread
	public void showResetErrorMessage() {
		Toast.makeText(getBaseContext(), getString(R.string.email_send_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "onActivityResult");
		Logger.d(TAG, "Request Code = " + requestCode + " resultCode = " + resultCode);
		Logger.d(TAG, "FB request code = " + Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE + " default resultCode = " + RESULT_OK);

		// Checking for activity completion
		if (resultCode == RESULT_OK) {

			// If user selected a profile photo
			if (requestCode == REQUEST_CODE_GALLERY_PICK) {
				// The picked Uri is stored before cropProfilePic, which reads it from the field.
				picUri = data.getData();
				cropProfilePic();
			}
			// If user cropped a image
			else if (requestCode == REQUEST_CODE_PIC_CROP) {
				// The crop screen writes to cropPicPath, so that file, not the Intent's data, is
				// uploaded.
				startProfilePicUploadService(cropPicPath);
			}
		}

		// Checked regardless of resultCode, so the SDK also sees cancelled logins and can update
		// its session state.
		if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
			Logger.d(TAG, "Received result from FB");
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			Session session = Session.getActiveSession();
			if (session != null && !session.isClosed()) {
				Logger.d(TAG, "Fetch FB details");
				fetchMe(session);
			} else {
				Logger.d(TAG, "onActivityResult: Session is not opened");
			}
		}
		
		// Runs after every result, whatever its code, so returning from any of the screens
		// launched here refreshes the connection checkboxes.
		getConnections();
		
		// Passed on last so the Sina helper can finish a login it started in another activity.
		if(sinaHelper!=null)sinaHelper.onActivityResult(requestCode, resultCode, data);
	}

	
	@Click(resName = "sina")
	public void onClickSinaCheckbox() {
		Logger.d(TAG, "onClickSinaCheckbox");
		if (sinaCheckbox.isChecked()) {
			if (sinaHelper == null) sinaHelper = new SinaHelper(this);
			sinaCheckbox.setChecked(false);
			sinaHelper.login(new SinaHelper.OnLoginListener() {
				@Override
				public void onLogin(boolean result) {
					Logger.d(TAG, "onLogin:" + result);
					sinaCheckbox.setChecked(result);
					sinaSubtext.setText(getString(result ? R.string.cn_connected : R.string.not_connected));
				}
			});
		} else {
			// After logout the helper is dropped, so the next login or initChina builds a fresh
			// one.
			if (sinaHelper == null) sinaHelper = new SinaHelper(this);
			sinaHelper.logout();
			sinaHelper=null;
			sinaSubtext.setText(getString(R.string.not_connected));
		}
	}

	
	@Click(resName = "tencent")
	public void onClickTencentCheckbox() {
		Logger.d(TAG, "onClickTencentCheckbox");
		if (tencentCheckbox.isChecked()) {
			tencentCheckbox.setChecked(false);
			if (tencentHelper == null) tencentHelper = new TencentHelper(this);
			tencentHelper.login(new TencentHelper.OnLoginListener() {
				@Override
				public void onLogin(boolean result) {
					Logger.d(TAG, "onLogin:" + result);
					tencentCheckbox.setChecked(result);
					tencentSubtext.setText(getString(result ? R.string.cn_connected : R.string.not_connected));
				}
			});
		} else {
			if (tencentHelper == null) tencentHelper = new TencentHelper(this);
			tencentHelper.logout();
			tencentHelper=null;
			tencentSubtext.setText(getString(R.string.not_connected));
		}
	}

	
	@Click(resName = "renren")
	public void onClickRenrenCheckbox() {
		Logger.d(TAG, "onClickRenrenCheckbox");
		if (renrenCheckbox.isChecked()) {
			renrenCheckbox.setChecked(false);
			if (renrenHelper == null) renrenHelper = new RenrenHelper(this);
			renrenHelper.login(new RenrenHelper.OnLoginListener() {
				@Override
				public void onLogin(boolean result) {
					Logger.d(TAG, "onLogin:" + result);
					renrenCheckbox.setChecked(result);
					renrenSubtext.setText(getString(result ? R.string.cn_connected : R.string.not_connected));
				}
			});
		} else {
			if (renrenHelper == null) renrenHelper = new RenrenHelper(this);
			renrenHelper.logout();
			renrenHelper=null;
			renrenSubtext.setText(getString(R.string.not_connected));
		}
	}

	/**
	 * Created lazily by initChina or a click handler and set to null after logout;
	 * onActivityResult checks the Sina helper for null before forwarding results.
	 */
	SinaHelper sinaHelper;
	TencentHelper tencentHelper;
	RenrenHelper renrenHelper;
	
	@UiThread
	public void initChina() {
		
		
		
		if (sinaHelper == null) sinaHelper = new SinaHelper(this);
		if (sinaHelper.isLogin()) {
			sinaSubtext.setText(getString(R.string.cn_connected));
			sinaCheckbox.setChecked(true);
		} else {
			sinaSubtext.setText(getString(R.string.not_connected));
			sinaCheckbox.setChecked(false);
		}

		if (tencentHelper == null) tencentHelper = new TencentHelper(this);
		if (tencentHelper.isLogin()) {
			tencentSubtext.setText(getString(R.string.cn_connected));
			tencentCheckbox.setChecked(true);
		} else {
			tencentSubtext.setText(getString(R.string.not_connected));
			tencentCheckbox.setChecked(false);
		}

		if (renrenHelper == null) renrenHelper = new RenrenHelper(this);
		if (renrenHelper.isLogin()) {
			renrenSubtext.setText(getString(R.string.cn_connected));
			renrenCheckbox.setChecked(true);
		} else {
			renrenSubtext.setText(getString(R.string.not_connected));
			renrenCheckbox.setChecked(false);
		}
	}
	
	@Click(resName = "facebook")
	public void onClickFacebookCheckbox() {
		if (connections != null) {
			if (connections.getFacebook() == null) {
				Logger.d(TAG, "Try to set the FB connection");
				setFacebookConnection();
			} else {
				Logger.d(TAG, "Try to disconnect FB");
				disconnectFacebook();
			}
		}

	}

	@Click(resName = "twitter")
	public void onClickTwitterCheckbox() {
		if (connections != null) {
			if (connections.getTwitter() == null)
				setTwitterConnection(true);
			else
				setTwitterConnection(false);
		}

	}

	@Click(resName = "tumblr")
	public void onClickTumblrCheckbox() {
		if (connections != null) {
			if (connections.getTumblr() == null)
				setTumblrConnection(true);
			else
				setTumblrConnection(false);
		}

	}

	@Click(resName = "change_profile_thumb")
	public void onClickChangeProfileThumb() {
		showProfilePhotoSelector();
	}

	@Click(resName = "save")
	public void onClickSave() {
		
		saveUser();
		
	}
	
	/**
	 * Listener target for the action bar save button; the view argument is ignored.
	 */
	public void saveChanges(View v) {
		saveUser();
	}
	
	@Click(resName = "change_password")
	public void onClickChangePassword() {
		showPasswordEditor();
	}

	// Pick a profile pic from the gallery
	public void showProfilePhotoSelector() {
		// Opens the gallery picker; its result comes back as REQUEST_CODE_GALLERY_PICK, and any
		// failure to start, such as no picker app, is ignored without a message.
		try {
			Intent selectIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(selectIntent, REQUEST_CODE_GALLERY_PICK);
		} catch (Exception e) {

		}
	}

	// Helper function to convert content:// Uri to a path
	public String getPath(Uri uri) {
		// Asks the media provider for its file path column only.
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity lifecycle; the method reads the first row
		// only, and gives null when the Uri has no cursor, no row or no file path column.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null)
			return null;
		startManagingCursor(cursor);
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst())
			return null;
		return cursor.getString(column_index);
	}

	// Upload the profile pic
	private void uploadPicFromFile(Uri uri) {

		// Uploads the raw picked image without cropping; a null path from getPath is passed to the
		// service as is.
		startProfilePicUploadService(getPath(uri));
	}

	// Crop for image using native crop intent
	private void performCrop() {
		// Uses the platform crop action instead of ProfilePicEditActivity and reports its result
		// under the same REQUEST_CODE_PIC_CROP.
		try {
			// call the standard crop action intent (the user device may not
			// support it)
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			// indicate image type and Uri
			cropIntent.setDataAndType(picUri, "image/*");
			// set crop properties
			cropIntent.putExtra("crop", "true");
			// indicate aspect of desired crop
			cropIntent.putExtra("aspectX", 1);
			// Equal aspect values request a square crop.
			cropIntent.putExtra("aspectY", 1);
			// indicate output X and Y
			cropIntent.putExtra("outputX", 256);
			// Together with outputX this asks for a 256 by 256 image, the same size cropProfilePic
			// asks of its editor.
			cropIntent.putExtra("outputY", 256);
			// retrieve data on return
			cropIntent.putExtra("return-data", true);
			// start the activity - we handle returning in onActivityResult
			startActivityForResult(cropIntent, REQUEST_CODE_PIC_CROP);
		} catch (ActivityNotFoundException anfe) {
			// display an error message
			String errorMessage = getString(R.string.crop_error);
			// When no app handles the crop action, only this toast appears and no result comes
			// back.
			showAlriZaToast(errorMessage);
		}
	}

	/**
	 * Opens the save dialog first; updatePublicProfile closes it from its background thread
	 * whatever the outcome.
	 */
	private void saveUser() {
		showSaveProgress();

		String newUsername = username.getText().toString();
		String newCountry = place.getText().toString();
		UserPublicProfile userPublicProfile = new UserPublicProfile();
		userPublicProfile.setUsername(newUsername);
		// The place field is sent as the profile's place; the local name newCountry does not
		// change what is stored.
		userPublicProfile.setPlace(newCountry);
		updatePublicProfile(userPublicProfile);
	}

	/**
	 * All web-based link and unlink actions go through here; returning from the page triggers the
	 * connection refresh in onActivityResult.
	 */
	private void editConnection(String url) {
		Intent intent = new Intent(ProfileEditActivity.this, WebConnectionActivity.class);
		intent.putExtra("url", url);
		startActivityForResult(intent, REQUEST_CODE_WEBCONNECTION);
	}

	// Get the user connections
	@Background
	public void getConnections() {
		// Fetches the linked accounts, stores them in the connections field and hands them to the
		// UI; any failure leaves the field and checkboxes as they were.
		try {
			Logger.d(TAG, "Getting user connections");
			UsersConnectionsGetResponse response = tmApi.client(TAG, "getConnections").getConnections(session.getUser_id(),session.getUser_id(), session.getAccess_token(), TAG, "", "");
			connections = response.getResponse().getConnections();
			updateUiWithConnections(connections);
		} catch (Exception e) {

		}
	}

	@UiThread
	public void updateUiWithConnections(Connections connections) {
		session.getUser().setConnections(connections);
		updateSession(session);
		// A non-null entry holds the linked account name, which replaces the not-connected text.
		if (connections.getFacebook() != null) {
			facebookSubtext.setText(connections.getFacebook());
			facebookCheckbox.setChecked(true);
			// Hidden while linked, because the friends choice is only sent when linking.
			facebookFriendsCheckbox.setVisibility(View.GONE);
		} else {
			facebookSubtext.setText(getString(R.string.not_connected));
			facebookCheckbox.setChecked(false);
			facebookFriendsCheckbox.setVisibility(View.VISIBLE);
		}
		
		if (connections.getTwitter() != null) {
			twitterSubtext.setText(connections.getTwitter());
			twitterCheckbox.setChecked(true);
		} else {
			twitterSubtext.setText(getString(R.string.not_connected));
			twitterCheckbox.setChecked(false);
		}

		if (connections.getTumblr() != null) {
			tumblrSubtext.setText(connections.getTumblr());
			tumblrCheckbox.setChecked(true);
		} else {
			tumblrSubtext.setText(getString(R.string.not_connected));
			tumblrCheckbox.setChecked(false);
		}
		
		receivedConnections = true;

	}

	// Update public profile of user
	@Background
	public void updatePublicProfile(UserPublicProfile userPublicProfile) {
		// A meta code of 409 leads to the username error toast, as does any exception; every other
		// code counts as success.
		try {
			UsersPutResponse response = tmApi.client(TAG, "updateUserPublicProfile").updateUserPublicProfile(session.getUser_id(), session.getUser_id(), session.getAccess_token(),
					userPublicProfile);
			if (response.getMeta().getCode() != 409)
				updateUiAfterPublicProfileChange(userPublicProfile);
			else
				showUsernameError();
		} catch (Exception e) {
			showUsernameError();
		}
		// Runs after both outcomes so the save dialog never stays open.
		hideSaveProgress();
	}

	@UiThread
	public void showUsernameError() {
		// Guarded because getString can throw if the activity is already gone when this is posted.
		try {
			String errorMessage = getString(R.string.try_different_username);
			showAlriZaToast(errorMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@UiThread
	public void updateUiAfterPublicProfileChange(UserPublicProfile userPublicProfile) {
		String message = getString(R.string.updated_profile);
		showAlriZaToast(message);
		
		session.getUser().setName(userPublicProfile.getUsername());
		session.getUser().setUsername(userPublicProfile.getUsername());
		session.getUser().setPlace(userPublicProfile.getPlace());
		updateSession(session);
		finish();
	}

	// Update the user facebook connection
	@Background
	public void updateUserFacebookConnection(String fbUid, String fbFirstName, String fbLastName, String fbAccessToken, String fbAccessExpires) {
		// Sends the Facebook identity to the server, then re-fetches connections so the checkbox
		// shows the new link; failures are swallowed and leave the UI as it was.
		try {
			Logger.d(TAG, "Updating user facebook connection for uid = " + fbUid);
			UserFacebook userFacebook = new UserFacebook();
			// The expiry is milliseconds since the epoch as a decimal string, as built by
			// MeCallback.
			userFacebook.setFb_access_expires(fbAccessExpires);
			userFacebook.setFb_access_token(fbAccessToken);
			userFacebook.setFb_uid(fbUid);
			userFacebook.setFb_first_name(fbFirstName);
			userFacebook.setFb_last_name(fbLastName);
			// Reads the friends checkbox at send time, so its state when linking is what the
			// server gets.
			userFacebook.setFollow_facebook_friends(facebookFriendsCheckbox.isChecked()?1:0);
			tmApi.client(TAG, "updateUserFacebook").updateUserFacebook(session.getUser_id(), session.getUser_id(), session.getAccess_token(), userFacebook, TAG, "", "");

			getConnections();
		} catch (Exception e) {
		}

	}

	// Update the user UI from the fetched user
	@UiThread
	public void updateUserUi(User user) {

		// The place and the picture URLs are only overwritten when the server gives values; a null
		// place or empty thumb URL keeps the cached ones.
		if (user.getPlace() != null) {
			((EditText) findViewById(R.id.place)).setText(user.getPlace());
			session.getUser().setPlace(user.getPlace());
		}
		String profilePicUrl = UserHelper.getThumbUrl(user);
		if (!"".equals(profilePicUrl)) {
			// Stores both sizes in the session before reloading the thumbnail from the small one.
			updateSessionProfilePicUrl(profilePicUrl, user.getProfile_pic_url_large());
			loadProfileThumb(profilePicUrl);
		}
		updateSession(session);
	}

	@UiThread
	public void updateProfileThumbBitmapAfterUpload() {

		((ImageView) findViewById(R.id.profile_thumb)).setImageBitmap(UserHelper.getLocalRoundedProfilePicPath(this));

	}

	/**
	 * Skipped when there is no app session; both URL sizes are replaced together and persisted.
	 */
	private void updateSessionProfilePicUrl(String profilePicUrl, String profilePicLargeUrl) {
		if (session != null) {
			session.getUser().setProfile_pic_url(profilePicUrl);
			session.getUser().setProfile_pic_url_large(profilePicLargeUrl);
			updateSession(session);
		}

	}

	/**
	 * Reuses or creates the active Facebook session; success arrives in SessionStatusCallback and
	 * errors raise a generic toast.
	 */
	public void setFacebookConnection() {
		try {

			Logger.d(TAG, "Starting FB connection");
			Session session = Session.getActiveSession();
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);

			// A fresh session is opened for reading with basic_info; an already opened or closed
			// one goes through openActiveSession, which may show the login UI.
			if (!session.isOpened() && !session.isClosed()) {
				Logger.d(TAG, "Open permissions for reading");
				Session.OpenRequest request = new Session.OpenRequest(this);
				request.setPermissions(readPermissions);
				request.setCallback(statusCallback);
				session.openForRead(request);
			} else {
				Logger.d(TAG, "Open active session");
				Session.openActiveSession(this, true, statusCallback);
			}
		}

		catch (Exception e) {
			e.printStackTrace();
			String message = getString(R.string.something_went_wrong);
			showAlriZaToast(message);
		}
	}

	public void disconnectFacebook() {
		// Clears the local Facebook token first; the server-side unlink then happens in the web
		// page.
		Session fbSession = Session.getActiveSession();
		// Without an active session there is no local token to clear.
		if (fbSession != null && !fbSession.isClosed()) {
			fbSession.closeAndClearTokenInformation();
		}

		StringBuilder url = new StringBuilder("");
		// The user id and app access token are passed as query parameters to the web page.
		url.append(AlriZaConstants.getWebUrl()).append("/connections/disconnect-facebook");
		url.append("?user_id=").append(session.getUser_id());
		url.append("&access_token=").append(session.getAccess_token());
		editConnection(url.toString());
	}

	/**
	 * toConnect picks the start-connect page or the disconnect page; both take the same user id
	 * and access token parameters.
	 */
	public void setTwitterConnection(boolean toConnect) {
		try {
			StringBuilder url = new StringBuilder("");

			if (toConnect) {
				url.append(AlriZaConstants.getWebUrl()).append("/connections/connect-twitter-start");
				url.append("?user_id=").append(session.getUser_id());
				url.append("&access_token=").append(session.getAccess_token());
				editConnection(url.toString());

			} else {
				url.append(AlriZaConstants.getWebUrl()).append("/connections/disconnect-twitter");
				url.append("?user_id=").append(session.getUser_id());
				url.append("&access_token=").append(session.getAccess_token());
				editConnection(url.toString());
			}
		}

		catch (Exception e) {
			showAlriZaToast(getString(R.string.something_went_wrong));
		}
	}

	/**
	 * Same URL scheme as setTwitterConnection with the Tumblr paths.
	 */
	public void setTumblrConnection(boolean toConnect) {
		try {
			StringBuilder url = new StringBuilder("");

			if (toConnect) {
				url.append(AlriZaConstants.getWebUrl()).append("/connections/connect-tumblr-start");
				url.append("?user_id=").append(session.getUser_id());
				url.append("&access_token=").append(session.getAccess_token());
				editConnection(url.toString());
			} else {
				url.append(AlriZaConstants.getWebUrl()).append("/connections/disconnect-tumblr");
				url.append("?user_id=").append(session.getUser_id());
				url.append("&access_token=").append(session.getAccess_token());
				editConnection(url.toString());
			}
		}

		catch (Exception e) {
			showAlriZaToast(getString(R.string.something_went_wrong));
		}
	}

	@Background
	public void initiatePicUpload(Bitmap pic) {
		String filepath = UserHelper.getLocalProfilePicPath(this);
		try {
			FileOutputStream out = new FileOutputStream(filepath);
			pic.compress(Bitmap.CompressFormat.JPEG, 90, out);
			startProfilePicUploadService(filepath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@UiThread
	public void startProfilePicUploadService(String filepath) {
		// Indeterminate and not cancelable, so the dialog stays up until cancelDialog dismisses it
		// after the upload-complete broadcast.
		progress = ProgressDialog.show(this, getString(R.string.profile_pic_progress_title), getString(R.string.profile_pic_progress_desc), true, false);
		// The service reads these three extras by key; it reports back through the local broadcast
		// that UploadProgressReceiver listens for.
		Intent uploadIntent = new Intent(this, ProfilePicUploadService.class);
		uploadIntent.putExtra("accessToken", session.getAccess_token());
		uploadIntent.putExtra("user_id", session.getUser_id());
		uploadIntent.putExtra("filepath", filepath);
		startService(uploadIntent);

	}

	/**
	 * Waits 8000 ms before closing the upload dialog and reloading the thumbnail from the session
	 * URLs that the receiver has just stored.
	 */
	public void cancelDialog() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// The showing check makes a repeated completion broadcast harmless.
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
					loadProfileThumb(UserHelper.getThumbUrl(session.getUser()));
				}
			}
		}, 8000);
	}

	@UiThread
	public void showProfilePicUpdateText() {
		String updatedString = getString(R.string.updated_profile_pic);
		showAlriZaToast(updatedString);
	}

	/**
	 * Profile Pic upload
	 */

	private void cropProfilePic() {

		// Reads the image's orientation, then launches ProfilePicEditActivity to write a 256 by
		// 256 result to the local picture path, which onActivityResult uploads when it returns OK.
		String filepath = UserHelper.getLocalProfilePicPath(this);

		// retrieve the URI for the selected image
		// projection array specifying we are interested in the orientation
		int orientation;
		String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
		// The orientation comes from the media provider's column for the picked Uri.
		Cursor cur = managedQuery(picUri, orientationColumn, null, null, null);

		if (cur != null && cur.moveToFirst()) {
			orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
		} else {

			// Minus one is passed when the provider gives no row, leaving the editor without
			// orientation data.
			orientation = -1;

		}
		Intent i = new Intent(getApplicationContext(), ProfilePicEditActivity.class);
		i.putExtra("orientation", orientation);

		// The input is a file path resolved through getPath, so it can be null for Uris the
		// provider cannot map to a file.
		i.putExtra("inPath", getPath(picUri));
		i.putExtra("outpath", filepath);
		i.putExtra("width", 256);
		i.putExtra("height", 256);
		startActivityForResult(i, REQUEST_CODE_PIC_CROP);
		// Recorded after launching; the result is delivered later on the main thread, so it is set
		// before onActivityResult reads it.
		cropPicPath = filepath;
	}

	/**
	 * Facebook Login Implementation
	 */
	private class SessionStatusCallback implements Session.StatusCallback {

		/**
		 * Ignores changes once the activity is finishing; an opened session triggers the Graph
		 * "me" fetch and the write-permission check together.
		 */
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (!isFinishing()) {
				Logger.d(TAG, "SessionStatusCallback");
				if (session.isOpened()) {
					Logger.d(TAG, "Session opened");
					fetchMe(session);
					checkWritePermissions(session);
				} else {
					Logger.d(TAG, "SessionStatusCallback: Session is not opened");
				}
			}
		}
	}

	@Background
	public void fetchMe(Session session) {
		Logger.d(TAG, "Fetching data");
		Request.executeAndWait(Request.newMeRequest(session, meCallback));
	}

	/**
	 * Turns the Graph user and the active session's token and expiry into the server update; a
	 * null user, as on a failed request, does nothing.
	 */
	private class MeCallback implements Request.GraphUserCallback {

		@Override
		public void onCompleted(GraphUser user, Response response) {
			Logger.d(TAG, "Received callback from FB");
			if (user != null) {
				Session fbSession = Session.getActiveSession();
				String id = user.getId();

				String fbFirstName = user.getFirstName();
				String fbLastName = user.getLastName();
				String fbAccessToken = fbSession.getAccessToken();
				// getTime gives milliseconds since the epoch, sent as a string.
				String fbAccessExpires = (fbSession.getExpirationDate().getTime()) + "";

				updateUserFacebookConnection(id, fbFirstName, fbLastName, fbAccessToken, fbAccessExpires);

			}
		}
	}

	@UiThread
	public void checkReadPermissions(Session session) {
		if (session != null) {
			Logger.d(TAG, "Checking read permissions");
			if (!session.getPermissions().containsAll(readPermissions)) {
				Logger.d(TAG, "Does not contain all permissions");
				Session fbSession = new Session(this);
				Session.OpenRequest request = new Session.OpenRequest(this);
				request.setPermissions(readPermissions);
				request.setCallback(statusCallback);
				fbSession.openForRead(request);
			}
		}
	}

	@UiThread
	public void checkWritePermissions(Session session) {
		if (session != null) {
			Logger.d(TAG, "Checking read permissions");
			if (!session.getPermissions().containsAll(writePermissions)) {
				Logger.d(TAG, "Does not contain all permissions");
				Session fbSession = new Session(this);
				Session.OpenRequest request = new Session.OpenRequest(this);
				request.setPermissions(writePermissions);
				request.setCallback(statusCallback);
				Session.setActiveSession(fbSession);
				fbSession.openForPublish(request);
			}
		}
	}

	/**
	 * Acts only on broadcasts with uploadComplete true; those carry the new small and large
	 * picture URLs.
	 */
	private class UploadProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent i) {
			i.getIntExtra("progress", 0);
			String profilePicUrl = i.getStringExtra("newProfilePicUrl");
			String profilePicLargeUrl = i.getStringExtra("newProfilePicLargeUrl");
			boolean uploadComplete = i.getBooleanExtra("uploadComplete", false);
			if (uploadComplete) {
				// The session is updated before cancelDialog so the delayed thumbnail reload uses
				// the new URL.
				updateSessionProfilePicUrl(profilePicUrl, profilePicLargeUrl);
				cancelDialog();
			}

		}

	}

	/**
	 * Created by showSaveProgress and dismissed by hideSaveProgress.
	 */
	private ProgressDialog saveProgressDialog;

	@UiThread
	public void showSaveProgress() {
		saveProgressDialog = ProgressDialog.show(this, getString(R.string.save_progress_title), getString(R.string.save_progress_text));
		saveProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		saveProgressDialog.setCancelable(true);
		saveProgressDialog.show();
	}

	@UiThread
	public void hideSaveProgress() {
		if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
			saveProgressDialog.dismiss();
		}
	}
}
