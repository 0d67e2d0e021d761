/*
 * Shows one user's panoramas, taken from the user_id intent extra, through a PanoramasFragment
 * found in the layout. It answers that fragment's callbacks by opening the view, profile, comments
 * and edit screens. Favourite and delete actions run on background threads that call the injected
 * API client, and list changes go back to the fragment through UI-thread methods. The more-actions
 * dialog with id 0 acts on moreTargetEnvironment, so showMoreActions stores the target before the
 * dialog opens. onStart and onStop report the activity to the analytics tracker.
 */
package com.melrodor.android360.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.alriza.api.TmApiClient;
import com.alriza.api.models.Activity;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Session;
import com.alriza.api.reponses.votes.VotesPostResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.fragments.explore.StreamAdapter;
import com.melrodor.android360.fragments.panoramas.PanoramasFragment;
import com.melrodor.android360.fragments.panoramas.PanoramasInterface;

@EActivity
public class ProfilePanoramasActivity extends BaseNonSlidingActivity implements PanoramasInterface,
		StreamAdapter.OnStreamActivityEventListener {
	
	/**
	 * Used as the log tag and also passed with each API call as the caller's name.
	 */
	public static String TAG = "ProfilePanoramasActivity";
	
	@Bean
	public TmApiClient tmApi;
	
	private long userId;
	
	
	private PanoramasFragment panoramasFragment;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_profile_panoramas);
        
        // A missing extra leaves userId at 0.
        userId = getIntent().getLongExtra("user_id", 0);
        Log.d(TAG, "userId is "+userId);
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle(getString(R.string.title_panoramas));
        
        
        // Later list updates go through this fragment, so it must be present in the layout.
        panoramasFragment = (PanoramasFragment) getSupportFragmentManager()
		.findFragmentById(R.id.online_panoramas_fragment);
	}
	
	public void onStart()
	{
		super.onStart();

		// Exceptions from the tracker are caught and ignored so they don't interrupt start; onStop
		// does the same.
		try
        {
            EasyTracker.getInstance().activityStart(this);
        }
        catch (Exception e)
        {
        }
	}
	
	public void onStop()
	{
		super.onStop();
		
		try
        {
            EasyTracker.getInstance().activityStop(this);
        }
        catch (Exception e)
        {
        }
	}
	
	public void onResume()
	{
		super.onResume();
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		transitionOnBackPressed();
	}
	
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Up navigation ends the activity and plays the same transition as Back.
		case android.R.id.home:
			finish();
			transitionOnBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Only id 0 builds a dialog; every other id returns null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        case 0:
        	dialog = createPanoramaOptionsDialog();
            break;
        default:
            dialog = null;
        }
        return dialog;
    }
    
    public AlertDialog createPanoramaOptionsDialog() {
        final CharSequence[] items = {getString(R.string.panoramas_more_share),
        		getString(R.string.panoramas_more_unshare)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.actions));
        // Index 0 shares and index 1 deletes, both reading moreTargetEnvironment at click time. A
        // cached dialog from showDialog therefore still acts on the latest target.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                
            	switch(item) {
            	case 0:
                	showShareDialog(moreTargetEnvironment);
            		break;
            	case 1:
            		deleteEnvironment(moreTargetEnvironment);
            		break;
            	}
            }
        });
        AlertDialog alert = builder.create();
        return alert;
    }
	
	public void showMoreDialog(View v) {
        showDialog(0);
	}
	
	private void showShareDialog(Environment environment) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		String shareSubject = getString(R.string.share_subject);
		String name = environment.getName();
		// Null name or address become empty. For example, name "Park", address "Main St" and id 42
		// give "Park @ Main St <web url>/view/42".
		if (name == null) name ="";
		String address = environment.getAddress();
		if (address == null) address = "";
		String shareBody = name + " @ " + address + " " + AlriZaConstants.getWebUrl() + "/view/"+environment.getId();
		
		intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		intent.putExtra(Intent.EXTRA_TEXT, shareBody);
		
		startActivity(Intent.createChooser(intent, getString(R.string.share_chooser_title)));
	}
	
	/**
	 * Runs off the UI thread. The entry is removed from the list first, then the API is called; an
	 * exception is only printed and the entry stays removed.
	 */
	@Background
    public void deleteEnvironment(Environment environment)
    {
        try {
        	clearEnvironmentFromList(environment);
        	tmApi.client(TAG, "deleteEnvironment").deleteEnvironment(environment.getId(), session.getUser_id(), session.getAccess_token(), TAG, "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Posted to the UI thread because the fragment's views may only change there.
	 */
	@UiThread
	public void clearEnvironmentFromList(Environment environment) {
		panoramasFragment.removeEnvironment(environment);
	}

	@Override
	public Session getSession() {
		
		return session;
	}

	/**
	 * Returns the profile owner's id from the intent, or 0 if the extra was absent.
	 */
	@Override
	public long getUserId_2() {
		return userId;
	}

	@Override
	public void showRateUsDialog() {
		
		
	}

	@Override
	public void showEnvironment(Environment environment) {
		Intent i = new Intent();
		i.setClass(getApplicationContext(), PanoramaViewActivity_.class);
		i.putExtra("environment", environment);
		// The viewer gets type 0 and access_type "profile" along with the environment.
		i.putExtra("type", 0);
		i.putExtra("access_type", "profile");
		startActivity(i);
	}

	@Override
	public void showUserProfile(long userid) {
		Intent i = new Intent();
        i.setClass(getApplicationContext(), ProfileActivity_.class);
        i.putExtra("user_id", userid);
        startActivity(i);
        transitionOnNewActivity();
	}

	@Override
	public void favPanorama(Environment env) {
		addFav(env.getId(), env.getLikes());
	}

	@Override
	public void unfavPanorama(Environment env) {
		removeFav(env.getId(), env.getLikes());
	}

	@Override
	public void showComments(Activity activity) {
		Intent i = new Intent();
		i.setClass(getApplicationContext(), InteractionsActivity_.class);
		i.putExtra("activity", activity);
		startActivity(i);
		transitionOnNewActivity();
	}

	/**
	 * Target of the more-actions dialog, set by showMoreActions before showDialog(0).
	 */
	private Environment moreTargetEnvironment;
	
	@Override
	public void showMoreActions(Environment env) {
		moreTargetEnvironment = env;
        showDialog(0);
	}

	@Override
	public void showEditActions(Environment env) {
		Intent i = new Intent();
        i.setClass(getApplicationContext(), EditShareActivity_.class);
        i.putExtra("environment", env);
        startActivity(i);
        transitionOnNewActivity();
	}
	
	// Shows the new count at once and rolls it back if the request fails
	@Background
	public void addFav(long envId, int faves) {
		// Starting from 5 favourites, the list shows 6 marked as faved. On code 200 the server's
		// count replaces it, and on any exception it goes back to 5 unfaved with a toast.
		int origFaves = faves;
		faves++;
		try {
			updateFavCountInList(envId, faves, true);
			VotesPostResponse votesPostResponse = tmApi.client(TAG,"postVote").postVote(envId, session.getUser_id(), session.getAccess_token(), TAG, "", "");

			// For any code other than 200 the locally raised count stays.
			if(votesPostResponse.getMeta().getCode() == 200) {
				faves = votesPostResponse.getResponse().getVotes();
				updateFavCountInList(envId, faves, true);
			}

		} catch (Exception e) {
			updateFavCountInList(envId, origFaves, false);
			showAlriZaToast(getString(R.string.toast_failed_faving));
		}
	}
	
	@Background
	public void removeFav(long envId, int faves) {
		// Starting from 5, the list shows 4 unfaved at once. Since no response code is checked,
		// only an exception restores 5 faved and shows a toast.
		int origFaves = faves;
		faves--;
		try {
			updateFavCountInList(envId, faves, false);
			tmApi.client(TAG,"deleteVote").deleteVote(envId, session.getUser_id(), session.getAccess_token(), TAG, "", "");
		} catch (Exception e) {
			updateFavCountInList(envId, origFaves, true);
			showAlriZaToast(getString(R.string.toast_failed_unfaving));
		}
		
	}
	
	/**
	 * Both background favourite methods call this, so the fragment is changed only on the UI
	 * thread.
	 */
	@UiThread
	public void updateFavCountInList(long envId, int faves, boolean faved) {
		Log.d(TAG, panoramasFragment.getId()+" explore fragment id");
		panoramasFragment.updateFaves(envId, faves, faved);
	}
	
	@Override
	public TmApiClient getApiClient() {
		return tmApi;
	}
}
