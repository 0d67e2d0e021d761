/*
 * Runs the sign-up and login screen. A four-page tour is shown first, and the user then reaches a
 * session by one of three routes: a Facebook token, an email picked from the device accounts, or
 * an email and password typed into a dialog. Credentials saved with Google's Credentials API can
 * sign the user in on their own. Once the GoogleApiClient connects, a saved credential is
 * requested and tried against the API, and a failing one is deleted. After an email login,
 * onLoginSuccess stores auth, saves any pending credential, and then calls proceedAfterSignup,
 * which routes onward or returns a result and finishes. The nested dialog fragment builds each
 * dialog from an integer resource id and calls back into the activity.
 */
package com.melrodor.android360.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.alriza.api.Observer;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.AuthUser;
import com.alriza.api.models.EmailBody;
import com.alriza.api.reponses.AuthResponse;
import com.alriza.api.reponses.BaseResponse;
import com.alriza.api.reponses.SessionsResponse;
import com.alriza.api.reponses.users.UsersGetResponse;
import app.features.DeviceUtils;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.stitcher.activities.CaptureSonyActivity;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.RegExpUtils;
import com.melrodor.android360.views.LinePageIndicator;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the GoogleApiClient connection callbacks so that onConnected can start the automatic
 * credential request.
 */
public class SignupActivity extends BaseActivity implements 
ConnectionCallbacks,
OnConnectionFailedListener
{
	private ProgressBar signInProgress;
	private ViewPager tourPager;
	private CallbackManager facebookCallbackManager;
	/**
	 * Set from the launching intent. It picks the share wording on the first tour page.
	 */
	private boolean isFromShareActivity;
	/**
	 * Defaults to true when the intent has no extra. It decides whether proceedAfterSignup opens a
	 * new screen or returns RESULT_OK to the caller.
	 */
	private boolean isExternal;
	/**
	 * Starts empty and is handed to the email spinner dialog through getEmailAccounts.
	 */
	private ArrayList<String> emailAccounts = new ArrayList<String>();
	/**
	 * Recorded by loginUsingEmail and read in onLoginSuccess to decide whether the tutorial flag
	 * is reset.
	 */
	private boolean isNewUser;
	private boolean autoUsername;
	/**
	 * Set to true only once the user lookup in checkEmailLogin succeeds. This lets the error
	 * handler tell a wrong password apart from a new account.
	 */
	private boolean accountExists = false;
	private GoogleApiClient googleApiClient;
	
	/**
	 * Set when the screen is opened from a profile or with a displayMode. It stops onConnected
	 * from starting the automatic credential request, so that the explicit login is not raced by
	 * it.
	 */
	private boolean fromProfile;
	
    // True while a credential request is pending.
    private boolean requestingCredentials;
    // True while a credential resolution is being shown.
    private boolean resolvingCredential;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_signup_tour);
		
		// Create a GoogleApiClient that has access to the Credentials API.
		try
		{
	        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle, and
	        // this class receives the failure callback. If building throws, googleApiClient stays
	        // null and the later Credentials API calls fall into their own catch blocks.
	        googleApiClient = new GoogleApiClient.Builder(this)
	                .addConnectionCallbacks(this)
	                .enableAutoManage(this, 0 /* clientId */, this)
	                .addApi(Auth.CREDENTIALS_API)
	                .build();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		signInProgress = (ProgressBar)findViewById(R.id.signInProgress);
		// Hidden at first. onResume and the credential flow switch it on while a credential
		// request or resolution is pending.
		signInProgress.setVisibility(View.INVISIBLE);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// The home and up settings are configured but the bar is then hidden, so the tour fills
		// the screen.
		getSupportActionBar().hide();
		
		TourPagerAdapter mPagerAdapter = new TourPagerAdapter();
	    
		tourPager = (ViewPager)findViewById(R.id.tour_pager);
		tourPager.setAdapter(mPagerAdapter);
		
		LinePageIndicator lineIndicator = (LinePageIndicator)findViewById(R.id.indicator);
		// The indicator follows the pager's page changes.
		lineIndicator.setViewPager(tourPager);
		
		findViewById(R.id.join_us).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickAccount();
			}
		});
		
		// Both extras must be read before the tour pages are inflated and before any login
		// completes, because the adapter and proceedAfterSignup depend on them.
		isFromShareActivity = getIntent().getBooleanExtra("is_from_share_activity", false);
		isExternal = getIntent().getBooleanExtra("external", true);
		
		// This manager must receive every activity result (see onActivityResult), otherwise the
		// LoginButton callback never fires.
		facebookCallbackManager = CallbackManager.Factory.create();
		
		final LoginButton loginButton = (LoginButton) findViewById(R.id.authButton);
		// Requests email along with profile data. An email is required, because the callback below
		// rejects a login in which it was denied.
		loginButton.setReadPermissions(Arrays.asList("public_profile","user_friends","user_hometown","user_location", "email"));
		
		loginButton.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// A Facebook login without the email permission cannot be used, so the session is
				// logged out and the user is sent to the device account picker instead.
				if (loginResult.getRecentlyDeniedPermissions().contains("email")) {
					postAnalytics(new AppAnalytics("signup", "no_email_fb", "SignupActivity", deviceId));
					
					LoginManager.getInstance().logOut();
					pickAccount();
					
				} else {
					showLoggingInProgress();
					postAnalytics(new AppAnalytics("signup", "email_signup_fb", "SignupActivity", deviceId));
					String facebookToken = loginResult.getAccessToken().getToken();
					// The Facebook access token is exchanged for a session by the base class, with
					// the analytics event name and source passed along.
					fbLogin(facebookToken, "email_signup_fb", "SignupActivity");
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
			}
		});
		
		findViewById(R.id.facebook).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The visible Facebook view only forwards the click to the hidden LoginButton,
				// which owns the permission and callback setup.
				loginButton.performClick();
				postAnalytics(new AppAnalytics("signup", "facebook_login", "SignupActivity", deviceId));
			}
		});
		
		findViewById(R.id.privacy_link).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openPrivacyPolicy();
			}
		});
		
		findViewById(R.id.skip_login).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postAnalytics(new AppAnalytics("signup", "skip_login", "SignupActivity", deviceId));
				// Skipping continues exactly as a finished signup would, including the routing and
				// finish.
				proceedAfterSignup();
			}
		});
		
		if(getIntent().getBooleanExtra("is_from_profile", false)){
			
			fromProfile = true;
			
			// Opened from a profile, Facebook login starts straight away with no further tap.
			loginButton.performClick();
		}
		
		String mode = getIntent().getStringExtra("displayMode");
		// A non-empty displayMode of "facebook" or "email" goes straight to that login route. Any
		// other value only sets fromProfile.
		if(!TextUtils.isEmpty(mode)){
			fromProfile = true;
			if("facebook".equals(mode))
				findViewById(R.id.facebook).performClick();
			else if("email".equals(mode))
				pickAccount();
		}
		
	}
	
	/**
	 * Opens the system account chooser with request code 29, whose result onActivityResult
	 * handles. Without the accounts permission it shows the explanation dialog instead. Accepting
	 * that dialog requests the permission, and onPermissionGranted then calls this method again.
	 */
	public void pickAccount(){
		
		if(hasPermissions(PERMISSIONS_ACCOUNTS)){
			// Start the account picker activity
	        Intent intent = AccountPicker.newChooseAccountIntent(
	            null /* selectedAccount */, null /* allowableAccounts */,
	            null /* allowableAccountTypes */,
	            false /* alwaysPromptForAccount */, null /* descriptionOverrideText */,
	            null /* addAccountAuthTokenType */, null /* addAccountRequiredFeatures */,
	            null /* addAccountOptions */);
			try{
				startActivityForResult(intent, 29);
			}catch(Exception e){
				e.printStackTrace();
				// If no activity can handle the picker intent, the manual email and password
				// dialog is offered instead.
				mDialogHandler.sendEmptyMessage(R.integer.dialog_signup);
			}
		}else{
			mDialogHandler.sendEmptyMessage(R.integer.dialog_accounts_permission);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		postAnalytics(new AppAnalytics("signup", "back_press", "SignupActivity", deviceId));
	}
	
    public void openPrivacyPolicy()
    {
    	showLink("https://www.vendor.example/privacy");
    }
    
    public void showLoggingInProgress()
    {
    	showProgress(getString(R.string.logging_in), getString(R.string.logging_into_panorama360));
    }
    
    public void hideLoggingInProgress()
    {
		hideProgress();
    }
    

	public void showOfflineDialog()
	{
		try
		{
			mDialogHandler.sendEmptyMessage(R.integer.dialog_offline);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    
    /**
     * Hides any progress dialog and then routes the user. When external (the default) it opens
     * ExploreActivity, or the Sony capture screen if the sony_capture extra is set; otherwise it
     * sets RESULT_OK for the caller. It finishes in every case.
     */
    public void proceedAfterSignup() {
    	hideProgress();
		if (isExternal) {
			boolean isSonyCapture = getIntent().getBooleanExtra("sony_capture", false);
			if (!isSonyCapture) {
				Intent i = new Intent("com.melrodor.android360.activities.ExploreActivity");
				// The flags ask for the task and any activities above the target to be cleared, so
				// pressing back does not lead into the signup flow again.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			} else {
				app.trackEvent("signup_sony");
				postAnalytics(new AppAnalytics("signup", "sony_flow", "SignupActivity", deviceId));
				Intent i = new Intent();
				i.setClass(getApplicationContext(), CaptureSonyActivity.class);
				startActivity(i);
			}

		} else {
			app.trackEvent("signup_external");
			setResult(Activity.RESULT_OK);
		}

		finish();
	}
	
	public void onAuthFinished()
	{
		
	}
	
	/**
	 * Lets the base activity handle ids it knows. Any other id is built as a SignupDialogFragment,
	 * tagged with its dialog-specific suffix. It reports true in both cases.
	 */
	@Override
    public boolean showDialogFragment(int id) {
        if (!super.showDialogFragment(id)) {
            SignupDialogFragment fragment = SignupDialogFragment.newInstance(id);
            showDialogFragment(fragment, "SignupDialogFragment"
                    + SignupDialogFragment.getDialogTag(id));
        }
        return true;
    }
	
	/**
	 * Checks whether the email belongs to an existing user and, if so, tries to authenticate with
	 * the typed password. flatMap runs the auth call only after the lookup emits, so accountExists
	 * is true exactly when the lookup succeeded before any later failure.
	 */
	@Override
	public void checkEmailLogin(final DialogInterface dialog, final String email, final TextInputLayout passwordLayout, final View progressView, final View forgotPassword){
		
		try {
			final String password = passwordLayout.getEditText().getText().toString();
			// Each attempt starts without knowing whether the account exists
			accountExists = false;
			app.apiService.getUserFromEmail(email)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.flatMap(new Function<UsersGetResponse, ObservableSource<AuthResponse>>() {

				@Override
				public Observable<AuthResponse> apply(UsersGetResponse usersResponse) {
					accountExists = true;
					return app.apiService.authSession(new AuthUser(email, password, 0))
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread());
				}
			})
			.subscribe(new Observer<AuthResponse>() {

				@Override
				public void onComplete() {
				}

				@Override
				public void onError(Throwable e) {

					e.printStackTrace();
					progressView.setVisibility(View.GONE);
					
					if(accountExists){
						passwordLayout.setError(getString(R.string.please_enter_correct_password));
						forgotPassword.setVisibility(View.VISIBLE);
					}else{
						
						postAnalytics(new AppAnalytics("signup", "email_signup_new", "SignupDialogFragment" + SignupDialogFragment.getDialogTag(R.integer.dialog_signup), deviceId));
						// loginPassword is a base-class field and is filled in before the login
						// call starts.
						loginPassword = password;
						// Because accountExists is false here, isCreate is true, which marks the
						// user as new for onLoginSuccess.
						loginUsingEmail(email, !accountExists, "email_signup");
						dialog.dismiss();
						
						// The credential is only held here. onLoginSuccess saves it once the login
						// has gone through.
						storeCredential(email, password);
					}
				}

				@Override
				public void onNext(AuthResponse authResponse) {
					
					postAnalytics(new AppAnalytics("signup", "email_signup_old", "SignupDialogFragment" + SignupDialogFragment.getDialogTag(R.integer.dialog_signup), deviceId));
					loginPassword = password;
					// accountExists is true here, so the user is logged in as existing (isCreate
					// false).
					loginUsingEmail(email, !accountExists, "email_signup");
					dialog.dismiss();
					
					storeCredential(email, password);
				}
			});
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Keeps a password credential in pendingCredential. Its presence makes onLoginSuccess save it
	 * to the Credentials API before moving on.
	 */
	private void storeCredential(String username, String password) {
		
		pendingCredential = new Credential.Builder(username)
			        .setPassword(password)
			        .build();
	}
	
	
	@Override
	public void sendForgotPasswordEmail(final String email, final View progressView){
		// The progress view is shown at once and hidden again by either callback.
		progressView.setVisibility(View.VISIBLE);
		try {
			EmailBody body = new EmailBody(email);
			
			app.apiService.sendResetPasswordEmail(body)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<BaseResponse>() {

				@Override
				public void onComplete() {
				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
					progressView.setVisibility(View.GONE);
				}

				@Override
				public void onNext(BaseResponse response) {
					showAlriZaToast(getString(R.string.email_sent_successfully));
					progressView.setVisibility(View.GONE);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This event is posted right after the request is started, before its result is known.
		postAnalytics(new AppAnalytics("signup", "forgot_password", "SignupActivity", deviceId));
	}
	
	
	@Override
	public void onLoginFailure(Throwable errors)
	{
		super.onLoginFailure(errors);
		// A login failure is shown as the offline dialog, and the progress indicator is removed.
		showOfflineDialog();
		hideLoggingInProgress();
	}
	
	@Override
	public void onLoginSuccess(SessionsResponse sessionsResponse, String email, String password)
	{
		
		// If the server generated the username, or if the user was flagged as new, the tutorial
		// flag is reset so the tutorial is shown again.
		autoUsername = sessionsResponse.getResponse().isAuto_username();
		
		if(autoUsername || isNewUser)
		{
			setAuth(sessionsResponse, email, password);
			prefs.putBoolean("hasSeenTutorial", false);
		}
		else
		{
			setAuth(sessionsResponse, email, password);
		}
		
		// Without a pending credential the flow continues at once. Otherwise, continuing is
		// deferred to onCredentialSaved, which the save callback or the save resolution reaches.
		if(pendingCredential==null)
			proceedAfterSignup();
		else
			saveCredential(pendingCredential);
		
		onAuthFinished();
	}
	
	@Override
	public void showSignupDialog(){
		mDialogHandler.sendEmptyMessage(R.integer.dialog_signup);
	}
	
	/**
	 * isCreate is kept only in isNewUser for onLoginSuccess. The base login call itself receives
	 * false as its second argument.
	 */
	@Override
	public void loginUsingEmail(String email, boolean isCreate, String analyticsName){
		isNewUser = isCreate;
		showLoggingInProgress();
		oneClickLoginUsingEmail(email, false, analyticsName, "SignupActivity");
		
	}
	
	@Override
	public void onPermissionGranted(String[] permissions, int[] grantResults)
	{
		super.onPermissionGranted(permissions, grantResults);
		
		// Only a grant for GET_ACCOUNTS reopens the account picker. The break keeps pickAccount
		// from running more than once when several permissions arrive together.
		for(String permission: permissions){
			
			if("android.permission.GET_ACCOUNTS".equals(permission)){
				postAnalytics(new AppAnalytics("signup", "permission_granted", "SignupActivity", deviceId));
				pickAccount();
				break;
			}
		}
		
	}
	
	@Override
	public void onPermissionDenied(String[] permissions, int[] grantResults)
	{
		// Read before super runs, so that any change the base class makes to the flag does not
		// affect this check. When it is already set, no signup dialog is shown.
		boolean hasRequestedBefore = this.cameraRequested;
		
		super.onPermissionDenied(permissions, grantResults);
		
		if(hasRequestedBefore)
			return;
		
		postAnalytics(new AppAnalytics("signup", "permission_denied", "SignupActivity", deviceId));
		// A denied accounts permission falls back to manual email and password entry.
		showSignupDialog();
	}
	
	public void startTour(View v){
		// Moves from the intro page to the second page with an animated scroll.
		tourPager.setCurrentItem(1, true);
	}
	
    /**
     * Read by onResume to keep the sign-in progress bar showing while a resolution is on screen.
     */
    protected boolean isResolvingCredential() {
        return resolvingCredential;
    }

    protected boolean isRequestingCredentials() {
        return requestingCredentials;
    }
	
	@Override
    public void onConnected(Bundle connectionHint) {
        Logger.d("SignupActivity", "onConnected");
        
        // The automatic credential request is skipped when a login route was requested explicitly.
        if(!fromProfile)
        	requestCredentials();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    	Logger.d("SignupActivity", "onConnectionSuspended: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    	Logger.d("SignupActivity", "onConnectionFailed: " + result);
    }
	
    /**
     * Saves the credential. On success it goes on through onCredentialSaved. On failure it asks
     * resolveResult for a user-facing resolution under request code 22, which leads to
     * onCredentialSaved either way.
     */
    protected void saveCredential(Credential credential) {
    	
        try
        {
	        Auth.CredentialsApi.save(googleApiClient, credential)
	                .setResultCallback(new ResultCallback<Status>() {
	                    @Override
	                    public void onResult(Status status) {
	                        if (status.isSuccess()) {
	                        	Logger.d("SignupActivity", "Credential saved");
	                        	onCredentialSaved();
	                        } else {
	                        	Logger.d("SignupActivity", "Attempt to save credential failed " +
	                                    status.getStatusMessage() + " " +
	                                    status.getStatusCode());
	                            resolveResult(status, 22);
	                        }
	                    }
	                });
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
    
    /**
     * Called once the Save flow has finished.
     */
    private void onCredentialSaved()
    {
    	proceedAfterSignup();
    }
    
    /**
     * Starts the status's resolution UI under the given request code and marks
     * resolvingCredential, which onActivityResult clears. While one is pending, further calls only
     * log. When no resolution exists, a failed save (code 22) still continues through
     * onCredentialSaved, and a failed read (code 23) simply stops.
     */
    private void resolveResult(Status status, int requestCode) {
        // Only one resolution is started at a time.
        if (resolvingCredential) {
            Logger.w("SignupActivity", "resolveResult: already resolving.");
            return;
        }

        Logger.d("SignupActivity", "Resolving: " + status);
        if (status.hasResolution()) {
        	Logger.d("SignupActivity", "STATUS: RESOLVING");
            try {
                status.startResolutionForResult(SignupActivity.this, requestCode);
                // Set only after the resolution has started, so if sending fails the flag stays
                // false and a later attempt can go ahead.
                resolvingCredential = true;
            } catch (IntentSender.SendIntentException e) {
            	Logger.e("SignupActivity", "STATUS: Failed to send resolution.", e);
            }
        } else {
        	Logger.e("SignupActivity", "STATUS: FAIL");
            if (requestCode == 22) {
                onCredentialSaved();
            }
        }
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The Facebook manager receives every result, including unrelated ones, and picks out its
		// own request codes.
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		Logger.d("SignupActivity", "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

		// 23: credential read, 22: credential save, 29: account picker
		if (requestCode == 23) {
            if (resultCode == RESULT_OK) {
            	// A read resolution returns the chosen credential under this Credentials API extra
            	// key.
            	Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                signInWithCredential(credential);
            } else {
            	Logger.e("SignupActivity", "Credential Read: NOT OK");
                // Here true hides the progress bar, since the user cancelled or the read failed.
                setSignInProgressVisible(true);
            }
        } 
		else if(requestCode == 22) {
        	Logger.d("SignupActivity", "Result code: " + resultCode);
            if (resultCode == RESULT_OK) {
            	Logger.d("SignupActivity", "Credential Save: OK");
            } else {
            	Logger.e("SignupActivity", "Credential Save Failed");
            }
            // Continues whether the save was accepted or declined, so a refused save does not
            // block signup.
            onCredentialSaved();
        }
		
		else if (requestCode == 29)
		{
			if (resultCode == RESULT_OK) {
				
				String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
				Logger.d("SignupActivity", "KEY_ACCOUNT_TYPE:"
				        + accountType);

				String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				Logger.d("SignupActivity", "KEY_ACCOUNT_NAME:"
				        + accountName);
		        
		        String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		        
		        if(RegExpUtils.isEmailAddress(email))
				{
					loginUsingEmail(email, false, "email_signup_picker");
					postAnalytics(new AppAnalytics("signup", "email_signup_picker", "SignupActivity", deviceId));
				}
				else
				{
					mDialogHandler.sendEmptyMessage(R.integer.dialog_signup);
				}
				
		    }else if(resultCode == RESULT_CANCELED){
		    	
		    	// Cancelling the picker offers manual entry. Other result codes do nothing
		    	// further.
		    	mDialogHandler.sendEmptyMessage(R.integer.dialog_signup);
		    	
		    }
			
		}
		
		
		// Cleared after every result, whatever the code, so a new resolution can start.
		resolvingCredential = false;
		
	}
    
    /**
     * Attempts to retrieve a saved credential from the Credentials API.
     */
    private void requestCredentials() {
        // false shows the progress bar while the request is in flight.
        setSignInProgressVisible(false);
        // Request credentials from the Credentials API.
        requestingCredentials = true;
        CredentialRequest request = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .build();
        try
        {
	        Auth.CredentialsApi.request(googleApiClient, request)
	                .setResultCallback(new ResultCallback<CredentialRequestResult>() {
	                    @Override
	                    public void onResult(CredentialRequestResult result) {
	                        requestingCredentials = false;
	                        Status status = result.getStatus();
	                        if (result.getStatus().isSuccess()) {
	                            // Auto sign-in success
	                            Credential credential = result.getCredential();
	                            signInWithCredential(credential);
	                        } else if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
	                            resolveResult(status, 23);
	                        } else if (status.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
	                        	Logger.d("SignupActivity", "Sign in required");
	                            // No saved credential is available, so the bar is hidden and the
	                            // screen waits for the user.
	                            setSignInProgressVisible(true);
	                        } else {
	                        	Logger.w("SignupActivity", "Unrecognized status code: " + status.getStatusCode());
	                            setSignInProgressVisible(true);   
	                        }
	                    }
	                });
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
    
    // false shows the progress bar, true hides it
    private void setSignInProgressVisible(boolean progress)
    {
    	try
    	{
	    	// The parameter is inverted: true means hide.
	    	if(!progress)
	    		signInProgress.setVisibility(View.VISIBLE);
	    	else
	    		signInProgress.setVisibility(View.INVISIBLE);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    		
    	
    }
    
    /**
     * Tries the saved id and password against authSession. A success continues into the normal
     * email login as an existing user. A failure deletes the credential and requests credentials
     * again, which may offer a different saved account.
     */
    private void signInWithCredential(final Credential credential)
    {
    	final String username = credential.getId();
    	final String password = credential.getPassword();
    	
    	// authenticate with the saved credential
    	app.apiService.authSession(new AuthUser(username, password, 0))
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<AuthResponse>() {

			@Override
			public void onComplete() {
				
			}

			@Override
			public void onError(Throwable e) {
				
				Logger.d("SignupActivity", "Retrieved credential invalid, so delete retrieved credential.");
	        	deleteCredential(credential);
	        	requestCredentials();
	        	// requestCredentials also shows the bar; this keeps it visible after the deletion
	        	// starts.
	        	setSignInProgressVisible(false);
	            
			}

			@Override
			public void onNext(AuthResponse authResponse) {
				postAnalytics(new AppAnalytics("signup", "email_signup_credential", "SignupActivity", deviceId));
				loginPassword = password;
				loginUsingEmail(username, false, "email_signup_credential");
			}
		});
    }
  
    /**
     * Removes the credential from the Credentials API. The result is only logged, and the flow
     * does not wait for it.
     */
    private void deleteCredential(Credential credential) {
        try
        {
	        Auth.CredentialsApi.delete(googleApiClient, credential)
	                .setResultCallback(new ResultCallback<Status>() {
	                    @Override
	                    public void onResult(Status status) {
	                        if (status.isSuccess()) {
	                        	Logger.d("SignupActivity", "Credential successfully deleted.");
	                        } else {
	                        	Logger.d("SignupActivity", "Credential not deleted successfully.");
	                        }
	                    }
	                });
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
	
    /**
     * Set by storeCredential and checked by onLoginSuccess. Nothing in this class clears it once
     * set.
     */
    private Credential pendingCredential;
	
    /**
     * Supplies the tour pages. Each page is built from its own layout, and pages are not kept
     * after they are destroyed.
     */
    public class TourPagerAdapter extends PagerAdapter {

		TourPagerAdapter() {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			LayoutInflater inflater = (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// default comes first but covers position 0 and any position other than 1 to 3, which
			// build the intro page with its share-specific or general text.
			switch (position) {
			default:
				view = (View)inflater.inflate(R.layout.tour_1, null);
				TextView title = (TextView)view.findViewById(R.id.title);
				TextView subTitle = (TextView)view.findViewById(R.id.sub_title);
				
				 if (isFromShareActivity) {
                     title.setText(R.string.share_3d);
                     subTitle.setText(R.string.to_share_your_panorama_in_a_3d_viewer_with_the_world_please_signup_or_login_to_your_account);
                 } else {
                     title.setText(R.string.join);
                     subTitle.setText(R.string.to_create_save_and_share_your_personal_journey_in_the_world_using_360_panoramas);
                 }
				
				view.findViewById(R.id.tour).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The click is routed through the view's context, so the inner page does
						// not have to hold the activity.
						Context context = v.getContext();
						if(context instanceof SignupActivity){
							((SignupActivity)context).startTour(v);
						}
					}
				});
				break;
			case 1:
				view = (View)inflater.inflate(R.layout.tour_2, null);
				break;
			case 2:
				view = (View)inflater.inflate(R.layout.tour_5, null);
				break;
			case 3:
				view = (View)inflater.inflate(R.layout.tour_6, null);
				break;
			}
			

			// The inflated view is also the key returned to ViewPager, which is why
			// isViewFromObject compares by identity.
			container.addView(view, 0);
			
			return view;
		}

		// removes the page's view
		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View)view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		

		// page count
		@Override
		public int getCount() {
			// Must match the four pages built in instantiateItem: the default intro page and
			// positions 1 to 3.
			return 4;
		}
		
		@Override
		public Parcelable saveState() {
			// Returning null means ViewPager restores no adapter state, and the pages are rebuilt
			// from scratch.
			return null;
		}
		
	}
    
    
    @Override
	public void onResume() {
		super.onResume();
		
		AlriZa360App.trackScreen(this, "SignupActivity");
		
        // Keeps the bar visible while a credential request or resolution is still pending.
        // Otherwise it hides it, using the inverted parameter.
        if(isResolvingCredential() || isRequestingCredentials())
        {
        	setSignInProgressVisible(false);
        }
        else
        	setSignInProgressVisible(true);
	}

	public ArrayList<String> getEmailAccounts(){
    	return emailAccounts;
    }
	
	@Override
	public void finish() {
		super.finish();

		// Replaces the default exit animation with a slide down. It is applied in every path that
		// calls finish.
		this.overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	
	/**
	 * Builds one of the signup dialogs from the integer resource id stored in its arguments.
	 * Buttons call back into the hosting SignupActivity, so it must only be shown from that
	 * activity.
	 */
	public static class SignupDialogFragment extends DialogFragment {

    	private boolean permissionRequested;


    	/**
    	 * The id goes into the arguments Bundle rather than a field, so that it survives when the
    	 * fragment is recreated.
    	 */
    	public static SignupDialogFragment newInstance(int id) {
    		SignupDialogFragment f = new SignupDialogFragment();
    		
    		Bundle args = new Bundle();
            args.putInt("dialog_id", id);
            f.setArguments(args);
    		
    		return f;
    	}
    	
    	public int getDialogId(){
    		return getArguments().getInt("dialog_id");
    	}
    	
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    		
    		// The switch's default branch handles every id not listed, dialog_offline included, as
    		// the unable-to-log-in dialog with a capture button.
    		final int id = getDialogId();
    		switch (id) {
	    		case R.integer.dialog_accounts_permission:
	    			builder.setTitle(getString(R.string.secure_login).toUpperCase())
	    			.setMessage(Html.fromHtml(getString(R.string.contact_permission_explained)))
	    			.setCancelable(true)
	    			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							permissionRequested = true;
							((SignupActivity)getActivity()).requestPermissions(BaseActivity.PERMISSIONS_ACCOUNTS);
						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((SignupActivity)getActivity()).showSignupDialog();
						}
					});
					
					
					AlertDialog storageDialog = builder.create();

				// The button only exists once the dialog is shown, so the negative button colour
				// is set in the show listener.
				storageDialog.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialogI) {
							
							try
							{
								Button b = ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_NEGATIVE);
								b.setTextColor(getResources().getColor(
								        R.color.grey_500));
							}
							catch(IllegalStateException e)
							{
								e.printStackTrace();
							}
							
						}
					});

					
		
				return storageDialog;
	    		default:
	    			builder.setMessage(getResources().getString(R.string.failed_signup_dialog))
	    			.setTitle(getResources().getString(R.string.unable_to_log_in))
	    			.setCancelable(true)
	    			.setPositiveButton(getString(R.string.capture), new DialogInterface.OnClickListener() {
	  	        	     @Override
	  	        	     public void onClick(DialogInterface dialog, int whichButton) 
	  	        	     {
	  	  					((SignupActivity)getActivity()).startBaseCameraActivity("SignupDialogFragment");
	  	        	      }
	  	        	});
					return builder.create();
	    			
	    		case R.integer.dialog_signup:
	    			
	    			View view = LayoutInflater.from(getContext()).inflate(R.layout.signup_email_password, null);
	    			view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    			
	    			int padding = DeviceUtils.dpToPx(getContext(), 10);
	    			view.setPadding(padding, padding, padding, padding);
	    			
	    			final TextInputLayout emailLayout = (TextInputLayout)view.findViewById(R.id.email);
	    			final TextInputLayout passwordLayout = (TextInputLayout)view.findViewById(R.id.password);
	    			final View forgotPassword = view.findViewById(R.id.forgot_password);
	    			final View progressView = view.findViewById(R.id.progress);
	    			forgotPassword.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							((SignupActivity)getActivity()).sendForgotPasswordEmail(emailLayout.getEditText().getText().toString(), progressView);
						}
					});
	    			
	    			builder.setTitle(getString(R.string.register_or_login).toUpperCase())
	    			.setCancelable(true)
	    			.setPositiveButton(R.string.login, null)
	    			.setNegativeButton(R.string.cancel, null);
	    			
	    			builder.setView(view);
	    			
	    			final AlertDialog dialog = builder.create();
	    			
	    			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
						
						@Override
						public void onShow(final DialogInterface dialogI) {
							try
							{
								Button b = ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_NEGATIVE);
								b.setTextColor(getResources().getColor(
								        R.color.grey_500));
							}
							catch(IllegalStateException e)
							{
								e.printStackTrace();
							}
							
				    		Button ok = ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_POSITIVE);
				    		ok.setOnClickListener(new OnClickListener() {
				    			
								@Override
								public void onClick(View v) {
									
									String username = emailLayout.getEditText().getText().toString();
									
									if(TextUtils.isEmpty(username) || !RegExpUtils.isMatch(username, "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$") ){
										
										emailLayout.setErrorEnabled(true);
										emailLayout.setError(getString(R.string.email_address_not_valid));
										emailLayout.requestFocus();
									}
									else{
										// The email error is cleared before the password is
										// checked, so only the field that is currently wrong shows
										// an error.
										emailLayout.setError(null);
										emailLayout.setErrorEnabled(false);
										String password = passwordLayout.getEditText().getText().toString();
										if(TextUtils.isEmpty(password)){
											passwordLayout.setError(getString(R.string.the_field_must_not_be_empty));
											passwordLayout.requestFocus();
										}else{
											// The progress view is shown here and hidden by
											// checkEmailLogin's error path. The dialog is
											// dismissed once a login is started.
											progressView.setVisibility(View.VISIBLE);
											((SignupActivity)getActivity()).checkEmailLogin(dialogI, username, passwordLayout, progressView, forgotPassword);
										}
									}
								}
							});
						}
					});
	    			
	    			return dialog;
	    			
	    		case R.integer.dialog_emails:
	    			
	    			View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.signup_spinner, null);
	    			dialogView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    			
	    			int dialogViewPadding = DeviceUtils.dpToPx(getContext(), 10);
	    			dialogView.setPadding(dialogViewPadding, dialogViewPadding, dialogViewPadding, dialogViewPadding);
	    			
	    			final Spinner spinner = (Spinner)dialogView.findViewById(R.id.spinner);
	    			
	    			// The list comes from the activity's emailAccounts, and the selected spinner
	    			// position indexes into that same list.
	    			final ArrayList<String> accounts = ((SignupActivity)getActivity()).getEmailAccounts();
	    			ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_item, accounts);
	    			
	    			spinner.setAdapter(adapter);
	    			
	    			builder.setTitle(getString(R.string.select_email).toUpperCase())
	    			.setCancelable(true)
	    			.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    					
	    					((SignupActivity)getActivity()).loginUsingEmail(accounts.get(spinner.getSelectedItemPosition()), false, "email_signup");
	    					
	    					((SignupActivity)getActivity()).postAnalytics(new AppAnalytics("signup", "email_signup", "SignupDialogFragment" + SignupDialogFragment.getDialogTag(id), AlriZa360App.getDeviceId(getContext())));
	    				}
	    			})
	    			.setNegativeButton(R.string.cancel, null);
	    			
	    			builder.setView(dialogView);
	    			
	    			
	    			AlertDialog emailsDialog = builder.create();

					emailsDialog.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialogI) {
							
							try
							{
								Button b = ((AlertDialog) dialogI).getButton(DialogInterface.BUTTON_NEGATIVE);
								b.setTextColor(getResources().getColor(
								        R.color.grey_500));
							}
							catch(IllegalStateException e)
							{
								e.printStackTrace();
							}
							
						}
					});
	    			
	    			return emailsDialog;
    		}
    	}

    	
    	/**
    	 * Maps a dialog id to the suffix used in fragment tags and analytics names. Ids not listed
    	 * give an empty suffix.
    	 */
    	public static String getDialogTag(int id) {
    		String tag = "";
    		switch (id) {
	    		case R.integer.dialog_accounts_permission:
	    			tag = "_AccountsPermission";
				break;
	    		case R.integer.dialog_emails:
	    			tag = "_Emails";
				break;
	    		case R.integer.dialog_offline:
	    			tag = "_Offline";
				break;
	    		case R.integer.dialog_signup:
	    			tag = "_Signup";
				break;
				
			}
			return tag;
		}
    }
}
