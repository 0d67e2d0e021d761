/*
 * Offers to follow a batch of suggested users for the signed-in user, with the list shown by a
 * ConnectionFragment. A "follow all" tap checks the session, shows progress and sends one
 * followAll request. On success it either opens explore (when started from a notification) or
 * closes. The followSucceeded flag, set only on success, decides the result code that finish
 * returns on every exit path.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.features.DeviceUtils;

import com.alriza.api.Observer;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.reponses.BaseResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.fragments.explore.ConnectionFragment;
import com.melrodor.android360.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FollowSuggestionsActivity extends BaseNonSlidingActivity {

	private static final String TAG = "FollowSuggestionsActivity";
	
	private boolean fromNotification;
	private boolean followSucceeded = false;
	/**
	 * Set once in onCreate to the current ISO timestamp and sent with the follow-all request.
	 */
	private String since;

	
	@Override
	public void finish() {
		Intent returnIntent = new Intent();
		// Every exit reports RESULT_CANCELED unless a follow-all reply arrived, including the
		// close button and request errors.
		setResult(followSucceeded ? RESULT_OK : RESULT_CANCELED,returnIntent);

		super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	public void followAll(View view){
		
		// Without a session, only the login dialog is shown and no request is sent.
		if(!session.isExists()){
			showLoginDialog(TAG);
			return;
		}

		showProgress(getString(R.string.app_name), getString(R.string.following_the_top_30_users_to_improve_your_app_experience_and_bring_you_amazing_content));
		
		followAllUsers();
	}
	
	public void followAllUsers(){
		try {
			_subscriptions.add(app.apiService.followAll(since)
				  .subscribeOn(Schedulers.io())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribeWith(new Observer<BaseResponse>() {

					  public void handleFollowResponse(BaseResponse baseResponse) {
						  Logger.d(TAG, "follow all successful");

						  followSucceeded = true;
						  hideProgress();
						  if (fromNotification) {
							  showExplore();
						  }
						  else {
							  finish();
						  }
					  }

					  @Override
					  public void onError(Throwable e) {
						  e.printStackTrace();
						  showAlriZaToast(getString(R.string.something_went_wrong));
						  finish();
					  }

					  @Override
					  public void onNext(BaseResponse response) {
						  handleFollowResponse(response);
					  }

					  @Override
					  public void onComplete() {
					  }
				  }));
		} catch (Exception ex) {
            ex.printStackTrace();
		}

        // Analytics are posted right after the request starts, whatever its outcome.
        AppAnalytics a = new AppAnalytics("profile", "follow_all", TAG, deviceId);
        postAnalytics(a);
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(fromNotification){
			showExplore();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceUtils.applyDimmedTransparentWindow(getWindow());

        setContentView(R.layout.activity_follow_suggestions);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        findViewById(R.id.follow_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				followAll(v);
			}
		});
        
        Intent intent = getIntent();
		String action = intent.getAction();
		// Either the notification action or a from_notification extra marks the launch as coming
		// from a notification.
		if("com.melrodor.android360.notification.FollowSuggestionsActivity".equals(action) || intent.getBooleanExtra("from_notification", false)){
			fromNotification= true;
		}

		since = DeviceUtils.getIsoTimestamp();
		// The fragment is added only on first creation, because the fragment manager restores it
		// after recreation.
		if(savedInstanceState == null){
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, ConnectionFragment.newInstance(0, session.getUser_id())).commit();
		}
	}
	
	protected void onResume() {
		super.onResume();
		AlriZa360App.trackScreen(this,TAG);
	}
}
