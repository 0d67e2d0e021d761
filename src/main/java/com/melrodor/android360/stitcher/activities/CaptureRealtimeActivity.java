/*
 * Runs a full-screen panorama capture screen. On each resume it registers orientation sensors,
 * sizes the preview from the screen, and adds a GL view; that view's surface callback posts to
 * initStitcherHandler, which builds the camera preview. A tap starts capture only when roll and
 * pitch are within limits, then prepares a storage directory, a CaptureHelper, native GL capture
 * and a matcher thread. A second tap or a completed revolution ends capture with stopCaptureFlag
 * set, which saves frames in a background task; when the preview's listener later reports
 * completion, mainHandler runs finishCapture, which launches StitchActivity with computed field of
 * view, time and angle extras. The back key during capture restarts instead, and onPause deletes
 * saved frames unless stopCaptureFlag is set.
 */
package com.melrodor.android360.stitcher.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaPreferences;
import com.melrodor.android360.stitcher.CaptureHelper;
import com.melrodor.android360.stitcher.CaptureSurfaceView;
import com.melrodor.android360.stitcher.CapturedFrame;
import com.melrodor.android360.stitcher.HelpDialogActivity;
import com.melrodor.android360.stitcher.NativeStitcher;
import com.melrodor.android360.stitcher.RotatableTextView;
import com.melrodor.android360.stitcher.StitchActivity;
import com.melrodor.android360.stitcher.gl.GL2View;
import com.melrodor.android360.stitcher.gl.Global;
import com.melrodor.android360.stitcher.gl.iGLCaptureSurfaceListener;
import com.melrodor.android360.stitcher.interfaces.ICaptureSurfaceListener;
import com.melrodor.android360.stitcher.realtime.RealtimeMatcher;
import com.melrodor.android360.stitcher.sensor.SensorGyroListener;
import com.melrodor.android360.stitcher.sensor.SensorListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Deprecated calls such as getDrawable(int), setBackgroundDrawable and Display.getWidth/getHeight
 * are used throughout, which is what this suppression covers.
 */
@SuppressWarnings({ "deprecation", "unused" })

public class CaptureRealtimeActivity extends Activity implements View.OnTouchListener {

   
	// Used as the log tag everywhere; finishCapture logs under the same string literal.
	public static final String TAG = "StitchActivity";
	public static final String PREFS_NAME = "CameraPrefs";

	// configureStitcher writes this into Global.baseYaw before each session, so any real yaw
	// reading differs from it.
	private static final float IMPOSSIBLE_ANGLE = 10.0f; // beyond any valid yaw in radians

    private static final int DIALOG_MOUNTED_MEDIA     = 4;
    // Shown via showDialog when onSurfaceInitialised reports success 0;
    // DIALOG_CAPTURE_PARAMS_NOT_SET is shown when it reports 1.
    private static final int DIALOG_CAMERA_INITIALISE = 5;
    private static final int DIALOG_NO_SPACE 		  = 6;
    private static final int DIALOG_CAPTURE_PARAMS_NOT_SET = 7;

    // Handler constants
	private static final int 			INITSTITCHER_HIDE 				= 0; 
	// These go in msg.what for initStitcherHandler, while the HANDLER_ codes go in msg.arg1 for
	// mainHandler, so equal values on the two channels do not collide.
	private static final int 			INITSTITCHER_SHOW 				= 1; 
    private static final int 			INITSTITCHER_360 				= 2; 
    private static final int 			INITIALIZE_CAMERA_PREVIEW 		= 3; 
	
    // Photo mode contstants
    public static final int PHOTO_QUALITY_LOW = 0;
    // initialiseStitcher picks one of these from preferences, but only when quality mode is read
    // as on.
    public static final int PHOTO_QUALITY_MED = 1;
    public static final int PHOTO_QUALITY_HIGH = 2;

    // Activity request codes
    private final int RETCODE_CALIBRATE = 1;
    // Request codes passed to startActivityForResult for the calibration and help screens.
    private final int RETCODE_HELP = 2;

    // Capture limits
    private final double MIN_HFOV = 20.0;
    // Compared against the absolute value of Global.mYpr[2] (roll) in startCapture.
    private final double ROLL_MAX = 0.14;
    // Compared against the absolute value of Global.mYpr[1] (pitch) in startCapture and in the
    // button check loop.
    private final double PITCH_MAX = 0.1;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls must stay in
        // this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake during a long sweep, when no touches arrive.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_stitcher_realtime);
        
        Log.v(TAG, "Sdk version "+Build.VERSION.SDK_INT);
    	// API levels 11–13 are the Honeycomb releases. The field defaults to false and is only ever
    	// set to true here.
    	if(Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13){
    		honeycomb = true;
    	}
        
        
	}
	
    // refreshCaptureState does nothing, so the visible effect is launching the calibration dialog.
    public void onCalibrateClick(View target) {
		refreshCaptureState(target);
		showCalibrationActivity();
	}
	
	// Toggles capture; setting stopCaptureFlag before stopCapture is what makes the frames get
	// saved rather than discarded.
	public void onCaptureButtonClicked(View target) {
        if (processFrames == false)
        	startCapture();
        else {
        	stopCaptureFlag = true;
        	stopCapture();
        }
    }
	
    private void showCalibrationActivity() {
    	Intent i = new Intent( getApplicationContext(), HelpDialogActivity.class);
    	i.putExtra("dialogType", 1);
    	startActivityForResult(i, RETCODE_CALIBRATE);
    }	
    
    private void refreshCaptureState(View target) {
    	
    }
    
    // Needs mMatcherThread from startCapture. Clearing rmatcher makes glCapListener's
    // isMatchComplete return false and setMatcher do nothing.
    private void stopCapture() {
    	processFrames = false;
    	mMatcherThread.interrupt();
    	rmatcher = null;
    	NativeStitcher.glStopCapture();
    	
    	// Only a deliberate finish saves: frames are written in the background while
    	// HANDLER_SAVE_FRAMES shows the saving label.
    	if (stopCaptureFlag) {
    		new FrameSaveTask().execute();
    		Message msg = new Message();
			msg.arg1 = HANDLER_SAVE_FRAMES;
			mainHandler.sendMessage(msg);
    	}
    	
    	// Paired with captureStartTime in finishCapture to compute captureTime.
    	captureEndTime = new Date();
    }    
    
    
    // hfov is in radians, set either by FrameSaveTask or to 2π by the GL callbacks.
    private void finishCapture() {
    	if (nativeStitcher != null) {
    		
    	}
    	  	
		float degfov = (float)Math.toDegrees(hfov);
		// Adds one camera FOV to the swept angle unless that reaches 360. For example, hfov π/2
		// gives 90 + 39.4 = 129.4; 340 + 39.4 would pass 360, so it stays at 340; 360 or more is
		// clamped to 360.
		if (degfov + current_fov < 360.0) {
			degfov = (float) (degfov + current_fov);
		} else if (degfov >= 360.0f) {
			degfov = 360.0f;
		}
		Log.v("StitchActivity", "degfov "+degfov);
		Log.v("StitchActivity", "camerafov "+current_fov);
		double timediff = 0.0;
		if (captureEndTime != null && captureStartTime != null) {
			// The millisecond difference is a long divided by 1000, so it truncates to whole
			// seconds before becoming a double.
			timediff = ((captureEndTime.getTime() - captureStartTime.getTime())/1000);
			// Quality mode subtracts 0.75 s for each frame after the first; for example, 20 s with
			// 10 frames gives 20 − 6.75 = 13.25, and negative results are clamped to 0.
			if (qualityMode)
				timediff = timediff - ((frameCount-1) * 0.75);
			if (timediff < 0.0)
				timediff = 0.0;
		}

		// Converts the radian total to degrees and averages it per frame; zero frames yields 0
		// instead of dividing by zero.
		if (frameCount != 0) {
			excessAngle = Math.toDegrees(excessAngle);
			excessAngle = excessAngle/frameCount;
		} else {
			excessAngle = 0.0;
		}
		
		Log.v("StitchActivity", "frameCount "+frameCount);
        // Begin stitcher activity
        Intent i = new Intent( getApplicationContext(), StitchActivity.class);
        i.setAction("com.melrodor.android360.stitcher.action.STITCH");
        i.putExtra("displayOrientation", prevDisplayOrientation);
        i.putExtra("dateString", dateString);
        i.putExtra("camerafov", (float)current_fov);
        i.putExtra("imagefov", degfov);
        i.putExtra("baseYaw", Global.baseYaw);
        i.putExtra("basePitch", Global.basePitch);
        i.putExtra("qualityMode", qualityMode);
        i.putExtra("captureTime", timediff);
        i.putExtra("excessAngle", excessAngle);
        i.putExtra("iLat", iLat);
        i.putExtra("iLng", iLng);
        startActivity(i);
		finish();
    }
    
    private void startCapture() {
        // Too much roll flashes the landscapeCancel icon, which HANDLER_LANDSCAPE_HIDE hides again
        // after 2000 ms.
        if (Math.abs(Global.mYpr[2]) > ROLL_MAX) {
        	landscapeCancel.setVisibility(View.VISIBLE);
        	
        	Message msg = new Message();
			msg.arg1 = HANDLER_LANDSCAPE_HIDE;
			mainHandler.sendMessageDelayed(msg, 2000);
        } else if (Math.abs(Global.mYpr[1]) > PITCH_MAX) {
        	// pitch too far from the horizon, capture not started
        } else {
        	// Padding is set again after each background swap, since a new background drawable can
        	// reset a view's padding.
        	captureButton.setTextString(getString(R.string.tap_to_stop));
        	captureButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_capture_stop));
        	captureButton.setPadding((int)(25*dpscale), (int)(25*dpscale), (int)(25*dpscale), (int)(25*dpscale));
        	
        	// initializeProcessor does its work only if mPreview exists, that is, after the GL
        	// surface led to initializeCameraPreview; it also sets frameInputThreshold, which the
        	// CaptureHelper below uses.
        	initializeProcessor();
        	mPreview.readyForCapture(0.0);										// force a re-capture 
        	Global.basePitch = 0.0f;									// reset base pitch
        	// With gyro sensors outside Honeycomb, the base pitch is π/2 instead of 0.
        	if (haveGyro && !honeycomb) {
        		Global.basePitch = 1.5707964f;
        	} 
	        frameCount = 0;
	        captureHelper = new CaptureHelper(frameInputThreshold, pitchThreshold, 0.0, false); 
	        // processFrames turns true only after native capture has started; once it is true, the
	        // button check loop in mainHandler stops rescheduling itself.
	        NativeStitcher.glStartCapture();
	        processFrames = true;
	        captureHelper.setYawThreshold(frameInputThreshold);
	        mPreview.setCaptureHelper(captureHelper);
	        captureStartTime = new Date();
	        
	        // The matcher runs on its own thread; glCapListener reads and sets its match flag from
	        // the GL side.
	        rmatcher = new RealtimeMatcher();
	        mMatcherThread = new Thread(rmatcher);
	        mMatcherThread.start();
        } 
    }
	/*
	 *  Free space on external storage against the required minimum
	 */
	private boolean isSpaceAvailable() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// For example, 4096-byte blocks × 262144 available blocks = 1 GiB, which gives 1024 MB to
		// compare with the resource minimum.
		long megAvailable = (blockSize*availableBlocks)/(1024*1024);
		long minMB = Long.parseLong(getString(R.string.minimum_space_required));
		if (megAvailable < minMB) {
			return false;
		}
		return true;
	}
	
	// Runs on every onResume and rebuilds sensors, layout, the GL view and session state, which
	// onPause and destroyStitcher tear down.
	private void initialiseStitcher() {
		mSensorManager = (SensorManager)getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		mSensorListener = new SensorListener();
		mSensorGyroListener = new SensorGyroListener();
		
		// gyroEnabled defaults to true, and haveGyro is set before the check below, so the
		// accelerometer/magnetometer pair is registered only when gyroEnabled is false.
		if (gyroEnabled) {
			haveGyro = true;
			mSensorManager.registerListener(mSensorGyroListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),SensorManager.SENSOR_DELAY_GAME);
			mSensorManager.registerListener(mSensorGyroListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),SensorManager.SENSOR_DELAY_GAME);
		}
		
		if (!haveGyro) {
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_GAME);
		}
		
		// Get preview dimensions based on screen size
		previewWidth = Integer.parseInt(getResources().getString(R.string.preview_width_large));
		previewHeight = Integer.parseInt(getResources().getString(R.string.preview_height_large));

		// Display.getWidth/getHeight return pixels, so these "Dp" fields hold pixel sizes; dpscale
		// converts dp constants to pixels later.
		screenHeightDp = getWindowManager().getDefaultDisplay().getHeight();
		screenWidthDp = getWindowManager().getDefaultDisplay().getWidth();
		dpscale = getApplicationContext().getResources().getDisplayMetrics().density;
		
		int config_orientation = getResources().getConfiguration().orientation;
		int min_screen_height = Integer.parseInt(getString(R.string.min_screen_height));
		int min_screen_width =  Integer.parseInt(getString(R.string.min_screen_width));
       
        // The minimum sizes are given for landscape, so in portrait they are swapped to match the
        // current axes.
        if (config_orientation == Configuration.ORIENTATION_PORTRAIT) {
        	int swap = min_screen_height;
        	min_screen_height = min_screen_width;
        	min_screen_width = swap;
        }
        
        // If the small-size strings fail to parse, the error is swallowed and the large preview
        // size remains.
        try {
	        if (screenHeightDp < min_screen_height || screenWidthDp < min_screen_width) { 
	        	previewWidth = Integer.parseInt(getResources().getString(R.string.preview_width_small));
	        	previewHeight = Integer.parseInt(getResources().getString(R.string.preview_height_small));
	        }
        } catch (Exception e) {
       	
        }
        mainApp = (AlriZa360App)getApplication();
        
        vidlay = (FrameLayout)findViewById(R.id.stitcher_vidlay);
        vparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        
        // Outside landscape, width and height are swapped, so vidlay is always sized
        // landscape-wise; for example, a 720×1280 portrait display gives width 1280 and height
        // 720.
        if(config_orientation != Configuration.ORIENTATION_LANDSCAPE) {
        	screenWidthDp = getWindowManager().getDefaultDisplay().getHeight();
    		screenHeightDp = getWindowManager().getDefaultDisplay().getWidth();
        }
        vparams.height = screenHeightDp;
		vparams.width = screenWidthDp;
		
        vidlay.setLayoutParams(vparams);

		// A new GL2View is made on each resume, because onPause removes the old one. Its
		// onSurfaceCreated callback is what leads to initializeCameraPreview.
		gl2View = new GL2View(getApplicationContext(), false, 0, 0, glCapListener);
	    vidlay.addView(gl2View, vparams);
	    gl2View.onResume();
		
        captureButton = (RotatableTextView)findViewById(R.id.captureButton);
        captureButton.setRotate(true);
        
		baseDir = getString(R.string.base_stitch_dir); 
		prefs = AlriZaPreferences.getInstance(getBaseContext());
		
		stitcherFrame = (FrameLayout)(FrameLayout)findViewById(R.id.stitcher_frame);
		
		// The flag is stored before the tutorial opens, so it appears only on the first run.
		Boolean prefHasSeenTutorial = prefs.getBoolean("hasSeenTutorial", false);
		if (!prefHasSeenTutorial) {
			prefs.putBoolean("hasSeenTutorial", true);
			showHelpScreen();
		}

		// quality mode from preferences, default from resources
        boolean defaultQuality = false;
        if (getString(R.string.default_stitch_mode).compareToIgnoreCase("quality") == 0) {
        	defaultQuality =  true;
        }
        // configureStitcher, called at the end of this method, sets qualityMode back to false, so
        // this value only decides photo_quality_mode.
        qualityMode = prefs.getBoolean("qualityMode", defaultQuality);
        
        if (qualityMode) {
        	// get photo mode
	        if (prefs.getBoolean("capturePhotos", false)) {
	        	if (prefs.getBoolean("highres", false)) {
	        		photo_quality_mode = PHOTO_QUALITY_HIGH;
	        	} else {
	        		photo_quality_mode = PHOTO_QUALITY_MED;
	        	}
	        } else {
	        	photo_quality_mode = PHOTO_QUALITY_LOW;
	        }
        }
		
		// rotateUIComponents overwrites this with the portrait label while prevDisplayOrientation
		// is 90.
		evtLabel = getString(R.string.label_landscape);
		stitcherInit = (LinearLayout)findViewById(R.id.stitcher_init_label);
		stitcherInitText = (RotatableTextView)findViewById(R.id.stitcher_init_text);
		landscapeCancel = (ImageView)findViewById(R.id.landscapeCancel);
		
		// Must come last, because it uses stitcherInit, stitcherInitText and captureButton, which
		// are looked up above.
		configureStitcher();
	}
	
	// Frames survive only when stopCaptureFlag is set, so the pause caused by finishCapture's
	// finish() keeps the frames StitchActivity needs.
	private void destroyStitcher() {
		// Unregister the sensors
		if(mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
			mSensorManager.unregisterListener(mSensorGyroListener);
			
			mSensorManager = null;
		}
		
		if (processFrames) { 
	    }
		processFrames = false;
		// The preview is removed so the next resume can add a fresh one for the new GL surface.
		if (mPreview != null && mPreview.isEnabled()) {
			mPreview.onPause();
			vidlay.removeView(mPreview);
		}
		
		if (stopCaptureFlag == false) {
			deleteFrames();
		}
		mPreview = null;
		NativeStitcher.glDestroy();
		
	}
	
	// Resets session state for a new capture: portrait orientation (90), an unset base yaw and a
	// cleared stop flag.
	private void configureStitcher() {
		prevDisplayOrientation = 90;
		rotateUIComponents();
		Global.baseYaw = IMPOSSIBLE_ANGLE;
		mOrientationValues[0] = 0.0f;
		mOrientationValues[1] = 0.0f;	// reset
		mOrientationValues[2] = 0.0f;
		stopCaptureFlag = false;
		qualityMode = false;
		stitcherInit.setVisibility(View.INVISIBLE);
		nativeStitcher = null;
        
        // Starts the mainHandler loop that restyles the capture button every 500 ms while not
        // capturing.
        Message msg = new Message();
		msg.arg1 = HANDLER_CAPTURE_BUTTON_CHECK;
		mainHandler.sendMessage(msg);

	}
	
	// Only the portrait case (90) changes the layout: the label is stacked vertically, with the
	// text at child index 1 and rotated.
	private void rotateUIComponents() {
		if (prevDisplayOrientation == 90) {
			stitcherInit.setOrientation(LinearLayout.VERTICAL);
			stitcherInit.removeView(stitcherInitText);
			stitcherInit.addView(stitcherInitText, 1);
			stitcherInitText.setRotate(true);
			
			evtLabel = getString(R.string.label_portrait);
		} 
	}
	
	// Runs on the UI thread through initStitcherHandler, using the SurfaceTexture that the GL view
	// created.
	private void initializeCameraPreview(SurfaceTexture surfaceTexture) {
		mPreview = new CaptureSurfaceView(getApplicationContext(), previewWidth, previewHeight, captureSurfaceListener, surfaceTexture);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        params.setMargins(0, 0 , (int)(175*dpscale), 0);
        
        // The width leaves 292.5 dp for controls, and the height follows a 25:18 ratio. For
        // example, with screenWidthDp 1280 and dpscale 2: 1280 − 585 = 695 wide, 695 / 1.3889 ≈
        // 500 high, with a 350 px right margin.
        int bestWidth = screenWidthDp - (int)(292.5*dpscale);
        double asp_ratio = 25.0/18.0;
        int aspHeight = (int) ((bestWidth*1.0)/asp_ratio);
    	
        params.width = bestWidth;
		params.height = aspHeight;
        
        vidlay.addView(mPreview, params);
	}
	
	public void showTutorial(View target) {
		showHelpScreen();
		refreshCaptureState(target);
	}
	
	private void showHelpScreen() {
		// begin activity
		Intent i = new Intent( getApplicationContext(), CaptureRealtimeHelpActivity.class);
    	startActivityForResult(i, RETCODE_HELP);
	}
	
	// All work is skipped when mPreview is null, leaving the previous paths and thresholds in
	// place.
	private void initializeProcessor() {
		// Initialize values for saving to storage
		if (mPreview != null) {
			directoryName = "";
			
			Date now = new Date();
			// The timestamp is formatted in UTC; it names the frame directory and the jpg and
			// travels to StitchActivity as dateString.
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh.mm.ss");
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			String now_str = df.format(now);	
			
			dateString = now_str;
		
			// Check for external media presence
			String state = Environment.getExternalStorageState();
			
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				StringBuilder filepath = new StringBuilder(baseDir);
				filepath.append(now_str);
				
				String dirpath = filepath.toString();
				File path = new File(Environment.getExternalStorageDirectory(), dirpath);
				if (!path.exists())
					path.mkdirs();
	
				dirpath = path.getAbsolutePath();
				StringBuilder dirPathBuilder = new StringBuilder(dirpath);
				dirPathBuilder.append("/");
				// directoryName ends with a separator and is the parent folder that deleteFrames
				// uses for frameN.jpg and thumb.jpg.
				directoryName = dirPathBuilder.toString();
				
				dirPathBuilder.delete(0, dirPathBuilder.length());
				dirPathBuilder.append(now_str);
				dirPathBuilder.append(".jpg");
				filename = dirPathBuilder.toString();
				
				// The panorama output directory under external storage is also created here if
				// absent.
				String parentpath = getString(R.string.base_panorama_dir); 
				File parentPathFile = new File(Environment.getExternalStorageDirectory(), parentpath);
				if (!parentPathFile.exists())
					parentPathFile.mkdirs();
				
				dirPathBuilder.delete(0, dirPathBuilder.length());
				dirPathBuilder.append(parentPathFile.getAbsolutePath());
				dirPathBuilder.append("/");
			} else {
				// Without mounted external storage the activity is finished, and directoryName
				// stays empty.
				finish();
			}
			
			if (prevDisplayOrientation == 90) {
			}
			
			// Create native engine object
	        nativeStitcher = new NativeStitcher();
	        
			// Landscape (0) sweeps with the horizontal FOV; portrait uses the vertical FOV, each
			// with a fallback when below MIN_HFOV.
			if (prevDisplayOrientation == 0) { 											// landscape mode
				if (camera_hFOV < MIN_HFOV) {
	        		camera_hFOV = 51.2;
	        	}
				frameInputThreshold = landscapeYawDiff;
				current_fov = camera_hFOV;
			} else { 																	// portrait mode
				if (camera_vFOV < MIN_HFOV) {
	        		camera_vFOV = 39.4;
	        	}
				current_fov = camera_vFOV;
				frameInputThreshold = portraitYawDiff;
			} 																				
			
			// The preview size and FOVs are written to preferences only when they differ from the
			// stored values.
			double pref_hfov = prefs.getFloat("camera_hfov", (float)51.2);
			double pref_vfov = prefs.getFloat("camera_vfov", (float)39.4);
			int camerawidth = prefs.getInt("camerawidth", 640);
			int cameraheight = prefs.getInt("cameraheight", 480);
			
			if (previewWidth != camerawidth) 
				prefs.putInt("camerawidth", previewWidth);
			
			if (previewHeight != cameraheight) 
				prefs.putInt("cameraheight", previewHeight);
			
			if (camera_hFOV != pref_hfov) 
				prefs.putFloat("camera_hfov", (float)camera_hFOV);
			
			if (camera_vFOV != pref_vfov) 
				prefs.putFloat("camera_vfov", (float)camera_vFOV);
			
		}
	}	
	   
	// Created in onSurfaceInitialised; GL callbacks null-check it because they can arrive before
	// it exists.
	private CapturedFrame mCapturedFrame;
	// Reached from INITSTITCHER_HIDE after the GL side reports endCapture; setting the flag makes
	// stopCapture save the frames.
	private void revolutionComplete() {
		stopCaptureFlag = true;
		stopCapture();
	}
	
   	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume called");

        if (stitcherFrame != null)
        	stitcherFrame.setVisibility(FrameLayout.VISIBLE);
        
        initialiseStitcher();
	}
	
	@Override
	protected void onPause() {
		Log.v(TAG, "On pause called");
		super.onPause();
        
		if (stitcherFrame != null)
        	stitcherFrame.setVisibility(FrameLayout.INVISIBLE);
        	
		if (gl2View != null) {
			gl2View.onPause();
			vidlay.removeView(gl2View);
		}
		
		destroyStitcher(); // This sets mPreview to null
		
	}
	
	@Override
   protected void onStart(){
      super.onStart();
   }
   
   @Override
   protected void onStop(){
      super.onStop();
   }
   
   @Override
   public void onDestroy() {
      super.onDestroy();
	   Log.v(TAG, "On destroy called ");
   }
	
    // frameCount is the number returned by glSaveAllFrames, or 0 after startCapture, so files
    // frame0.jpg through frame(frameCount−1).jpg are removed, then thumb.jpg, then the directory,
    // which File.delete removes only if empty.
    private void deleteFrames() {
    	StringBuilder framesb = new StringBuilder();
    	for (int i = 0; i < frameCount; i++) {
    		framesb.append("frame");
    		framesb.append(i);
    		framesb.append(".jpg");
    		File frameFile = new File(directoryName, framesb.toString());
    		framesb.delete(0, framesb.length());
    		if (frameFile.isFile())
    			frameFile.delete();
    	}
    	File frameFile = new File(directoryName, "thumb.jpg");
    	if (frameFile.isFile())
			frameFile.delete();
    	
    	if (directoryName != null) {
	    	File frameDir = new File(directoryName);
	    	if (frameDir.isDirectory()) {
	    		try { 
	    			frameDir.delete();
	    		} catch (Exception e) {
	    			
	    		}
	    	}
    	}
    	
    	
    }
    
    private void addToDatabase() {

    }

	@Override
	public boolean onTouch(View v, MotionEvent mv) {
       if (mv.getAction() == MotionEvent.ACTION_DOWN) {
           if (processFrames == false)
        	   startCapture();
           else {
        	   stopCaptureFlag = true;
       	       stopCapture();
           }
       } 

       refreshCaptureState(v);
       return true;
	}
	
	// Cancels a running capture; stopCaptureFlag is normally false here, so stopCapture skips
	// saving and the frames are deleted below.
	public void restartStitcher() {
		if (processFrames) {
			stopCapture();
			processFrames = false;
			
			captureButton.setTextString(getString(R.string.capture_tap_start_text));
			captureButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_capture_start));
			captureButton.setPadding((int)(25*dpscale), (int)(25*dpscale), (int)(25*dpscale), (int)(25*dpscale));
			
			NativeStitcher.resetGLDimensions();
		} 
		deleteFrames();
		configureStitcher();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent kv) {
		switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		if (processFrames) {
    			restartStitcher();
            } else {
            	super.onKeyDown(keyCode,kv);
            }
			break;
    	case KeyEvent.KEYCODE_VOLUME_DOWN: 
    	case KeyEvent.KEYCODE_VOLUME_UP:
    		break;
        default:
            super.onKeyDown(keyCode,kv);
    	}
        return true;
    }
	
	// doInBackground runs off the UI thread and sets hfov (radians) and frameCount; onPostExecute
	// runs on the UI thread and stops the preview capture.
	private class FrameSaveTask extends AsyncTask<Void,Void,Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			hfov = NativeStitcher.glGetFOV();
			frameCount = NativeStitcher.glSaveAllFrames();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void void1) {
			super.onPostExecute(void1);
			if (mPreview != null) {
				mPreview.stopCapture();
				Log.v(TAG, "Stopped capture");
			}
			stitcherInit.setVisibility(View.INVISIBLE);
		}
		@Override
		protected void onProgressUpdate(Void...voids) {
			super.onProgressUpdate(voids);
		}
	}
	
	// Created on the main thread, so GL-side callbacks reach the UI through it; it dispatches on
	// msg.what.
	Handler initStitcherHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITSTITCHER_HIDE:
				// Ends the capture as a finished revolution and hides the progress label.
				revolutionComplete();
				stitcherInit.setVisibility(View.INVISIBLE);
				break;
			case INITSTITCHER_SHOW:
				stitcherInit.setVisibility(View.VISIBLE);
				break;
			case INITSTITCHER_360:
				stitcherInitText.setTextString("Joining panorama");
				stitcherInit.setVisibility(View.VISIBLE);
				break;
			case INITIALIZE_CAMERA_PREVIEW:
				initializeCameraPreview((SurfaceTexture)msg.obj);
				break;
			}
		}
	};
	
	// UI thread handler
	Handler finishCaptureHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	
	// These codes travel in msg.arg1 to mainHandler; HANDLER_CAPTURE_CANCELED is what
	// onCaptureComplete sends without the stop flag.
	private static final int HANDLER_CAPTURE_FINISHED = 1;
	private static final int HANDLER_CAPTURE_CANCELED = 2;
	private static final int HANDLER_SAVE_FRAMES = 3;
	private static final int HANDLER_SHOW_PITCH = 4;
	private static final int HANDLER_HIDE_PITCH = 5;
	private static final int HANDLER_LANDSCAPE_HIDE = 6;
	private static final int HANDLER_CAPTURE_BUTTON_CHECK = 7;
	// UI thread handler
	Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			    case HANDLER_CAPTURE_FINISHED:
			    	finishCapture();
			    	break;
			    case HANDLER_SAVE_FRAMES:
			    	stitcherInitText.setTextString(getString(R.string.saving_frames));
					stitcherInit.setVisibility(View.VISIBLE);
			    	break;
			    case HANDLER_SHOW_PITCH:
			    	if (center_arrow == null)
			    		break;
			    	// A positive arg2 means positive pitch and shows the down arrow; otherwise the
			    	// up arrow is shown.
			    	if (msg.arg2 > 0) {
			    		center_arrow.setImageDrawable(pitch_down_dr);
				    	center_arrow.setVisibility(View.VISIBLE);
			    	} else {
			    		center_arrow.setImageDrawable(pitch_up_dr);
				    	center_arrow.setVisibility(View.VISIBLE);
			    	}
			    	break;
			    case HANDLER_HIDE_PITCH:
			    	if (center_arrow != null)
			    		center_arrow.setVisibility(View.INVISIBLE);
			    	break;
			    case HANDLER_LANDSCAPE_HIDE:
			    	landscapeCancel.setVisibility(View.GONE);
			    	break;
			    // While idle, this checks pitch every 500 ms, showing the disabled style beyond
			    // PITCH_MAX; it stops rescheduling once processFrames is true.
			    case HANDLER_CAPTURE_BUTTON_CHECK:
			    	if (!processFrames) {
			    		
			    		if (captureButton != null) {
			    			if (Math.abs(Global.mYpr[1]) > PITCH_MAX) {								// pitch threshold checking
			    				captureButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_capture_disabled));
			    				captureButton.setPadding((int)(25*dpscale), (int)(25*dpscale), (int)(25*dpscale), (int)(25*dpscale));
			    				
			    			} else {
			    				captureButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_capture_start));
			    				captureButton.setPadding((int)(25*dpscale), (int)(25*dpscale), (int)(25*dpscale), (int)(25*dpscale));
			    			}
		    			}
		    			
			    		Message msg2 = new Message();
				    	msg2.arg1 = HANDLER_CAPTURE_BUTTON_CHECK;
				    	mainHandler.sendMessageDelayed(msg2, 500);
			    	}
			    	break;
			}
		}
	}; 
	
	private RealtimeMatcher rmatcher;
	private Thread mMatcherThread;
	// Filenames for saving
	private String filename = null; 																				
	private String directoryName = null;	
	private String baseDir;
	private String dateString;
	
	// Sensor variables
	private float[] mOrientationValues = new float[3]; 
	
	// Stitching variables
	private boolean processFrames = false;
	private NativeStitcher nativeStitcher;
	private int photo_quality_mode = PHOTO_QUALITY_LOW;
	// Written by FrameSaveTask on a background thread and read on the UI thread in finishCapture
	// and deleteFrames.
	private int frameCount = 0;
	
	// Display parameters for stitcher
	private int prevDisplayOrientation = 90;
	private double camera_hFOV = 51.2;
	private double camera_vFOV = 39.4; 
	private double current_fov = 51.2; 
	private double frameInputThreshold = 0.2;
	private double pitchThreshold = 0.05;
	private CaptureHelper captureHelper;
	private int previewWidth = 640;
	private int previewHeight = 480;
	private CaptureSurfaceView mPreview;
	
	// True only for a deliberate finish; it decides whether frames are saved and kept or deleted.
	private boolean stopCaptureFlag = false;
	private SensorListener mSensorListener;
    private SensorGyroListener mSensorGyroListener;
	private SensorManager mSensorManager = null;

	private ImageView center_arrow;
	private ImageView landscapeCancel;
	
	private boolean haveGyro = false;
	private boolean gyroEnabled = true;
	private boolean qualityMode = false;
	// Swept angle in radians; a full circle is 2π.
	private double hfov;
	int iLat = 0;
	int iLng = 0;
	
	private AlriZaPreferences prefs;
	private AlriZa360App mainApp = null;
	private double portraitYawDiff;
	private double landscapeYawDiff;
	private Drawable pitch_up_dr;
	private Drawable pitch_down_dr;
	private double excessAngle = 0.0;
	private Date captureStartTime;
	private Date captureEndTime;
	private FrameLayout vidlay;
	private RotatableTextView sensorRotText;
	private LinearLayout stitcherInit;
	private RotatableTextView stitcherInitText;
	private FrameLayout stitcherFrame;
	private String evtCategory="quality";
	private String evtLabel="landscape";
	private boolean honeycomb = false;
	private int screenWidthDp;
	private int screenHeightDp;
	// Screen density factor; for example, 25 dp padding × 2.0 gives 50 px.
	private double dpscale;
	private FrameLayout.LayoutParams vparams;
	private GL2View gl2View;

	private RotatableTextView captureButton;
	
	View.OnClickListener cameraButtonListener = new View.OnClickListener() {  
	    @Override  
	    public void onClick(View v) {
	    
		}  
	}; 
	
	// onSurfaceInitialised takes the preview's actual frame size, which may differ from the
	// requested one, before building CapturedFrame. Success codes 0 and 1 open dialogs, and other
	// values open none.
	private ICaptureSurfaceListener captureSurfaceListener = new ICaptureSurfaceListener() {
		public void onSurfaceInitialised(int success) {
			previewWidth = mPreview.getFrameWidth();
			previewHeight = mPreview.getFrameHeight();
			
			if (success == 0) {
				showDialog(DIALOG_CAMERA_INITIALISE);
			} else if (success == 1) {
				showDialog(DIALOG_CAPTURE_PARAMS_NOT_SET);
			}
			mCapturedFrame = new CapturedFrame(previewWidth, previewHeight);
			mPreview.setCapturedFrameListener(mCapturedFrame);
			
			double[] fovarr = mPreview.getFOV();
			camera_hFOV = fovarr[0];
			camera_vFOV = fovarr[1];
			
			Log.v(TAG, "hfov x vfov "+fovarr[0]+" x "+fovarr[1]);
			
			// The native side gets the vertical FOV in radians; for example, 39.4° ≈ 0.6877 rad.
			NativeStitcher.setGLDimensions(previewWidth, previewHeight, (float) Math.toRadians(camera_vFOV));									   // in radians
		} 
		
		// Finishing or cancelling is decided by stopCaptureFlag at the moment the preview reports
		// completion.
		public void onCaptureComplete() {
			Message msg = new Message();
			if (stopCaptureFlag)
				msg.arg1 = HANDLER_CAPTURE_FINISHED;
			else msg.arg1 = HANDLER_CAPTURE_CANCELED;
			mainHandler.sendMessage(msg);
		}
	};

	// UI work from these callbacks is posted to handlers rather than done inline.
	private iGLCaptureSurfaceListener glCapListener = new iGLCaptureSurfaceListener() {
		public void capture360()
		{
		    // A full circle was reached: hfov becomes 2π and "Joining panorama" is shown.
		    hfov = 2*Math.PI;
		    initStitcherHandler.sendEmptyMessage(INITSTITCHER_360);
		}
		
		public void endCapture()
		{
		    // Hides the label after 1 s through INITSTITCHER_HIDE, which also calls
		    // revolutionComplete.
		    hfov = 2*Math.PI; 
		    initStitcherHandler.sendEmptyMessageDelayed(INITSTITCHER_HIDE, 1000);
		}
		
		public boolean isMatchComplete()
		{
		    // True only when a matcher exists and its flag has been cleared.
		    return rmatcher != null && rmatcher.getMatchFlag() == false;
		}
		
		public void setMatcher(boolean b)
		{
		    if(rmatcher != null)
		        rmatcher.setMatchFlag(b);
		}

		public void setNewFrame()
		{
		    if (mCapturedFrame != null)
		        mCapturedFrame.setNewFrame();
		}

		public void readyForCapture()
		{
		    if (mCapturedFrame != null) {
		        mCapturedFrame.readyForCapture();
		    }
		}

		public void onSurfaceCreated(SurfaceTexture surfaceTexture)
		{
			Message msg = new Message();
			msg.what = INITIALIZE_CAMERA_PREVIEW;
			msg.obj = surfaceTexture;
			initStitcherHandler.sendMessage(msg);
		}

		public void updateUI(float pitch)
		{
			Message msg = new Message();
			// Beyond 0.1 an arrow shows, with its direction from the sign; for example, 0.15 sends
			// arg2 1 (down arrow), −0.2 sends −1 (up arrow), and 0.05 hides it.
			if (Math.abs(pitch) > 0.1) 
			{
				msg.arg1 = HANDLER_SHOW_PITCH;
				msg.arg2 = (pitch > 0 ? 1 : -1);
				mainHandler.sendMessage(msg);
			}
			else 
			{
				msg.arg1 = HANDLER_HIDE_PITCH;
				mainHandler.sendMessage(msg);
			}
		}
	};
}
