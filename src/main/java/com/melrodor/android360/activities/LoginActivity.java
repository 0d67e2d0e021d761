/*
 * A dimmed, transparent sign-in screen that offers email login, Facebook login, and sharing of an
 * offline photo handed over in the starting Intent. The visible facebook view does not log in
 * itself: it sets fbLoginPending and clicks a LoginButton, whose callback acts only while that
 * flag is set. onActivityResult must pass results on to the CallbackManager for that callback to
 * fire. On success, onLoginSuccess stores the session, sets RESULT_OK with an "is_fb" extra, opens
 * ExploreFragmentActivity for the user and finishes.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.login.widget.LoginButton;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.reponses.SessionsResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.FbHelper;
import com.melrodor.android360.utils.ShareUtils;

import app.features.DeviceUtils;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginActivity extends BaseNonSlidingActivity {
	
	/**
	 * Stays null if creation throws, which is why onActivityResult checks it before forwarding.
	 */
	private CallbackManager callbackManager;
	private PurchaseHelper purchaseHelper;
	
	/**
	 * Read from the starting Intent under the class-name key; when it is absent, every share
	 * button shows the error toast.
	 */
	private OfflinePhoto offlinePhoto;
	
	/**
	 * Guards the LoginButton callback so that only a success following a click on the facebook
	 * view is acted on; it is cleared on that first success.
	 */
	private boolean fbLoginPending;
	/**
	 * Sent back to the caller as "is_fb"; it becomes true only after a Facebook token has been
	 * passed to fbLogin.
	 */
	private boolean isFacebook;
	
	private LoginButton facebookButton;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This forwarding is what delivers the Facebook SDK's result to the callback registered in
		// onCreate.
		if(callbackManager!=null)
			callbackManager.onActivityResult(requestCode, resultCode, data);
		if(purchaseHelper!=null&&isBuy)
			purchaseHelper.handleActivityResult(requestCode, resultCode, data);
		
		
		// An OK result for request code 2 closes this screen at once, reporting RESULT_OK and the
		// current is_fb flag.
		if(resultCode==RESULT_OK&&requestCode==2) {
			Intent intent = new Intent();
			intent.putExtra("is_fb",isFacebook);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DeviceUtils.applyDimmedTransparentWindow(getWindow());
		
		try{
			callbackManager = CallbackManager.Factory.create();
		}catch (Exception e) {
			e.getStackTrace();
		}
		
		setContentView(R.layout.activity_login);
		
		purchaseHelper = PurchaseHelper.getInstance(this, this);
		
		offlinePhoto = getIntent().getParcelableExtra(OfflinePhoto.class.getName());
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
				
			}
		});
		
		findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoginDialog("LoginActivity");
				
			}
		});
		
		findViewById(R.id.share_2d).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareOfflinePhoto(3, 4);
				
			}
		});
		
		// If the lookup or cast throws, facebookButton stays null and the facebook view's click
		// handler does nothing.
		try{
			facebookButton = (LoginButton) findViewById(R.id.authButton);
			facebookButton.setPermissions(FbHelper.READ_PERMISSIONS);
			facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				
				@Override
				public void onSuccess(LoginResult loginResult) {
					if(fbLoginPending) {
						fbLoginPending = false;
						// The email permission was declined, so fall back to email signup
						if(loginResult.getRecentlyDeniedPermissions().contains("email")) {
							postAnalytics(new AppAnalytics("signup","no_email_fb","LoginActivity",deviceId));
							// Logging out drops the token that lacks email, so a later Facebook
							// attempt starts over.
							LoginManager.getInstance().logOut();
							showEmailSignup("LoginActivity");
						}else {
							postAnalytics(new AppAnalytics("signup","email_signup_fb","LoginActivity",deviceId));
							isFacebook = true;
							fbLogin(loginResult.getAccessToken().getToken(),"email_signup_fb","LoginActivity");
						}
					}
				}
				
				@Override
				public void onError(FacebookException e) {
				}
				
				@Override
				public void onCancel() {
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the LoginButton could not be set up, the click sends no analytics and no
				// login.
				if(facebookButton!=null) {
					fbLoginPending = true;
					facebookButton.performClick();
					
					postAnalytics(new AppAnalytics("signup","facebook_login","LoginActivity",deviceId));
				}
				
			}
		});
		
		findViewById(R.id.privacy_link).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLink("https://www.panoapp.example/privacy");
				
			}
		});
		
		findViewById(R.id.instagram).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareOfflinePhoto(3, 3);
				
			}
		});
		
		findViewById(R.id.whatsapp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareOfflinePhoto(1, 4);
				
			}
		});
		
		findViewById(R.id.pluto).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareOfflinePhoto(2, 4);
				
			}
		});
		
		
	}
	
	private void shareOfflinePhoto(int mode, int platform) {
		if (offlinePhoto!=null&&ShareUtils.showShareFile(this, offlinePhoto.getGalleryFilepath(), "image/*", "#Panorama360")) {
			
			postAnalytics(new AppAnalytics("share",ShareActivity.modeName(mode)+"_"+ShareActivity.platformName(platform),"LoginActivity",deviceId));
		} else {
			showAlriZaToast(getString(R.string.something_went_wrong));
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Exit slides down, with no animation for the screen underneath.
		overridePendingTransition(0,R.anim.slide_out_to_bottom);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(purchaseHelper!=null)
			purchaseHelper.destroy();
	}
	
	@Override
	public void onLoginSuccess(SessionsResponse sessionsResponse,String tag,String email) {
		setAuth(sessionsResponse, tag, email);
		
		app.onUserLogin("LoginActivity");
		
		Intent intent = new Intent();
		intent.putExtra("is_fb",isFacebook);
		setResult(RESULT_OK,intent);
		
		Intent mIntent = new Intent();
		mIntent.setClass(this, ExploreFragmentActivity.class);
		mIntent.putExtra("type",14);
		mIntent.putExtra("user_id",session.getUser_id());
		mIntent.putExtra(OfflinePhoto.class.getName(),offlinePhoto);
		startActivity(mIntent,true);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AlriZa360App.trackScreen(this, "LoginActivity");
	}
}
