/*
 * Moves the app's "360Panoramas" folder between device storage and secondary storage on a
 * background thread, in a direction chosen from the stored "pref_sdcard_path". It copies the
 * folder, saves the new path, rewrites path prefixes in opdata.txt and rf_info, refreshes the
 * matching databases and queues sync reads, then deletes the source. busy refuses back presses
 * while work runs, and pathSaved tells onMigrationFinished whether a failure should clear the
 * stored path. Results reach the UI through posts to the main Looper.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.features.DeviceUtils;
import app.features.PrefsStore;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.melrodor.android360.utils.FileUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.PanoramaUtils;

import java.io.File;
import java.io.IOException;

public class SwitchStorageActivity extends AppCompatActivity {

	private static final String TAG = "SwitchStorageActivity";

	View startLayout;
	View loadingLayout;
	private PrefsStore prefs;
	/**
	 * Set on the main thread when the move starts and cleared by the worker thread when it ends.
	 */
	private boolean busy;
	/**
	 * Becomes true only after a successful copy has stored the new path.
	 */
	private boolean pathSaved;

	@Override
	public void onBackPressed(){
		if(!busy)
			super.onBackPressed();
		else
			Toast.makeText(this, R.string.please_wait_till_process_completes, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_storage);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);

		prefs = PrefsStore.getInstance(getBaseContext());

		startLayout = findViewById(R.id.start_layout);
		loadingLayout = findViewById(R.id.loading_layout);

		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);

				busy=true;

				// Copying whole folders runs off the main thread; every UI change from the worker
				// is posted to the main Looper.
				new Thread(new Runnable() {
					public void run() {
						migrateStorage();
					}
				}).start();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		AlriZa360App.trackScreen(this, TAG);
	}

	public void migrateStorage(){
		boolean done = false;

		// Null when no secondary storage is found, in which case nothing is moved and done stays
		// false.
		String dstPath = DeviceUtils.getSecondaryStoragePath(this);
		String currentPath = prefs.getString("pref_sdcard_path", Environment.getExternalStorageDirectory().getPath());

		if(dstPath != null){

			Logger.i(TAG, "currentPath:"+currentPath+" extSd:"+dstPath);

			String srcPath;
			File src, dst;
			boolean picturesDirRequired = false;
			// Example: the stored path is device storage and the card path differs, so the folder
			// goes to the card and is also mirrored into Pictures. If the stored path already
			// equals the card path, the move is reversed and srcPath and dstPath are swapped so
			// the prefix rewrites below swap the card prefix for the device one.
			if(!currentPath.equals(dstPath)){
				srcPath = Environment.getExternalStorageDirectory().getPath();
				src = new File(srcPath + "/360Panoramas/");
				dst = new File(dstPath + "/360Panoramas/");
				picturesDirRequired = true;

			}
			else{
				String internalPath = Environment.getExternalStorageDirectory().getPath();
				dst = new File(internalPath + "/360Panoramas/");
				src = new File(dstPath + "/360Panoramas/");
				srcPath = dstPath;
				dstPath = internalPath;
			}

			try {
				FileUtils.copyDirectory(src, dst);

			} catch (IOException e) {
				e.printStackTrace();
				Logger.i(TAG, "copyDirectory failed");
				// Nothing was moved: the source stays and the stored path is kept.
				busy=false;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(SwitchStorageActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
				return;
			}
			// The new path is saved once the copy succeeded and is kept from here on, since the
			// copy at dstPath is complete.
			prefs.putString("pref_sdcard_path", dstPath);
			pathSaved = true;

			((AlriZa360App)getApplication()).refreshStoragePath();

			Logger.i(TAG, "dstPath:"+dstPath+" srcPath:"+srcPath);

			File opdata = new File(dstPath+"/360Panoramas/opdata.txt"); //replace all prefix with base location
			if(opdata.exists()){
				Logger.i(TAG,"op_data exists");
				// When the prefix rewrite succeeds, the database is refreshed, an update flag is
				// stored and a read job is queued for that data type.
				if(PanoramaUtils.refactorOpdata(this, srcPath, dstPath)){
					Logger.i(TAG,"refactorOpdata done");
					AlriZa360App.getOfflinePhotoDb(SwitchStorageActivity.this).refresh();
					prefs.putBoolean("update_db", true);

					//read all other info
					Intent intent = new Intent(getApplicationContext(), OfflinePhotoSyncService.class);
					intent.putExtra("task", "read");
					intent.putExtra("type", "offlinephoto");
					OfflinePhotoSyncService.enqueueWork(SwitchStorageActivity.this,intent);

				}
			}

			File rfdata = new File(dstPath+"/360Panoramas/rf_info"); //replace all prefix with base location
			if(rfdata.exists()){
				Logger.i(TAG,"rf exists");
				if(PanoramaUtils.refactorRfdata(this, srcPath, dstPath)){
					Logger.i(TAG,"refactorrfdata done");
					AlriZa360App.getRawFrameDb(this).refresh();
					prefs.putBoolean("update_rf_db", true);

					Intent intent = new Intent(getApplicationContext(), OfflinePhotoSyncService.class);
					intent.putExtra("task", "read");
					intent.putExtra("type", "rawframe");
					OfflinePhotoSyncService.enqueueWork(SwitchStorageActivity.this,intent);

				}
			}

			boolean result=false;
			try {
				// done follows only the delete result; an exception from the delete or the
				// Pictures copy leaves result at its last value.
				result = FileUtils.deleteDirectory(src);
				if(picturesDirRequired)
                FileUtils.copyDirectory(
                    new File(dstPath + "/360Panoramas/360 panoramas/"),
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Panorama360/"));
			} catch (IOException e) {
				e.printStackTrace();
				Logger.i(TAG, "deleteDirectory failed");
			}

			done = result;
		}

		busy=false;
		final boolean result = done;

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				onMigrationFinished(result);
			}
		});

	}

	/**
	 * Runs on the main thread and always closes the screen; RESULT_OK is set only for a completed
	 * move.
	 */
	public void onMigrationFinished(boolean done){
		if (!done) {
			Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
			// If no new path was saved, the stored path is removed, so the app goes back to its
			// default storage.
			if (!pathSaved) {
				prefs.remove("pref_sdcard_path");
				((AlriZa360App)getApplication()).refreshStoragePath();
			}
		} else {
			Toast.makeText(this, R.string.move_success, Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_OK);
		}
		finish();
	}
	
}
