/*
 * Plays a help video inside a SurfaceView, with an image overlay shown when the video ends and a
 * close path that releases the player before finishing. Each time playback is (re)started, the
 * current MediaPlayer is released and playVideo builds a fresh one, using the saved local file if
 * present or a remote URL otherwise, and prepares it synchronously. Playback begins only after
 * both onPrepared and a valid onVideoSizeChanged have arrived, in either order, tracked by two
 * flags that doCleanUp clears for each new player. Surface creation, a touch on the video, and a
 * local download-complete broadcast (once the user has touched) all lead to playVideo.
 */
package com.melrodor.android360.stitcher;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import app.features.PrefsStore;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.api.TmApiDebugClient;
import com.melrodor.android360.utils.Logger;

import java.io.File;
import java.io.IOException;

public class HelpDialogActivity extends BaseNonSlidingActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener{

	  private static final String TAG = "HelpDialogActivity";
	
	/**
	 * Registered with the process-local broadcast manager in onCreate and unregistered in onStop.
	 */
	private BroadcastReceiver downloadCompleteReceiver;
	private androidx.localbroadcastmanager.content.LocalBroadcastManager localBroadcastManager;
	
	 private ProgressDialog progressDialog;
	 /**
	  * Null whenever no player is held; playVideo creates a new player each call, so callers
	  * release the previous one first or its native resources stay allocated.
	  */
	 private MediaPlayer mediaPlayer;
	 private SurfaceView videoPreview;
	 private SurfaceHolder holder;
	 private String path;
	// Used to pass in which dialog is being set up
	 public final static int DIALOG_HELP = 0;
	 public final static int DIALOG_CALIBRATE = 1;
	 public final static String DIALOG_TYPE = "dialogType";
	 
	 // Size of the video
	 private int videoWidth;
	 private int videoHeight;
	 /**
	  * Both flags must be true before playback starts; they are set by separate MediaPlayer
	  * callbacks whose order is not fixed.
	  */
	 private boolean isVideoSizeKnown = false;
	 private boolean isVideoReadyToBePlayed = false;
	 
	 //flag to play the video
	 boolean videoStarted = false;
	 
	 //Image overlay drawn on top of video
	 ImageView imageOverlay;
	 
	 private boolean videoExists = false;
	 
public TmApiDebugClient tmApi;
	 
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps the display on while the video plays.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
	        setContentView(R.layout.activity_help_dialog);
	        
	        getIntent().getIntExtra(DIALOG_TYPE, 0);

	        videoPreview = (SurfaceView) findViewById(R.id.video_surface);
	        holder = videoPreview.getHolder();
	        holder.addCallback(this);
	        // Push-buffer surface type lets MediaPlayer render on older platform versions; newer
	        // versions set it automatically and ignore this call.
	        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        
	      //register receiver to start video after download is finished
	        localBroadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext());
	        downloadCompleteReceiver = new BroadcastReceiver() {

	            @Override
	            public void onReceive(Context context, Intent intent) {
	            	Logger.d(TAG,"Download complete");
	            	// Restarting builds a new player, and the next getHelpVideoPath call finds the
	            	// now-existing file instead of the remote URL.
	            	if(videoStarted){
	            		//download is now complete. Play video from new file
		            	releaseMediaPlayer();
		            	playVideo();
	            	}
	            }
	        };
	        // The action string must match the sender's exactly, and only broadcasts sent through
	        // LocalBroadcastManager within this process reach the receiver.
	        IntentFilter pickImageBroadCastFilter = new IntentFilter("com.melrodor.android360.activities.action.HELP_VIDEO_DOWNLOAD_COMPLETE");
	        localBroadcastManager.registerReceiver(downloadCompleteReceiver,
	        		pickImageBroadCastFilter);
	        
	        //video image overlay
	        imageOverlay = (ImageView)findViewById(R.id.image_overlay);
	        
	        //video preview touch listener
	        videoPreview.setOnTouchListener(videoPreviewTouchListener);
	        
		}
		
		/**
		 * The plain View form of findViewById, which HelpDialogActivity_ needs to be a HasViews.
		 */
		@Override
		public View findViewById(int id) {
			return super.findViewById(id);
		}

		private void closeActivity(){
			 // stop and release the media player
			releaseMediaPlayer();
			
			finish();
		}
		
		/**
		 * Resets per-player state so dimensions or readiness left over from a previous player
		 * cannot trigger startVideoPlayback on a new one.
		 */
		private void doCleanUp() {
			videoWidth = 0;
			videoHeight = 0;
			isVideoReadyToBePlayed = false;
			isVideoSizeKnown = false;
		}

		
		/*
		* getHelpVideoPath - Look for the video HelpVideoDownloadService saved. If video isn't
		* there, return the url of the online video
		* 
		* @return Video url to load video in media player
		*/
		final String getHelpVideoPath()
		{
			// A missing preference defaults to 2, which counts as auto; only 0 picks the manual
			// video, e.g. 1 or 2 choose the auto file, 0 the manual one.
			boolean auto_mode_is_default = PrefsStore.getInstance(this).getInt("capture_sensor_type", 2) == 0 ? false : true; // 0 manual, 1 auto
			File pathToFile;
			String videoPath = null;
			if (auto_mode_is_default) {
				pathToFile = new File(getFilesDir(), "/help_video_4_1_1");
			}
			else {
				pathToFile = new File(getFilesDir(), "/help_video_manual_3_9");
			}
			// Each branch assigns a path, so a non-null string is returned.
			if(pathToFile.exists()){
				Logger.d(TAG, pathToFile.getAbsolutePath());
				videoPath = pathToFile.toString();
			}
			else
			{
				Logger.d(TAG, "File does not exist yet");
	            videoPath = auto_mode_is_default ? "http://help-videos.example/standard_mode.3gp" : "http://help-videos.example/static/manual_video_3_9.3gp";
			}
			return videoPath;
			
		}
		
		
		/*
		* releaseMediaPlayer - Clean up the media player
		* object
		*/

		final void releaseMediaPlayer()
		{	
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}


		/**
		 * Runs from whichever of onPrepared and onVideoSizeChanged arrives second; sizes the
		 * surface buffer to the video before starting, then seeks to 1 ms.
		 */
		private void startVideoPlayback() {
			Logger.v(TAG, "startVideoPlayback");
        holder.setFixedSize(videoWidth, videoHeight);
        videoPreview.requestFocus();
        mediaPlayer.start();
        mediaPlayer.seekTo(1);
}
		
	    protected void dismissDialog()
	    {
	        if (progressDialog != null && progressDialog.isShowing())
	        {
	            try
	            {
	                // Dismiss the waiting dialog
	                progressDialog.dismiss();
	            }
	            catch (IllegalArgumentException e)
	            {

	                // Catch the 'not attached to window manager' issue
	            }
	        }
	    }
		
		@Override
		public void onBackPressed() {
			// Back goes through closeActivity so the player is released before the activity
			// finishes.
			closeActivity();
		}

    @Override
    /*
     * Called by MediaPlayer while streaming content is buffered.
     */
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        Logger.d(TAG, "onBufferingUpdate percent:" + percent);

    }
    
    /*
     * Called by MediaPlayer when the end of the stream is reached.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d(TAG, "onCompletion called");
        
        // show overlay image for video
        imageOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and then clears the size and readiness state.
        releaseMediaPlayer();
        doCleanUp();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        Logger.d(TAG, "onPrepared called");
        

        isVideoReadyToBePlayed = true;
        // Readiness alone is not enough; if no valid size has arrived yet, onVideoSizeChanged will
        // start playback later.
        if (isVideoReadyToBePlayed && isVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        Logger.d(TAG, "surfaceChanged called");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Logger.d(TAG, "surfaceDestroyed called");

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d(TAG, "surfaceCreated called");
        // The player needs a live surface for setDisplay, so setup waits for this callback;
        // releasing first covers a surface that is created again while a player is still held.
        releaseMediaPlayer();
        playVideo();

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.v(TAG, "onVideoSizeChanged called");
        // if an error occurs - show the user
        if (width == 0 || height == 0) {
        	progressDialog = ProgressDialog.show(this, getString(R.string.help_video_error_title),
        			getString(R.string.help_video_error), true, true);
        	Logger.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        
        isVideoSizeKnown = true;
        videoWidth = width;
        videoHeight = height;
        if (isVideoReadyToBePlayed && isVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    public void playVideo() {
        // Clears flags from the previous player and dismisses any error dialog before building the
        // new one.
        doCleanUp();
        dismissDialog();
        try {
            mediaPlayer = new MediaPlayer();
            String url = getHelpVideoPath();
            
            if (url != null)
            {
            	Uri video = Uri.parse(url);
            	mediaPlayer.setDataSource(this, video);
            	mediaPlayer.setDisplay(holder);
            	// The listeners are set before the synchronous prepare(), so onPrepared and
            	// onVideoSizeChanged fire for this player and the second of them starts playback.
            	mediaPlayer.setOnBufferingUpdateListener(this);
            	mediaPlayer.setOnCompletionListener(this);
            	mediaPlayer.setOnPreparedListener(this);
            	mediaPlayer.setOnVideoSizeChangedListener(this);
            	// prepare() blocks the UI thread until the source is ready, which for the remote
            	// URL includes network setup time.
            	mediaPlayer.prepare();
            	
            	
            }
            
        } catch (IOException io) {
        	Logger.d(TAG, "IOException");
            io.printStackTrace();
            
        } catch (IllegalArgumentException aE) {
        	Logger.d(TAG, "IllegalArgumentException");
            aE.printStackTrace();
        } 
        
    }
    
    //touch listener for video preview holder
    View.OnTouchListener videoPreviewTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			//start video on touch down
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				//hide the image overlay
				imageOverlay.setVisibility(View.GONE);
				
				getHelpVideoPath();
				// Enables the download receiver to restart playback from the saved file.
				videoStarted = true;
				
				releaseMediaPlayer();
            	playVideo();
            	
            	//analytics
            	boolean auto_mode_is_default = prefs.getInt("capture_sensor_type", 2) == 0 ? false : true; // 0 manual, 1 auto
            	AppAnalytics analytics = new AppAnalytics("ui_action",
                		"button_press", auto_mode_is_default ? "auto_video" : "manual_video",
                        		deviceId);
                postAnalytics(analytics);
			}
			
			return true;
		}
	};
	
	public void postAnalytics(AppAnalytics analytics){
    	// Any exception from the call is swallowed, so an analytics failure does not interrupt the
    	// touch handling.
    	try{
    		//post the analytics
    		tmApi.client(TAG, "postAnalytics").postAnalytics(session.getUser_id(), session.getAccess_token(), analytics);
    	}catch(Exception e){}
    }

	public void onClose(View v){
		// Closes first and then sends the event; a failure while sending is swallowed.
		closeActivity();
		try {
        	AlriZa360App.sendEvent(this, 
        			"ui_action", 
        			"button_press", 
        			"helpdialogactivity_take_panorama_button", 0L);
        } catch (Exception e) {
            //do nothing
        }
	}
	
	@Override
	public void onStop(){
		super.onStop();
		try{
		// Exceptions from unregistering are ignored.
		localBroadcastManager.unregisterReceiver(downloadCompleteReceiver);
		}catch(Exception e){}
	}
	
	/**
	 * Shows the overlay and removes the video surface from the layout.
	 */
	public void showHelp(View v){
		//show overlay image
		imageOverlay.setVisibility(View.VISIBLE);
		videoPreview.setVisibility(View.GONE);
	}
	
	public void showCalibrationVideo(View v){
		//stop the help video
		releaseMediaPlayer();
		
		finish();
	}
	
    public void showCalibrationDialog(View v){
    	imageOverlay.setVisibility(View.VISIBLE);
		videoPreview.setVisibility(View.VISIBLE);
	}
}
