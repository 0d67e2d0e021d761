/*
 * Runs the panorama capture screen: it opens the camera through CameraHelper, previews on a
 * SurfaceView with an optional OpenGL realtime view, and tracks orientation in fusion, compass or
 * manual sensor mode. Each sensor reading arrives in setSensorValues, which feeds CaptureHelper
 * and the guidance UI; when captureFrame sets the ready flag, the next preview frame, or in photo
 * mode one full picture, is saved as a numbered JPEG. Setup runs onCreate, onStart, camera opened,
 * surface initialized, start pressed, autofocus, startCaptureAfterAutofocus. Stopping either
 * deletes the frames or stores a RawFrame and opens PanoramasActivity to stitch them.
 */
package com.melrodor.android360.stitcher.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;

import app.features.AppConfig;
import app.features.DeviceUtils;
import app.fragments.CalibrateDialogFragment;
import app.fragments.HelpVideoDialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.HelpVideoActivity;
import com.melrodor.android360.activities.PanoramasActivity;
import com.melrodor.android360.activities.StartActivity;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.melrodor.android360.stitcher.CaptureHelper;
import com.melrodor.android360.stitcher.Global;
import com.melrodor.android360.stitcher.anim.FlashAnimator;
import com.melrodor.android360.stitcher.camera.CameraHelper;
import com.melrodor.android360.stitcher.fragments.CaptureModeSelectorFragment;
import com.melrodor.android360.stitcher.fragments.CaptureNotificationFragment;
import com.melrodor.android360.stitcher.gl.GLES20RealtimeRenderer;
import com.melrodor.android360.stitcher.gl.RealtimeGLSurfaceView;
import com.melrodor.android360.stitcher.interfaces.ICaptureUIListener;
import com.melrodor.android360.stitcher.interfaces.IRealtimeRendererListener;
import com.melrodor.android360.stitcher.interfaces.ISensorListener;
import com.melrodor.android360.stitcher.models.CaptureConfig;
import com.melrodor.android360.stitcher.models.RealtimeFrame;
import com.melrodor.android360.stitcher.sensor.CaptureSensorHandler;
import com.melrodor.android360.stitcher.ui.AutoCaptureElements;
import com.melrodor.android360.stitcher.ui.AutoCaptureNormalInterface;
import com.melrodor.android360.stitcher.ui.AutoCaptureRealtimeInterface;
import com.melrodor.android360.stitcher.ui.BaseCaptureElements;
import com.melrodor.android360.stitcher.ui.BaseCaptureInterface;
import com.melrodor.android360.stitcher.ui.ManualCaptureElements;
import com.melrodor.android360.stitcher.ui.ManualCaptureRealtimeInterface;
import com.melrodor.android360.upgrades.HDCaptureUpgrade;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.PanoramaUtils;

import com.google.android.gms.tasks.OnSuccessListener;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

/**
 * Serves as its own listener for sensor, camera, preview-surface, renderer, mode-selector and
 * dialog callbacks, so all capture state lives in this one object and most callbacks either post
 * work to mHandler or change the fields below. Subclasses can swap the layout and button icons
 * through the protected hooks.
 */
public class CaptureActivity extends BaseNonSlidingActivity implements
		View.OnTouchListener, ISensorListener, ICaptureUIListener,
		AdapterView.OnItemSelectedListener, DialogInterface.OnDismissListener,IRealtimeRendererListener,CameraHelper.Callback,Camera.PreviewCallback,Camera.PictureCallback,Camera.AutoFocusCallback,SurfaceHolder.Callback {

    /**
     * onSensorAccuracyLow only interrupts for calibration while frameCount is below 4, that is
     * during the first four frames (0 to 3 captured).
     */
    private static final int MAX_FRAMES_FOR_CALIBRATION = 4;
    /**
     * checkFor360 needs strictly more than 5 frames, so at least 6, besides more than 2π radians
     * covered, before it reports a full turn.
     */
    private static final int MIN_FRAME_COUNT_FOR_360 = 5;
    private static final String TAG = "CaptureActivity";
	protected boolean isSony = false;
	// Set by the portrait subclass; the capture screens are laid out in portrait.
	protected boolean mLandscapeUI;
	protected FrameLayout stitcherFrame;
	private FrameLayout vidlay;
	private SurfaceView surfaceView;
	private SurfaceTexture mSurfaceTexture;
	private Drawable frame_border;
	private Drawable frame_border_alert;
	private boolean processFrames = false;
	private FlashAnimator mFlashAnimator;
	private String directoryName = null;
	private ImageButton captureStartButton;
	private float[] mOrientationValues = new float[3];

	private CaptureHelper captureHelper;
	/**
	 * Starting yaw reported by the sensor handler through onSensorReady; resetSensor puts it back
	 * to 10, the same value initializeCaptureHelper passes to reset. finishCapture stores it as
	 * the RawFrame yaw.
	 */
	private float baseYaw = 10f;
	private int frameCount = 0;
	/**
	 * Set by captureFirstFrame to half the vertical FOV in radians, e.g. 39.4° gives 0.344 rad;
	 * captureFrame adds it to every later yawCaptured, so that value includes half a frame beyond
	 * the covered angle.
	 */
	private float firstFrameYaw = 0f; // Yaw of first frame in radians

	/**
	 * Degrees; these defaults are replaced by the camera's values in getStitcherFOV and double as
	 * the fallbacks for the stored camera_hfov and camera_vfov preferences.
	 */
	private double camera_hFOV = 51.2f;
	private double camera_vFOV = 39.4f;

	/**
	 * Vertical FOV in degrees, refreshed in initializeNativeProcessor; finishCapture adds it once
	 * to the covered angle to account for the width of one frame.
	 */
	private double current_fov = camera_vFOV;

	/**
	 * Radians. The 0.2 value only seeds CaptureHelper in initializeCaptureHelper;
	 * startCaptureAfterAutofocus replaces it with a share of the vertical FOV. In manual mode
	 * captureFrame also uses it as the fixed yaw step per frame.
	 */
	private double yawThreshold = 0.2;

	private CaptureSensorHandler mCaptureSensorHandler;
	private SensorManager mSensorManager;

	private OrientationEventListener mOrientationListener;
	private boolean isLandscape;

	private View undo;

	/**
	 * Decides the outcome of cleanUpAfterStoppedCapture: true keeps the frames and stitches them,
	 * false deletes them. Only stopCapture (with at least one frame) and captureLastFrame set it;
	 * configureStitcher clears it.
	 */
	private boolean stopCaptureFlag = false; // signals the capture to
												// completely stop

	private float yawCaptured = 0;

	// logging geographic location
	private int iLat = 0;
	/**
	 * iLat and iLng hold degrees times one million, truncated toward zero, e.g. 12.3456789 becomes
	 * 12345678; they stay 0 when no location is known.
	 */
	private int iLng = 0;
	
	/**
	 * Realtime interface reused by setCaptureUI while its class matches the sensor mode;
	 * hideRealtimeViewIfVisible drops it together with the renderer it was built on.
	 */
	private BaseCaptureInterface mRealtimeInterface;

	/**
	 * Set in on360Complete as the covered angle minus the helper's yaw step; in the shown code it
	 * is read only for logging in captureLastFrame.
	 */
	private double finalYaw = 0; // Yaw when the last frame(camera_angle) is
									// captured

	private boolean isFirstLaunch;
	// Related to pre-capture messages
	private static final int PRECAPTURE_HOLD_UPRIGHT = 0;
	private static final int PRECAPTURE_PRESS_START = 1;
	/**
	 * Remembers which start-button icon is showing, so updatePreCaptureUI swaps the image only
	 * when the state flips, not on every sensor update.
	 */
	private int preCaptureMessage = PRECAPTURE_PRESS_START;

	/**
	 * True from startCapture until startCaptureAfterAutofocus ends, or earlier when focus fails;
	 * while set, the start button ignores clicks and the pre-capture notice shows type 6.
	 */
	private boolean isAutoFocusing = false;

	/**
	 * Stays false until surfaceInitializationComplete, so onItemSelected ignores selections made
	 * while the selector is being filled. spinnerIndex -1 means no mode applied yet; onStop resets
	 * it so the next selection is applied again.
	 */
	private boolean mEnableModeSelector = false;
	private int spinnerIndex = -1;
	private boolean isFromNotification;
	private CalibrateDialogFragment mCalibrateDialogFragment;
	/**
	 * Set when manual mode is entered for the first time; showHelpVideoDialog passes it to the
	 * dialog once and then clears it.
	 */
	private boolean isManualFirst;

    private RealtimeGLSurfaceView mRealtimeView;
    private GLES20RealtimeRenderer mRealtimeRenderer;
    private AutoCaptureElements mAutoCaptureElements;
    private ManualCaptureElements mManualCaptureElements;
    private ImageButton flashButton;
    private CaptureNotificationFragment mNotificationFragment;
    private CaptureModeSelectorFragment mModeSelectorFragment;
    private View settingLayout;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * One-shot request set by captureFirstFrame and captureFrame and cleared by onPreviewFrame, so
     * exactly one preview frame is processed per request.
     */
    private boolean ready = false;
    /**
     * True for quality 1: processFrame then takes a full picture through onPictureTaken instead of
     * saving the preview buffer.
     */
    private boolean photos;
    private CaptureConfig mCaptureConfig;
    private PurchaseHelper mPurchaseHelper;
    private Bitmap previewBitmap;
    private CameraHelper mCameraHelper;
    /**
     * Angle steps read from CaptureHelper in captureFrame (manual mode sets only yawDiff) and
     * stored per frame in captureValues.
     */
    private double pitchDiff = 0;
    private double yawDiff = 0;
    private double rollDiff = 0;
    private BaseCaptureElements mCaptureUI;
    /**
     * File index for photo-mode frames, advanced in onPictureTaken only after the write succeeds;
     * frameCount counts frames in both modes.
     */
    private int photoCount = 0;
	/**
	 * One EulerAngle per processed frame, appended in processFrame, trimmed by undo, cleared at
	 * capture start and written out by saveAngles.
	 */
	private ArrayList<CaptureHelper.EulerAngle> captureValues =  new ArrayList<>();
    /**
     * Covered angle in radians at the latest frame; captureLastFrame sets it to 2π and
     * finishCapture converts it to the panorama FOV.
     */
    private double capturedFov;
    /**
     * Compass heading in degrees, 0 to 360, updated by sensorEventListener between startCapture
     * and startCaptureAfterAutofocus; it is passed on to the stitch screen.
     */
    private double heading;
    private Date captureStartTime;
    private Date captureEndTime;
    private String fileTime;
    private ImageView borderView;
    private View topBar, hdButton;
    private SwitchCompat hdSwitch;
    /**
     * Cleared by startCapture and set by the first onFocusCalled, so repeated focus callbacks
     * cannot start the capture twice.
     */
    private boolean captureStarted;



    /**
     * Recomputes the heading from the latest accelerometer and magnetometer readings on every
     * event of either type.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        float[] mGravity = new float[3];
        float[] mGeomagnetic = new float[3];

        @Override
        public void onSensorChanged(SensorEvent event) {

          if( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER )
              mGravity = event.values;
          if( event.sensor.getType() ==  Sensor.TYPE_MAGNETIC_FIELD )
              mGeomagnetic= event.values;

            try {
                float R[] = new float[16];
                SensorManager.getRotationMatrix(R, null, mGravity, mGeomagnetic);
                // orientation contains azimuth, pitch and roll
                float outR[] = new float[16];
                // Remapping the Y axis to Z gives an azimuth for a device held upright with the
                // camera facing forward, which is how the phone is held while capturing.
                SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);

                float orientation[] = new float[3];
                SensorManager.getOrientation(outR, orientation);
                // Maps the -180..180 azimuth to 0..360, e.g. -90° gives (-90 + 720) % 360 = 270.
                heading = (Math.toDegrees( orientation[0] )+720) % 360;

                Logger.d(TAG,"heading:"+heading);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    /**
     * Stores the frame record locally; when the update_rf_db preference is false (it defaults to
     * true) a sync job is also queued to write raw frames.
     */
    private void addRawFrameToDatabase(RawFrame frame) {
        AlriZa360App.getDatabase(this).addRawFrame(frame);
        if(!prefs.getBoolean("update_rf_db", true)) {
            Intent intent = new Intent(getApplicationContext(), OfflinePhotoSyncService.class);
            intent.putExtra("type", "rawframe");
            intent.putExtra("task", "write");
            OfflinePhotoSyncService.enqueueWork(this, intent);
        }
    }

	/**
	 * Fills iLat and iLng first from the app-wide cached location, then asks the fused provider
	 * for its last location; that answer arrives asynchronously and only updates the fields and
	 * cache when it is not null, so a capture that finishes sooner keeps the cached values.
	 */
	protected void bindGeocodingService() {
		Logger.d(TAG, "Called bingGeocdingService");
		Location location = AlriZa360App.lastLocation;
		if (location != null) {
			double lat = location.getLatitude();
			double lon = AlriZa360App.lastLocation.getLongitude();
			iLat = (int) (lat * 1E6);
			iLng = (int) (lon * 1E6);
		}
        // The fused request runs only when fine or coarse location permission is granted and the
        // client was created in onCreate; otherwise only the cached location is used.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||  ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mFusedLocationClient != null) {
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    AlriZa360App.lastLocation = location;
                                    double lat = location.getLatitude();
                                    double lon = location.getLongitude();
                                    iLat = (int) (lat * 1E6);
                                    iLng = (int) (lon * 1E6);
                                    Logger.d(TAG, "Last location found " + lat + " " + lon);
                                }
                            }
                        });
            }
        }
	}

	// This is called whenever the back button is pressed during a capture
	private void cancelCapture() {
		// Also reached through restartStitcher for calibration and zero-frame stops. The
		// orientation listener is turned off here and back on by configureStitcher at the end.
		Logger.i(TAG, "Cancel capture called");
		if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
			mOrientationListener.disable();
			isLandscape = false;
		}
		// Frames are deleted only when the capture was not stopped to be kept;
		// cleanUpAfterStoppedCapture only comes here when the flag is false.
		if (!stopCaptureFlag) {
			// Delete frames captured
			PanoramaUtils.deleteFrames(directoryName);
		}
        // The exposure lock is released only when the capture locked it, i.e. when auto exposure
        // is off in the config.
        if(!mCaptureConfig.isAutoExposure())
        mCameraHelper.setExposureLock(false);
        configureStitcher();

	}

	// Check if we have 360 degress worth of frames captured
	private void checkFor360() {
		// Runs on every sensor update; once angleCovered passes 2π radians with more than 5 frames
		// it reports completion, and it keeps doing so on later updates while the condition holds.
		if (Global.angleCovered > 2 * Math.PI
				&& getFrameCount() > MIN_FRAME_COUNT_FOR_360) {
			this.on360Complete(mOrientationValues, Global.angleCovered);
		}

	}
	private void cleanUpAfterStoppedCapture(String captureEndMode) {
		// The end time is taken before finishCapture so its duration can be computed.
		captureEndTime = new Date();
		if (stopCaptureFlag) {
			// saveAngles runs on its own thread so the file write does not hold up finishCapture
			// on the calling thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					saveAngles();
				}
			}).start();
			finishCapture();
		} else {
			cancelCapture();
		}
		try {
	    	// The analytics label is "stop" alone or "stop_" plus the end mode, e.g.
	    	// stopCapture("volume_up") gives "stop_volume_up".
	    	AppAnalytics tracker = new AppAnalytics("capture","stop"+(TextUtils.isEmpty(captureEndMode)?"":"_"+captureEndMode),"CaptureActivity",deviceId);
	        postAnalytics(tracker);
		} catch (Exception e) {
			// Log the exception
			e.printStackTrace();
		}

		if (mCaptureUI != null){
			mCaptureUI.hideElements();
		}
	}
	private void configureStitcher() {
		// Returns to the idle state: sensor values and the handler's capture are reset,
		// orientation tracking resumes, stop flag and counters are cleared, and the idle layout is
		// shown. initializeStitcher and cancelCapture both end here.
		resetSensor();
		if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
			mOrientationListener.enable();
		}
		stopCaptureFlag = false;
		yawCaptured = 0;
		frameCount = 0;
		showNonCaptureLayout();
	}

	private void convertPreviewFrameToBitmap(byte[] data) {
		try {
			// frameCount is not yet incremented here, so the first frame is saved as frame0.jpg
			// and each file index matches the count before onFrameCaptured.
			final String path = directoryName + "/frame" + frameCount + ".jpg";
			FileOutputStream out = new FileOutputStream(path);
			// The preview buffer is NV21 at the camera frame size and is compressed to a
			// full-frame JPEG at quality 100.
			YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, mCameraHelper.getFrameWidth(),
                    mCameraHelper.getFrameHeight(), null);
			yuvimage.compressToJpeg(
					new Rect(0, 0, yuvimage.getWidth(), yuvimage.getHeight()),
					100, out);
			out.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves both sides, e.g. 1280×720 becomes 640×360; the smaller bitmap
			// is kept in previewBitmap for getPreviewBitmap and the renderer's RealtimeFrame.
			options.inSampleSize = 2;
			previewBitmap = BitmapFactory.decodeFile(path, options);
			// The EXIF rotate-90 tag is written on a separate thread after the file is closed, so
			// this callback returns without waiting for the rewrite.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ExifInterface exifInterface;
					try {
						exifInterface = new ExifInterface(path);
						exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
						exifInterface.saveAttributes();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Cleans all referenced resources of the stitcher
	 */
	private void destroyStitcher() {
		// Undoes what onStart set up: orientation and sensor handling stop, frame processing is
		// off, and the preview surface is removed so surfaceInitializationComplete builds a fresh
		// one after the next start.
		if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
			mOrientationListener.disable();
			isLandscape = false;
		}
		if (mCaptureSensorHandler != null) {
			mCaptureSensorHandler.stopCapture();
			mCaptureSensorHandler.stop();
		}

		processFrames = false;
		if (surfaceView != null && surfaceView.isEnabled()) {
			vidlay.removeView(surfaceView);
			surfaceView = null;
		}

		vidlay.setVisibility(View.INVISIBLE);
		stitcherFrame.setVisibility(View.INVISIBLE);

		// The preview is not restarted here because onStop has already released the camera.
		hideRealtimeViewIfVisible(false);
		mRealtimeView =null;

	}
	/**
	 * This function handles updates of status and messages during capture.
	 */
	private void frameCaptureCheck() {
		// Runs after each sensor reading: during capture the capture elements update from the
		// helper, otherwise the pre-capture guidance does; setPreviousState follows either, and
		// nothing happens before the preview surface exists.
		if (captureHelper != null){
			if (surfaceView != null) {
				if (processFrames) {
					mCaptureUI.update(captureHelper);
				} else {
					updatePreCaptureUI();
				}
				captureHelper.setPreviousState();
			}
		}
	}

	// Returns the vertical FOV
	private double getStitcherFOV() {
        // Also refreshes both stored FOVs from the camera, so setCameraFOVInPreferences and getFOV
        // see current values after the call.
        camera_hFOV = mCameraHelper.getHFOVInDegrees();
        camera_vFOV = mCameraHelper.getVFOVInDegrees();
		Logger.i(TAG, "Camera vfov " + camera_vFOV);
		return camera_vFOV;
	}

	private void hideRealtimeViewIfVisible(boolean restartPreview){
		// Only a view still attached is paused and removed; with restartPreview the camera preview
		// moves back to the SurfaceView holder, which updateUI needs when switching to the normal
		// interface. The fields are cleared in every case so showRealtimeView and setCaptureUI
		// build new objects next time.
		if(mRealtimeView != null && mRealtimeView.getParent()!=null){
			mRealtimeView.onPause();
			stitcherFrame.removeView(mRealtimeView);
			if(restartPreview) {
				if (surfaceView != null)
                    mCameraHelper.setPreviewHolder(surfaceView.getHolder(),this);
			}
		}
		if(borderView!=null && borderView.getParent()!=null) {
			stitcherFrame.removeView(borderView);
		}
		borderView = null;
		mRealtimeView = null;
		mRealtimeRenderer = null;
        mRealtimeInterface = null;
		Logger.d(TAG,"Destroying realtime view");
	}

	/**
	 * Used to flash
	 */
	private void indicateCapture() {
        mFlashAnimator.animate();
	}

	/**
	 * Creates the surface view on which camera preview is drawn
	 */
	private void initializeCaptureSurfaceView() {
		// Builds the camera preview surface; surfaceChanged, reached through the holder callback
		// added here, hands the holder to the camera when no realtime view is used.
		surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		FrameLayout.LayoutParams sfvparams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        surfaceView.setPadding(2,2,2,2);
		// Index 0 keeps the preview beneath any overlay already in vidlay, such as the flash view.
		vidlay.addView(surfaceView, 0, sfvparams);

		// vidlay's background is the frame border that alert later swaps between the normal and
		// alert drawables.
		vidlay.setBackground(frame_border);

		surfaceView.setOnTouchListener(this);


		// Interface 0 is the realtime interface; showRealtimeView can only succeed now because
		// surfaceView was just set.
		if (mCaptureConfig.getInterface() == 0)
			showRealtimeView();


	}

	private void initializeFlashView() {
		// A full-size white image starts hidden; FlashAnimator animates it through indicateCapture
		// after each captured frame.
		ImageView view = new ImageView(this);
		view.setImageResource(R.drawable.white_light);
		view.getDrawable().setAlpha(255);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		vidlay.addView(view, params);
		view.setVisibility(View.GONE);
		mFlashAnimator = new FlashAnimator(this, view);
	}

	/*
	 * Sets up and resets the capture environment
	 */
	private void initializeStitcher() {
		// Order matters: the capture mode and sensors are set before the helper is created, and
		// the orientation listener exists before configureStitcher enables it. Runs on every
		// onStart, so these objects are rebuilt each time the screen becomes visible.
		Logger.i(TAG, "initialise Stitcher");
		setCaptureMode(mCaptureConfig.getQuality());

		initializeSensors();

		initializeCaptureHelper();

		initializeFlashView();
		// Tracks whether the phone is held upright; configureStitcher enables it, and capture
		// start disables it with isLandscape forced to false.
		mOrientationListener = new OrientationEventListener(this,
				SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				isLandscape = !isPortrait(orientation);
			}
		};

		configureStitcher();
		bindGeocodingService();
		Logger.i(TAG, "initialise Stitcher ended");
	}

	// This function decides whether the device is in portrait mode(upright) or
	// not
	private boolean isPortrait(int orientation) {
		// Angles come from OrientationEventListener in degrees; 270 to 360 and 0 to 90 count as
		// upright, e.g. 45 is portrait and 180 is not. ORIENTATION_UNKNOWN (-1) falls outside both
		// ranges and counts as landscape.
		if ((orientation >= 270 && orientation <= 360)
				|| (orientation >= 0 && orientation <= 90))
			return true;
		return false;
	}

	private void playPop() {
		try {
			// A new MediaPlayer is built from the raw resource on each call; any failure only
			// skips the sound.
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/" + R.raw.pop));
			mp.prepare();
			mp.start();
			mp.setLooping(false);
		} catch (Exception e ) {
			e.printStackTrace();
		}

	}

	private void registerHeadingListener() {
		// Heading restarts from 0 and is updated at UI rate until startCaptureAfterAutofocus
		// unregisters the listener, so the value sent to stitching is the last one before the
		// capture began.
		heading = 0;
        try {
            SensorManager sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(sensorEventListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e){
            e.printStackTrace();
        }
	}



	/*
	 * Clears up the previous sensor state before a new capture
	 */
	private void resetSensor() {

		// The pitch , yaw and roll are set to zero
		mOrientationValues[0] = 0;
		// Clears the stored orientation values, restores baseYaw to its default 10 and stops the
		// handler's capture.
		mOrientationValues[1] = 0;
		mOrientationValues[2] = 0;
		baseYaw = 10;

		if (mCaptureSensorHandler != null)
			mCaptureSensorHandler.stopCapture();
	}

	private void restartStitcher(String reason) {
		// processFrames is cleared first so sensor updates stop driving the capture UI;
		// stopCaptureFlag is left as is, so unless a stop already set it the frames are discarded.
		processFrames = false;
		cleanUpAfterStoppedCapture(reason);
	}

	private void saveAngles() {
		// Concatenates each angle's toString with no separator and writes the result to a file
		// named after directoryName.
		StringBuilder angles = new StringBuilder();
		for(CaptureHelper.EulerAngle angle : captureValues) {
			angles.append(angle.toString());
		}
		PanoramaUtils.writeToFile(directoryName+"yaw.txt",angles.toString());

	}

	private void selectSensor() {
        // The handler is created once, with its fusion flag taken from the sensor setting at that
        // moment; later calls reuse it.
        if(mCaptureSensorHandler == null)
        mCaptureSensorHandler = new CaptureSensorHandler(this,
                mCaptureConfig.getSensor() == 2);


        if(mSensorManager == null) {
            mSensorManager = (SensorManager) getActivity().getSystemService(
                    Activity.SENSOR_SERVICE);
        }

		// The shared orientation values are zeroed so a new mode does not start from the old
		// readings.
		Global.mYpr[0] = 0f;
		Global.mYpr[1] = 0f;
		Global.mYpr[2] = 0f;
        int sensor = mCaptureConfig.getSensor();
        Logger.d(TAG, "selectSensor mode:" + sensor);
        // Modes: 2 fusion, 1 compass, anything else manual. Missing hardware falls down the chain
        // fusion, compass, manual, and each fallback turns off its preference.
        if (sensor == 2)
            setFusionSensor();
        else if (sensor == 1)
            setCompassSensor();
        else
            setManualSensor();
    }

    private void setAutoMode() {
        // Auto mode means fusion unless the gyroscope preference was turned off, for example by
        // setFusionSensor after finding no gyroscope; then compass.
        if(prefs.getBoolean("pref_sensor_auto_gyroscope",true))
        mCaptureConfig.setSensor(2);
        else
        mCaptureConfig.setSensor(1);
    }

	// Stores the camera FOV in the preferences when it has changed
	private void setCameraFOVInPreferences() {
		// Preferences are written only when the values differ from the stored ones, which default
		// to 51.2 and 39.4 degrees.
		double hfov = prefs.getFloat("camera_hfov", 51.2f);
		double vfov = prefs.getFloat("camera_vfov", 39.4f);

		if (camera_hFOV != hfov)
			prefs.putFloat("camera_hfov", (float) camera_hFOV);

		if (camera_vFOV != vfov)
			prefs.putFloat("camera_vfov", (float) camera_vFOV);
	}

    private void setCaptureMode(int quality) {
        // Quality 1 means photo mode; setting the switch also triggers its listener, which
        // restyles the HD controls.
        photos = quality == 1;
        if(hdSwitch!=null)
        hdSwitch.setChecked(quality == 1);
    }

	private void setCaptureUI(){
        // Sensor modes 1 and 2 get the auto-capture elements, a stop icon and coral tint; manual
        // mode gets the manual elements, the start icon and accent tint. Interface 0 reuses the
        // cached realtime interface when its class matches, interface 1 gets a new normal
        // interface on each call. Element objects are created once and reused.
        final BaseCaptureInterface captureInterface;
        if (mCaptureConfig.getSensor() != 0) {
            if (mCaptureConfig.getInterface() == 0) {
                if(mRealtimeInterface == null || !(mRealtimeInterface instanceof AutoCaptureRealtimeInterface))
                    mRealtimeInterface = new AutoCaptureRealtimeInterface(getApplicationContext(), this, mRealtimeRenderer);
                captureInterface = mRealtimeInterface;

            } else
                captureInterface = new AutoCaptureNormalInterface(getApplicationContext(), this);
            if(mAutoCaptureElements == null)
                mAutoCaptureElements = new AutoCaptureElements(this);
            mCaptureUI = mAutoCaptureElements;
            captureStartButton.setImageResource(getStopButtonDrawableId());
            updateCameraBg(R.color.coral);
        } else {
            if (mCaptureConfig.getInterface() == 0) {
                if(mRealtimeInterface == null || !(mRealtimeInterface instanceof ManualCaptureRealtimeInterface))
                    mRealtimeInterface = new ManualCaptureRealtimeInterface(getApplicationContext(), this, mRealtimeRenderer);
                captureInterface = mRealtimeInterface;
            } else
                captureInterface = new BaseCaptureInterface(getApplicationContext(), this);
            if(mManualCaptureElements == null)
                mManualCaptureElements = new ManualCaptureElements(this,mCaptureConfig.getInterface()== 0);
            mCaptureUI = mManualCaptureElements;
            captureStartButton.setImageResource(getStartButtonDrawableId());
            updateCameraBg(R.color.color_accent);
        }
        mCaptureUI.setCaptureInterface(captureInterface);
	}

	private void setCompassSensor() {
        // Does nothing when the sensor manager is missing; without both magnetometer and
        // accelerometer the compass preference is turned off and manual mode is used.
        if(mSensorManager != null) {
            Sensor magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer == null || magnetometer == null) {
                prefs.putBoolean("pref_compass_enabled", false);
                setManualSensor();
                return;
            }
                mCaptureConfig.setSensor(1);
                if (mCaptureSensorHandler != null)
                    mCaptureSensorHandler.startCompass(this);

        }
    }

	private void setFusionSensor() {
		// Relies on selectSensor having set mSensorManager first; without accelerometer or
		// gyroscope the gyroscope preference is turned off and compass mode is tried instead.
		Sensor accelerometer
		= mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        Sensor gyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (accelerometer == null || gyroscope == null) {
            prefs.putBoolean("pref_sensor_auto_gyroscope",false);
			setCompassSensor();
			return;
		}
		if (mCaptureSensorHandler != null)
			mCaptureSensorHandler.startFusion(this);

	}

	private void setManualSensor() {
		// Stops sensor tracking, records manual mode and swaps the button icon through mHandler.
		if (mCaptureSensorHandler != null)
			mCaptureSensorHandler.stop();

		mCaptureConfig.setSensor(0);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setCaptureStartButtonRes();
			}
		});

		// The first time manual mode is entered the preference is cleared and the help screen is
		// shown once, with isManualFirst passed to the dialog.
		if(prefs.getBoolean("is_manual_first_attempt",true)) {
			prefs.putBoolean("is_manual_first_attempt",false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isManualFirst = true;
                    showHelpScreen();
                }
            });

		}

	}

    private void showHelpScreen(){
        // Compass mode shows the calibration dialog; every other mode, or a missing config, shows
        // the help video.
        if (mCaptureConfig !=null && mCaptureConfig.getSensor() == 1)
            showCalibrationDialog();
        else
            showHelpVideoDialog();
    }

    private void showRealtimeView(){
        // Needs the preview surface. The GL view and renderer are created once; if the view is
        // already attached only the renderer's manual flag is refreshed. setZOrderMediaOverlay
        // places the GL surface above the camera SurfaceView, and index 0 keeps it under the other
        // stitcherFrame children.
        if(surfaceView== null)
            return;
	    if(mRealtimeView == null){
            Logger.d(TAG,"Realtime view is being created");
			mRealtimeView = new RealtimeGLSurfaceView(this);
			mRealtimeRenderer = new GLES20RealtimeRenderer(this);
            mRealtimeRenderer.setManualMode(mCaptureConfig.getSensor() == 0);
			mRealtimeView.setRenderer(mRealtimeRenderer);
            mRealtimeView.setZOrderMediaOverlay(true);
        } else if(mRealtimeView.getParent()!=null) {
            mRealtimeRenderer.setManualMode(mCaptureConfig.getSensor() == 0);
            return;
	    }
		FrameLayout.LayoutParams sfvparams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		stitcherFrame.addView(mRealtimeView,0, sfvparams);
		mRealtimeView.onResume();
    }
	/*
	 * Starts capture after the auto focus lock is done, await until the
	 * callback from manager
	 */
	private void startCapture() {
		// Capture starts only upright and after the helper exists; in sensor modes a wrong pitch
		// blinks the notice and aborts. Otherwise focus is requested and the capture continues in
		// onAutoFocus, onFocusCalled and startCaptureAfterAutofocus.
		if (!isLandscape && captureHelper != null) {
			if (captureHelper.incorrectPitch() && mCaptureConfig.getSensor() != 0) {
				if(mNotificationFragment !=null) {
                    mNotificationFragment.blink();
                }
                postAnalytics(new AppAnalytics("capture","incorrect_pitch","CaptureActivity",deviceId));
				return;
			}
			playPop();

            registerHeadingListener();

            // Cleared so the coming focus callback is accepted by onFocusCalled.
            captureStarted = false;

            mCameraHelper.handleCameraFocus(this);

			isAutoFocusing = true;
			settingLayout.setVisibility(View.GONE);
			AlriZa360App.trackEvent(this,"CaptureStart");
		}
	}

	public void setCaptureStartButtonRes() {
		captureStartButton.setImageResource(getStartButtonDrawableId());
	}

	// Shows the layout used while no capture is running
	protected void showNonCaptureLayout() {
        // Puts back the idle controls. The start listener is set again each time and ignores
        // clicks while frames are processed or focus is running, so repeated presses cannot start
        // a second capture.
        undo.setVisibility(View.GONE);
        topBar.setVisibility(View.VISIBLE);
		vidlay.setBackground(frame_border);
		captureStartButton.setImageResource(getStartButtonDrawableId());
		captureStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Logger.i(TAG,"capture start clicked processFrames:"+processFrames);
				if (!processFrames && !isAutoFocusing)
					startCapture();
			}
		});
        captureStartButton.setVisibility(View.VISIBLE);

        mModeSelectorFragment.show();

	}

	private void toggleQuality(){
		// From standard to HD: allowed when the HD preference is on or AppConfig.releaseFlag is
		// set, otherwise the buy dialog opens and onPurchaseComplete retries this after a
		// purchase. From HD back to standard is always allowed.
		if(mCaptureConfig.getQuality() == 0){
			// Check if the user has the in-app HD capture upgrade
			if(prefs.getBoolean("is_hd_capture_enabled",false) || AppConfig.releaseFlag){
				mCaptureConfig.setQuality(1);
				setCaptureMode(1);
				return;

			} else {
                HDCaptureUpgrade upgrade = new HDCaptureUpgrade(this);
                showBuyDialog(upgrade, new UpgradeBuyClickListener("hd_capture") {
                    @Override
                    public void buy(String productId) {
                        isBuy = true;
                        buyUpgrade(TAG, mPurchaseHelper, productId);
                    }
                }, TAG);

			}
		} else {
			mCaptureConfig.setQuality(0);
			setCaptureMode(0);
		}
	}


	private void unregisterHeadingListener() {
        // Removes this listener from both sensors in one call; failures are only logged.
        SensorManager sensorManager = null;
        try {
            sensorManager = (SensorManager) getSystemService(
                    Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(sensorEventListener);

        } catch (Exception e ){
            e.printStackTrace();
        }
	}

    private void updateExposureConfig(CaptureConfig config){
        // Locks exposure when auto exposure is off; toggles from the exposure button only reach
        // the camera here, at capture start, and cancelCapture releases the lock.
        Logger.d(TAG,"updateExposureConfig "+config.isAutoExposure());


        mCameraHelper.setExposureLock(!config.isAutoExposure());
    }

    private void updateFlashMode(CaptureConfig config) {
        // The flash button is hidden when the config says flash is not enabled, and the current
        // torch setting is applied either way.
        if (!config.isFlashLightEnabled()) {
            flashButton.setVisibility(View.GONE);
        }
        mCameraHelper.setFlashLight(config.isFlashLight());
    }

	private void updateUI() {
        // Interface 1 removes the realtime view and moves the preview back to the SurfaceView;
        // otherwise the realtime view is shown and the renderer receives the frame size, vertical
        // FOV and latest preview bitmap, with zero angles. The settings panel is closed in both
        // cases.
        if(mCaptureConfig.getInterface() == 1) {
            hideRealtimeViewIfVisible(true);
        }else {
            showRealtimeView();
			if(surfaceView!=null && mRealtimeRenderer!=null) {
				Logger.d(TAG, "setSurface texture ");
				RealtimeFrame frame = new RealtimeFrame(mCameraHelper.getFrameWidth(), mCameraHelper.getFrameHeight(), (float) mCameraHelper.getVFOVInDegrees(), previewBitmap, 0, 0, 0);
				mRealtimeRenderer.setSurfaceTexture(frame);
			}
        }
        settingLayout.setVisibility(View.GONE);
    }

    private void updateWhiteBalanceConfig(CaptureConfig config){
		mCameraHelper.setWhiteBalanceLock(!config.isAutoWhiteBalance());
	}

	@Override
	public void alert(boolean isAlert) {
		// The alert drawable replaces the normal frame border while isAlert is true.
		if (isAlert)
			vidlay.setBackground(frame_border_alert);
		else
			vidlay.setBackground(frame_border);
	}

	@Override
	public void captureFirstFrame() {
		// The first frame starts the count: yawCaptured and firstFrameYaw become half the vertical
		// FOV in radians, e.g. 39.4° gives 0.344, and ready lets the next preview frame be saved.
		captureHelper.setCapturing(true);
		yawDiff = 0;
        ready = true;
			yawCaptured = firstFrameYaw = (float)Math.toRadians(camera_vFOV)/2;
			capturedFov = 0;
	}

	@Override
	// This is set every time we are ready to capture frame
	public void captureFrame() {

		// Manual mode has no sensor angle, so each frame is assumed one yawThreshold further: with
		// vFOV 39.4° the threshold is 0.344 rad and after 3 frames angleCovered is 1.031 rad.
		// Sensor modes take the steps from the helper. Either way yawCaptured adds firstFrameYaw
		// to the covered angle.
		Logger.d(TAG,"Ready yourself for picture callback");
		captureHelper.setCapturing(true);
		if (mCaptureConfig.getSensor() == 0) {
			yawDiff = yawThreshold;
            Global.angleCovered = (float)(frameCount * yawDiff);
		} else {
            yawDiff = captureHelper.getYawDiff();
            pitchDiff = captureHelper.getPitchDiff();
            rollDiff = captureHelper.getRollDiff();
        }
        ready = true;
        capturedFov = Global.angleCovered;
		yawCaptured = Global.angleCovered + firstFrameYaw;
	}

	public void captureFrameComplete() {
		// Flashes the screen, ends the helper's capturing state and updates the capture elements
		// on the main thread. Undo is offered only in sensor mode with the realtime interface and
		// more than one frame, so the first frame cannot be removed.
		indicateCapture();
		captureHelper.setCapturing(false);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCaptureUI.onCaptureComplete(captureHelper);
				if (  mCaptureConfig.getSensor() != 0 && mCaptureConfig.getInterface() == 0 && frameCount > 1)
					undo.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void captureLastFrame() {

		// Both branches do the same steps and differ only in the analytics label; setting
		// stopCaptureFlag before cleanup keeps the frames and starts stitching with a full 2π FOV.
		if (mCaptureConfig.getSensor() != 0){
            Logger.d(TAG,"capturing last frame "+Math.toDegrees(finalYaw));
			captureHelper.set360(true);
			capturedFov = 2* (float) Math.PI;
			stopCaptureFlag = true;
			processFrames = false;
			cleanUpAfterStoppedCapture("last_frame_auto");

		} else {
			captureHelper.set360(true);
			capturedFov = 2* (float) Math.PI;
			stopCaptureFlag = true;
			processFrames = false;
			cleanUpAfterStoppedCapture("last_frame_manual");
		}
	}

	public void checkSpace() {
		// If there is no media card
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& !Environment.getExternalStorageState().equals(
						Environment.MEDIA_REMOVED)) {
			mDialogHandler.sendEmptyMessage(R.integer.dialog_mounted_media);
		} else {
            try {
                if(!DeviceUtils.hasEnoughFreeSpace()) {
                    mDialogHandler.sendEmptyMessage(R.integer.dialog_no_space);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	@Override
	public void finish() {
		super.finish();
		// Slides the screen out to the bottom on every finish.
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	/**
	 * The plain View form of findViewById, which the AndroidAnnotations subclasses need to be
	 * HasViews.
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public void finishCapture() {
		// Converts the covered angle to degrees and adds one frame's FOV unless that would reach
		// 360: 59.1° covered plus 39.4° gives 98.5°, while 2π gives 360 untouched. The result is
		// then kept between the frame FOV and 360.
		float pano_fov = (float) Math.toDegrees(capturedFov);
		if (pano_fov + current_fov < 360) {
			pano_fov += current_fov;
		}
		if(pano_fov < 0)
			pano_fov = (float)current_fov;
		if(pano_fov > 360)
			pano_fov = 360f;
		double duration = 0;

		// Duration is elapsed seconds minus 0.75 s per frame after the first, floored at 0; e.g.
		// 20 s with 10 frames gives 20 − 6.75 = 13.25 s.
		if (captureEndTime!=null && captureStartTime!=null) {
			duration  = (captureEndTime.getTime() - captureStartTime.getTime()) / 1000.0;
			duration = duration - ( 0.75 * (frameCount - 1));
			if(duration<0)
				duration = 0;
        }

        // The STITCH action tells PanoramasActivity to stitch the frames described by the RawFrame
        // extra; start and end times are added only when set.
        Intent i = new Intent(getApplicationContext(),
                PanoramasActivity.class);
        i.setAction("com.melrodor.android360.stitcher.action.STITCH");
        i.putExtra("is_from_camera",true);
        i.putExtra("fragment", 0);
		RawFrame frame = new RawFrame();
        frame.setFileTime(fileTime);
        frame.setThumbPath(directoryName+ "frame0.jpg");
        frame.setLat(iLat);
        frame.setLng(iLng);
        frame.setYaw(baseYaw);
        frame.setPitch(0f);
        frame.setRoll(0f);
        frame.setFov(pano_fov);
        frame.setCaptureTime((float) duration);
		frame.setSensorType(mCaptureConfig.getSensor());
		if(mCaptureConfig.getQuality() == 0)
			frame.setMode("frames");
		else
            frame.setMode("photos");
        if(mCaptureConfig.getInterface() == 0)
            frame.setInterfaceType("realtime");
        i.putExtra("com.melrodor.android360.models.RawFrame", frame);
		i.putExtra("exposure_lock_used", !mCaptureConfig.isAutoExposure());
        if(captureStartTime!=null)
			i.putExtra("capture_start_time",captureStartTime.getTime());
		if(captureEndTime!=null)
			i.putExtra("capture_end_time",captureEndTime.getTime());
		i.putExtra("pose_heading_degrees",heading);

		// The record is stored before the stitch screen opens, and capture_count grows by one per
		// finished capture.
		addRawFrameToDatabase(frame);

        int captureCount = prefs.getInt("capture_count",0);
		prefs.putInt("capture_count",captureCount+1);

        startActivity(i,true);
		// pano_fov equals 360 only through the clamp or a covered angle of 2π, and that selects
		// the 360 event names.
		AlriZa360App.trackEvent(this, pano_fov == 360 ? "CaptureDone360" : "CaptureDone");
        postAnalytics(new AppAnalytics("capture", pano_fov == 360 ? "done360" : "done", "CaptureActivity", frameCount, deviceId));

	}
	@Override
	public Activity getActivity() {
		return this;
	}
	@Override
	public int getCaptureState() {
		return captureHelper.getCaptureState();
	}

	@Override
	public float getFOV() {
		return (float) camera_vFOV;
	}


	@Override
	public int getFrameCount() {
		return frameCount;
	}

	@Override
	public int getFrameHeight() {
		return mCameraHelper.getFrameHeight();
	}

	@Override
	public int getFrameWidth() {
		return mCameraHelper.getFrameWidth();
	}

	@Override
	public Bitmap getPreviewBitmap() {
		return previewBitmap;
	}

	/**
	 * Subclasses can override these three icons; here the disabled and normal start icons are the
	 * same drawable.
	 */
	protected int getStartButtonDisabledDrawableId() {
		return R.drawable.icons_camera;
	}

	protected int getStartButtonDrawableId() {
		return R.drawable.icons_camera;
	}

	protected int getStopButtonDrawableId() {
		return R.drawable.ic_stop_white_24dp;
	}

	@Override
	public double getVFOVInDegrees() {

		return  mCameraHelper.getVFOVInDegrees();
	}

	@Override
	public float getYawCaptured() {
		return yawCaptured;
	}

    @Override
    public void hideCaptureNotification() {
        mNotificationFragment.hideAll();
    }

	protected void hideNonCaptureLayout() {
        // Hides the idle controls for capture. The orientation listener is turned off with
        // isLandscape forced to false, so the guidance does not treat the phone as sideways while
        // capturing.
        topBar.setVisibility(View.GONE);
        if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.disable();
            isLandscape = false;
        }
		settingLayout.setVisibility(View.GONE);
        mNotificationFragment.hideAll();
        mModeSelectorFragment.hide();
	}

	public void initializeCaptureHelper() {
		// A new helper is seeded with the current yawThreshold and reset to the same default yaw
		// of 10 that resetSensor restores.
		captureHelper = new CaptureHelper(yawThreshold, 0.25, 0.0, false);
		captureHelper.reset(10, 0f, 0f);
	}

    protected void initializeNativeProcessor() {
        // Prepares one capture: the timestamp, formatted in UTC, names both the frame directory
        // and the RawFrame file time; the FOV is refreshed and stored, and the photo index
        // restarts at 0. onFocusCalled runs this once per capture.
        String pattern = "dd-MM-yyyy hh.mm.ss";
        DateFormat df = new SimpleDateFormat(pattern, Locale.US);
        df.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        fileTime = df.format(new Date());
        directoryName = PanoramaUtils.getDirectoryName(fileTime);

        current_fov = getStitcherFOV();
        setCameraFOVInPreferences();
        photoCount = 0;
    }


	protected void initializeResources() {
        // Must run after setContentView and after mCaptureConfig exists, since the white-balance
        // visibility and the listeners read the config. Flash toggles reach the camera at once,
        // while exposure and white-balance toggles only change the config until
        // startCaptureAfterAutofocus applies them.
        Logger.i(TAG,"Initialize resources start");
		settingLayout = findViewById(R.id.settings_layout);
		frame_border = getResources().getDrawable(R.drawable.bg_capture_frame);
		frame_border_alert = getResources().getDrawable(R.drawable.bg_capture_frame_alert);

		captureStartButton = (ImageButton) findViewById(R.id.capture_start_button);
        topBar = findViewById(R.id.top_bar);
		flashButton = (ImageButton) findViewById(R.id.flashlight);
		flashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCaptureConfig.setFlashLight(!mCaptureConfig.isFlashLight());
                ImageButton button = (ImageButton )v;
                button.setImageResource(mCaptureConfig.isFlashLight()? R.drawable.ic_flash_on_white_24dp: R.drawable.ic_flash_off_white_24dp);
                mCameraHelper.setFlashLight(mCaptureConfig.isFlashLight());
			}
		});
		((ImageButton)findViewById(R.id.exposure)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCaptureConfig.setAutoExposure(!mCaptureConfig.isAutoExposure());
				((ImageButton) view).setImageResource(mCaptureConfig.isAutoExposure()? R.drawable.ic_exposure_auto_white_24dp : R.drawable.ic_exposure_locked_white_24dp);
			}
		});
		ImageButton whiteBalanceButton = (ImageButton)findViewById(R.id.white_balance);
        if(mCaptureConfig.isAutoWhiteBalanceEnabled())
		    whiteBalanceButton.setVisibility(View.VISIBLE);
        else
            whiteBalanceButton.setVisibility(View.GONE);
		whiteBalanceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCaptureConfig.setAutoWhiteBalance(!mCaptureConfig.isAutoWhiteBalance());
				((ImageButton) view).setImageResource(mCaptureConfig.isAutoWhiteBalance()? R.drawable.ic_wb_auto_white_24dp : R.drawable.ic_wb_auto_locked_white_24dp);
			}
		});
		((ImageButton)findViewById(R.id.capture_help)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTutorial(v);
				settingLayout.setVisibility(View.GONE);
			}
		});


		undo = findViewById(R.id.capture_undo);

		undo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undo rolls back the latest frame everywhere it was recorded: helper state,
				// stored angle, realtime thumbnail, auto elements, file and counters. The button
				// hides again when one frame is left.
				captureHelper.resetToPrev();
                captureValues.remove(captureValues.size()-1);
                if(mRealtimeInterface != null && mRealtimeInterface instanceof AutoCaptureRealtimeInterface)
                    ((AutoCaptureRealtimeInterface)mRealtimeInterface).removeLastFrame();
                if (mAutoCaptureElements != null)
                  mAutoCaptureElements.undo();
                // Frame files are numbered from 0, so the newest one is frame{frameCount-1}.jpg;
                // it is deleted before the count goes down.
                PanoramaUtils.deleteFrame(frameCount - 1,directoryName);
                frameCount--;
                // In photo mode the photo index steps back too, so the next picture reuses the
                // deleted file's name.
                if(photos)
                    photoCount--;
				if (frameCount == 1)
					v.setVisibility(View.GONE);
			}
		});

        ((ImageButton) findViewById(R.id.capture_settings)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (settingLayout.getVisibility() == View.GONE)
					settingLayout.setVisibility(View.VISIBLE);
				else
					settingLayout.setVisibility(View.GONE);
			}
		});

        hdSwitch = (SwitchCompat)findViewById(R.id.hd_mode);

        // Only restyles the switch and the HD button; it also fires when setCaptureMode changes
        // the switch in code.
        hdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                hdSwitch.setTrackTintList(ColorStateList.valueOf(Color.parseColor(checked ?"#EEFBFD" : "#6100a04c" )));
                hdSwitch.setThumbTintList(ColorStateList.valueOf(Color.parseColor(!checked ?"#21D379" : "#EEFBFD" )));
                hdButton.setBackgroundResource(checked ?R.drawable.background_accent_rounded : R.drawable.background_black_rounded );

            }
        });
        findViewById(R.id.close1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        hdButton = findViewById(R.id.hd_button);
        // The HD button, not the switch, changes quality through toggleQuality.
        hdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleQuality();
            }
        });

        ShimmerLayout shimmerLayout = (ShimmerLayout) findViewById(R.id.shimmer_view_container);
        // The shimmer runs only while HD capture is not unlocked.
        if(!prefs.getBoolean("is_hd_capture_enabled",false))
        shimmerLayout.startShimmerAnimation();

		((ImageButton) findViewById(R.id.capture_gallery_id)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGallery(v);

			}
		});
        stitcherFrame = (FrameLayout) findViewById(R.id.stitcher_frame);
        vidlay = (FrameLayout) findViewById(R.id.stitcher_vidlay);
        // Both fragments come from the layout and are used without null checks later, so the
        // layout must contain them.
        mNotificationFragment = (CaptureNotificationFragment) getSupportFragmentManager().findFragmentById(
                R.id.capture_notification_fragment);
        mModeSelectorFragment = (CaptureModeSelectorFragment) getSupportFragmentManager().findFragmentById(
                R.id.capture_mode_selector);

        Logger.i(TAG,"Initialize resources end");
	}

	public void initializeSensors() {
		// Initialize the Sensor Handler
        selectSensor();
	}

	/*
	 * Called when the stitcher has captured 360 degree frames.
	 */
	@Override
	public void on360Complete(float[] mYpr, float fov) {
        // Keeps the final orientation, stores the last yaw as the covered angle minus one yaw
        // step, and tells the helper the next frame is the last.
        mOrientationValues[1] = mYpr[1];
		mOrientationValues[2] = mYpr[2];
		mOrientationValues[0] = mYpr[0];
		finalYaw = fov - captureHelper.getYawDiff();

			captureHelper.setLastFrame();

		Logger.i(TAG, "on360complete");


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, "onActivityResult");

		// Purchase results are forwarded only when isBuy was set by the buy dialog.
		if (mPurchaseHelper!=null && isBuy)
			mPurchaseHelper.handleActivityResult(requestCode, resultCode, data);

	}
	// Called once the camera has tried to focus; the capture continues from here
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Success and failure both continue the capture; onFocusCalled decides what happens.
		onFocusCalled(success);
	}

	@Override
	public void onBackPressed() {

		// During a capture, back cancels it and keeps the screen open; otherwise the screen
		// closes, going to the start screen when opened from the notification.
		if (processFrames) {
            AlriZa360App.trackEvent(this,"CaptureCancel");
			restartStitcher("back");
		} else {
			super.onBackPressed();
            if (isFromNotification)
                showStart();
            else
            finish();
            postAnalytics(new AppAnalytics("capture","back_press","CaptureActivity",frameCount,AppConfig.cachedEmail));
		}
	}
	@Override
	public void onCameraOpened(boolean isRecording) {
		Logger.i(TAG, "on camera opened " + isRecording);
		// An opened camera goes on to a parameter update whose result arrives in
		// onCameraParametersUpdated; otherwise the camera-initialize failure dialog is shown
		// through onSurfaceInitialized(0).
		if(isRecording){
			mCameraHelper.handleCameraUpdateParams();
		} else {
			onSurfaceInitialized(0);
		}

	}
	@Override
	public void onCameraParametersUpdated(int param) {
		Logger.i(TAG, "onCameraParams updated");
		onSurfaceInitialized(param);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "onCreate started");
		// The title and fullscreen flags are set before super.onCreate and setContentView, while
		// window features can still be requested, and the screen is kept on.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// Privacy notice, tutorial and permissions are checked in that order; each missing step
		// opens its own screen and finishes this one before any capture state is created.
		if (!prefs.getBoolean("is_privacy_alert_shown", false)) {
			startActivity(new Intent(this, StartActivity.class));
			finish();
			return;
		}

		if (!prefs.getBoolean("hasSeenTutorial", false)) {
			prefs.putBoolean("hasSeenTutorial", true);
			startActivity(new Intent(this, HelpVideoActivity.class).putExtra("sony_capture",isSony));
			finish();
			return;
		}

		if (!hasPermissions(PERMISSIONS_CAPTURE)) {
			startActivity(new Intent(this,CameraPermissionsActivity.class).putExtra("sony_capture",isSony));
			finish();
			return;
		}

		// A one-time analytics event on versions below M, where permissions are granted at
		// install.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !prefs.getBoolean("is_permission_tracking_sent", false)) {
			prefs.putBoolean("is_permission_tracking_sent",true);
			AlriZa360App.trackEvent(this,"NoCameraPermissionsActivityDummy");
		}

        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        } catch (Exception e){
            e.printStackTrace();
        }
        mPurchaseHelper = PurchaseHelper.getInstance(this,this);

        setCaptureContent();
        mCaptureConfig = new CaptureConfig(getApplicationContext());
        // Launched from the notification action, back leads to the start screen instead of just
        // closing.
        if ("com.melrodor.android360.notification.CaptureActivity".equals(getIntent().getAction()))
            isFromNotification = true;
        initializeResources();
		// The camera helper is created last; the camera itself is opened in onStart.
		mCameraHelper = new CameraHelper(this,this);
		Logger.i(TAG, "onCreate finished");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mPurchaseHelper!=null)
			mPurchaseHelper.destroy();
	}





	@Override
	public void onDismiss(DialogInterface dialog) {

		// Brings back the notices that the calibration and help dialogs hid.
		if (mNotificationFragment != null)
			mNotificationFragment.showNotifications();
	}
	public void onFocusCalled(boolean success) {
        Logger.i(TAG,"onFocus called myTid:"+android.os.Process.myTid()+" success "+success+" isMain:"+(Looper.myLooper() == Looper.getMainLooper()));
            // Only the first callback after startCapture is acted on. The capture directory and
            // FOV are prepared here, and a failed focus clears isAutoFocusing at once, but the
            // capture starts either way, posted to the main thread.
            if(!captureStarted) {
                captureStarted = true;
                initializeNativeProcessor();
                Logger.i(TAG, "Outside initializeNativeProcessor");
                if (!success)
                    isAutoFocusing = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startCaptureAfterAutofocus();
                    }
                });
        }

	}

    public void onFrameCaptured(){

        // Counts the frame on the calling thread, then posts the completion UI.
        frameCount++;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    captureFrameComplete();
                }
            });

    }



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
        // Ignored until the selector is enabled and when the same position is chosen again.
        // Position 0 is auto (fusion or compass from preferences), 1 is manual; then the sensor is
        // reselected and the realtime view refreshed.
        Logger.i(TAG,"onItemSelected "+position);
		if (mEnableModeSelector && spinnerIndex != position) {
			spinnerIndex = position;
			switch (position) {
			case 0:
                setAutoMode();
				break;
			case 1:
				mCaptureConfig.setSensor(0);
				break;
			default:
				break;
			}

			selectSensor();
            updateUI();
        }
	}
	// Volume up stops a running capture, volume down presses the start button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Events are consumed only when acted on; otherwise the default volume handling runs.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (processFrames) {
				stopCapture("volume_up");
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (captureStartButton != null) {
				captureStartButton.performClick();
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	@Override
	public void onPause() {
		Logger.w(TAG, "onPause");
		super.onPause();

	}
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
        // Saves the JPEG bytes as frame<photoCount>; the index only advances after a successful
        // write. Then a half-size preview is decoded and the EXIF tag added on a separate thread.
        Logger.i(TAG,"Picture callback called");
        final String filename = directoryName + "/frame" + photoCount
                + ".jpg";
        try {
            FileOutputStream fos = new FileOutputStream(
                    filename);
            fos.write(data);
            fos.close();
            photoCount++;
        } catch (FileNotFoundException e) {

            Logger.i(TAG,
                    "File not found: " + e.getMessage());
        } catch (IOException e) {
            Logger.i(TAG,
                    "Error accessing file: " + e.getMessage());
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            previewBitmap= BitmapFactory.decodeFile(filename,options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                ExifInterface exifInterface;
                try {
                    exifInterface = new ExifInterface(filename);
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION,Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
                    exifInterface.saveAttributes();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
        Logger.i(TAG,"Pitchdiff "+pitchDiff+" yawdiff "+yawDiff);
        // Taking a picture stops the camera preview, so it is restarted on the SurfaceView holder
        // when no realtime view exists, otherwise on the texture saved by setSurfaceTexture,
        // before the frame is counted.
        if(mRealtimeView == null && surfaceView != null)
            mCameraHelper.setPreviewHolder(surfaceView.getHolder(),this);
        else
            mCameraHelper.setPreviewTexture(mSurfaceTexture,this);
        onFrameCaptured();


    }
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
        // Clearing ready before processing means one request handles one frame. The buffer is
        // always returned to the camera, because with callback buffers frames are dropped when no
        // buffer is free.
        if(ready) {
            ready = false;
            processFrame(data);
        }
        mCameraHelper.addCallbackBuffer(data);

	}
	@Override
	public void onPurchaseComplete(String mPurchaseSina, String mPackageName,
								   long mPurchaseTime, String orderId, String token) {


		// Only a purchase started from this screen continues: the base handling runs and then
		// toggleQuality is retried.
		if(isBuy) {
			super.onPurchaseComplete(mPurchaseSina, mPackageName, mPurchaseTime,
					orderId, token);
			toggleQuality();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.w(TAG, "onResume");



	}




	@Override
	public void onSensorAccuracyLow() {

		// Only interrupts the first four frames of a running capture; showCalibrationDialog also
		// cancels that capture.
		if (frameCount < MAX_FRAMES_FOR_CALIBRATION && processFrames) {
			showCalibrationDialog();
		}
	}
	@Override
	public void onSensorCrash() {

	}

	@Override
	public void onSensorReady(float angle) {
		// The handler's starting angle replaces the default yaw and resets the helper to it.
		baseYaw = angle;
		Logger.i(TAG, "Sensor ready called " + baseYaw);

			captureHelper.reset(baseYaw, 0, 0);

	}
	@Override
	protected void onStart() {
		super.onStart();
		Logger.w(TAG, "onStart");

		AlriZa360App.trackEvent(this, "CaptureActivity");

		// Opens the camera, whose result arrives in onCameraOpened, and then rebuilds the stitcher
		// on every start.
		if (mCameraHelper != null)
			mCameraHelper.handleCameraOpen();
		if (stitcherFrame != null)
			stitcherFrame.setVisibility(View.VISIBLE);
		if (vidlay != null)
			vidlay.setVisibility(View.VISIBLE);

			initializeStitcher();

		// One-shot help flags are consumed here; isFirstLaunch is true only on the first start,
		// since the preference is cleared right after it is read.
		if (prefs.getBoolean("show_calibrate_help", false)) {
			prefs.putBoolean("show_calibrate_help", false);
			showCalibrationDialog();
		}

		if (prefs.getBoolean("show_capture_help", false)) {
			prefs.putBoolean("show_capture_help", false);
			showHelpVideoDialog();
		}
        isFirstLaunch = prefs.getBoolean("is_catpure_first_launch",true);
        prefs.putBoolean("is_catpure_first_launch",false);

		Logger.i(TAG, "onResume finished");

	}
	@Override
	protected void onStop() {
		Logger.w(TAG, "onStop");

		// The camera is released before the views are removed; spinnerIndex -1 lets the next mode
		// selection apply again.
		if (mCameraHelper != null)
			mCameraHelper.release();

		if (stitcherFrame != null)
			stitcherFrame.setVisibility(View.INVISIBLE);

        if(mCaptureUI != null)
            mCaptureUI.hideElements();
        spinnerIndex = -1;

        // Cleans up Rendering surface and resources

		destroyStitcher();
		super.onStop();

	}
	// Handles the camera initialization result on the main thread
	public void onSurfaceInitialized(final int success) {
		// Results are handled on the main thread: 0 shows the camera-initialize failure dialog, 1
		// the parameters failure dialog, any other value finishes setup.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Logger.i(TAG, "surfaceInitialised success  = "+ success);
				if (success == 0)
					mDialogHandler.sendEmptyMessage(R.integer.dialog_camera_initialize);
				else if (success == 1)
					mDialogHandler.sendEmptyMessage(R.integer.dialog_capture_params_not_set);
				else
					surfaceInitializationComplete();
			}
		});
	}

	@Override
	public void onSurfaceReady() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The border thumbnail is added once per realtime view. Its height is the
				// on-screen width times frame width over frame height, since the frame is shown
				// rotated: 400 px wide with a 1280×720 frame gives 711 px.
				if(mRealtimeRenderer !=null && surfaceView!=null && borderView == null) {
					borderView = new ImageView(CaptureActivity.this);
                    int displayWidth = mRealtimeRenderer.getFrameWidthOnScreen();
					Logger.d(TAG, "Frame width on screen " + displayWidth);
					int displayheight = (int)(displayWidth * (((float)mCameraHelper.getFrameWidth())/mCameraHelper.getFrameHeight()));
                    FrameLayout.LayoutParams sfvparams = new FrameLayout.LayoutParams(
                            displayWidth, displayheight, Gravity.CENTER);
                    borderView.setImageResource(R.drawable.bg_border_image_thumb);
                    stitcherFrame.addView(borderView,sfvparams);
                }
			}
		});
	}
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN)
        {
            // When capture is in progress, the settings layout must not show.
            if (!processFrames)
            settingLayout.setVisibility(View.GONE);

        }
        // Every touch on the preview is consumed.
        return true;
    }
	public void processFrame(byte[] frame){



        // The frame's angle step is recorded and the helper receives the current orientation
        // before the image is saved. Photo mode returns early and counts the frame later in
        // onPictureTaken; otherwise the preview buffer is saved here and counted at once.
        captureValues.add(new CaptureHelper.EulerAngle((float) yawDiff, (float) pitchDiff, (float) rollDiff));
        captureHelper.setCaptureValues(mOrientationValues[0],mOrientationValues[1],mOrientationValues[2]);
        if(photos) {
            Logger.d(TAG,"Picture callback calls started");
            mCameraHelper.takePicture(this);
            return;
        }
        convertPreviewFrameToBitmap(frame);
        onFrameCaptured();

	}
    protected void setCaptureContent(){
        setContentView(R.layout.activity_stitcher);
    }

    @Override
	public void setSensorValues(float[] val) {
        // Expects at least three values; each reading is copied, passed to the helper, then drives
        // the 360 check and the UI update.
        mOrientationValues[0] = val[0];
        mOrientationValues[1] = val[1];
        mOrientationValues[2] = val[2];
		if (captureHelper != null)
			captureHelper.setCurrentValues(mOrientationValues[0],mOrientationValues[1],mOrientationValues[2]);

        checkFor360();
        frameCaptureCheck();
	}

	@Override
	public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
		Logger.d(TAG,"setSurfaceTexture");
		// Kept so onPictureTaken can restart the preview on this texture after a picture.
		mSurfaceTexture = surfaceTexture;
		mCameraHelper.setPreviewTexture(surfaceTexture,this);
	}
	public void showCalibrationDialog() {
		// Pending fragment transactions are run first so isAdded is accurate and the dialog is not
		// added twice. A running capture is cancelled.
		if (mNotificationFragment != null)
			mNotificationFragment.hideNotifications();

			if (mCalibrateDialogFragment == null)
				mCalibrateDialogFragment = new CalibrateDialogFragment();
			try {
				getSupportFragmentManager().executePendingTransactions();
				if (!mCalibrateDialogFragment.isAdded()) {
					showDialogFragment(mCalibrateDialogFragment, "CaptureCalibrateDialogFragment");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		if (processFrames) {
			restartStitcher("calibrate");
		}

	}

	@Override
	public void showCaptureNotification(int type) {

		mNotificationFragment.show(type);


	}

    @Override
    protected boolean showDialogFragment(int id) {
        // Ids the base class does not handle get a CaptureDialogFragment tagged with its name,
        // e.g. CaptureDialogFragment_NoSpace; the method reports true either way.
        if(!super.showDialogFragment(id)) {
            CaptureDialogFragment dialogFragment = CaptureDialogFragment.newInstance(id);
            showDialogFragment(dialogFragment,"CaptureDialogFragment"+CaptureDialogFragment.getDialogName(id));
        }
        return true;
    }


    public void showGallery(View v) {
			try {
				showPanoramas();

			} catch (Exception e) {
				e.printStackTrace();
			}
	}



    public void showHelpVideoDialog() {
        if (mNotificationFragment != null)
            mNotificationFragment.hideNotifications();

        try {
        	// The first-manual flag goes to the dialog once and is then cleared.
        	showDialogFragment(new HelpVideoDialogFragment(),"HelpVideoDialogFragmentCaptureActivity",isManualFirst);
        	if(isManualFirst)
        		isManualFirst = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void showPanoramas() {
		// Opens the gallery through an implicit action intent, marked as coming from the camera.
		Intent i = new Intent("com.melrodor.android360.activities.PanoramasActivity");
		i.putExtra("is_from_camera",true);
		startActivity(i);

	}

	public void showSonyStart() {
		// Returns to a start screen with the activities above it cleared, then closes this screen.
		Intent i = new Intent();
		i.setClass(getApplicationContext(), StartActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("sony_capture", true);
		startActivity(i);
		finish();
	}

	public void showTutorial(View v) {
       showHelpScreen();
	}

    public void startCaptureAfterAutofocus() {
        // The capture begins only here: the timer starts, counters and angles reset, processFrames
        // turns on, the heading is frozen and the handler starts tracking. Fusion mode restarts
        // angleCovered at 0.
        postAnalytics(new AppAnalytics("capture","start","CaptureActivity",deviceId));
    	captureStartTime = new Date();
        frameCount = 0;
        captureValues.clear();
        processFrames = true;
        unregisterHeadingListener();
        Logger.d(TAG,"heading:"+heading);
        Logger.d(TAG, "startCaptureAfterAutofocus framesave");
		if (mCaptureSensorHandler != null) {
			mCaptureSensorHandler.startCapture();
		}
        if(mCaptureConfig.getSensor() == 2)
            Global.angleCovered = 0f;

        // Threshold is half the vertical FOV in manual mode and 0.3 of it otherwise; with 39.4°
        // (0.688 rad) that is 0.344 rad manual or 0.206 rad with sensors.
        double camera_fov = Math.toRadians(getStitcherFOV());

        if(mCaptureConfig.getSensor() == 0)
            yawThreshold = camera_fov * 0.5;
        else
            yawThreshold = camera_fov * 0.3;
        // Sends the state machine an approximate value to work with
        if(mRealtimeRenderer!=null)
            mRealtimeRenderer.setYawThreshold(yawThreshold);
        captureHelper.setYawThreshold(yawThreshold);
        // Locks, layout, capture UI and finally isAutoFocusing are updated in that order, so the
        // start button stays blocked until the capture UI is up.
        updateExposureConfig(mCaptureConfig);
        updateWhiteBalanceConfig(mCaptureConfig);
        hideNonCaptureLayout();
        setCaptureUI();
        mCaptureUI.showElements(captureHelper);
        isAutoFocusing = false;
	}
	// The steps to be carried out when the capture sequence must be
	// stopped by the user
	@Override
	public void stopCapture(String endMode) {
		// With at least one frame the capture is kept and stitched, and touches on the preview are
		// dropped; with none it is cancelled under the label frame_ plus the end mode, e.g.
		// frame_volume_up.
		if (frameCount >= 1) {
			stopCaptureFlag = true;
			processFrames = false;
			if (surfaceView != null)
				surfaceView.setOnTouchListener(null);
            cleanUpAfterStoppedCapture(endMode);
		} else
			restartStitcher("frame_" + endMode);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.d(TAG, "surfaceChanged:" + holder);
		// Only the plain SurfaceView preview uses the holder, and not while the helper reports
		// state 7.
		if (mCameraHelper!=null && mRealtimeView ==null && captureHelper!=null && captureHelper.getCaptureState() != 7 ){
            mCameraHelper.setPreviewHolder(holder, this);
		}
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder){

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void surfaceInitializationComplete() {

        // Runs once the camera is ready: the preview surface and realtime view are built, flash
        // and capture mode applied, and the renderer seeded with the frame size and FOV.
        initializeCaptureSurfaceView();
		updateFlashMode(mCaptureConfig);
        setCaptureMode(mCaptureConfig.getQuality());
		if(mCaptureConfig.getInterface() == 0) {
			if(mRealtimeRenderer!=null) {
				RealtimeFrame frame = new RealtimeFrame(mCameraHelper.getFrameWidth(), mCameraHelper.getFrameHeight(), (float) mCameraHelper.getVFOVInDegrees(), previewBitmap, 0, 0, 0);
				Logger.d(TAG, frame.toString());
				if (previewBitmap != null)
					Logger.d(TAG, previewBitmap.getWidth() + "x" + previewBitmap.getHeight());
				mRealtimeRenderer.setSurfaceTexture(frame);
			} else {
				Logger.d(TAG,"mRealtimeRenderer null");
			}
		}
        ArrayList<Integer> unavailableModes = new ArrayList<>();
        // The auto entry (mode 0) is removed when both the gyroscope and compass preferences are
        // off.
        if(!prefs.getBoolean("pref_sensor_auto_gyroscope",true) && !prefs.getBoolean("pref_compass_enabled",true)) {
            unavailableModes.add(0);

        }
        mModeSelectorFragment.removeModes(unavailableModes);
            // The selector is enabled and spinnerIndex set before the initial selection, so the
            // matching onItemSelected callback is skipped as a repeat. A stored sensor type of 0
            // selects manual (index 1), anything else auto.
            mEnableModeSelector = true;
            if (prefs.getInt("capture_sensor_type", 2) == 0) {
                spinnerIndex = 1;
            } else
                spinnerIndex = 0;
            mModeSelectorFragment.setInitialSelection(spinnerIndex);
        updateUI();

	}

	public void updateCameraBg (int color) {
        // Resolves the colour resource and tints the button only when it is a
        // FloatingActionButton.
        color = getResources().getColor(color);
        if (captureStartButton != null && captureStartButton instanceof FloatingActionButton) {
            FloatingActionButton floatingActionButton = (FloatingActionButton) captureStartButton;
            floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(color));
        }

	}

	/**
	 * This function handles updates of status and messages before capture.
	 */
	protected void updatePreCaptureUI() {
        // Notices in order of priority: focusing 6, stopping 0, settings open 1. Then upright
        // gives 1 and landscape 3, which also clears processFrames; in sensor modes a bad pitch
        // overrides with 2 and the disabled icon. Only message 1 gets the accent tint, e.g.
        // upright with bad pitch shows 2 in coral.
        int messageId;
		if (isAutoFocusing) {
            mNotificationFragment.show(6);
			return;
		} else if (stopCaptureFlag) {
            mNotificationFragment.show(0);
			return;
		} else if (settingLayout.getVisibility() == View.VISIBLE) {
            mNotificationFragment.show(1);
			return;
		}
		if (isLandscape) {
			processFrames = false;

			if (preCaptureMessage != PRECAPTURE_HOLD_UPRIGHT) {
				preCaptureMessage = PRECAPTURE_HOLD_UPRIGHT;
				captureStartButton
						.setImageResource(getStartButtonDisabledDrawableId());
			}
            messageId = 3;
		} else {
			if (preCaptureMessage == PRECAPTURE_HOLD_UPRIGHT) {
				preCaptureMessage = PRECAPTURE_PRESS_START;
				captureStartButton.setImageResource(getStartButtonDrawableId());
			}
            messageId = 1;
		}
		if (mCaptureConfig.getSensor() != 0) {
			if (captureHelper.incorrectPitch()) {
				if (preCaptureMessage != PRECAPTURE_HOLD_UPRIGHT) {
					preCaptureMessage = PRECAPTURE_HOLD_UPRIGHT;
					captureStartButton
							.setImageResource(getStartButtonDisabledDrawableId());
				}
	            messageId = 2;
			} else if (preCaptureMessage != PRECAPTURE_PRESS_START) {
				preCaptureMessage = PRECAPTURE_PRESS_START;
				captureStartButton.setImageResource(getStartButtonDrawableId());
			}
		}
		updateCameraBg(messageId == 1 ? R.color.color_accent : R.color.coral);

		mNotificationFragment.show(messageId);


    }
	/**
	 * Hooks of the older capture flow that the AndroidAnnotations subclasses still wrap. The
	 * current flow makes its thumbnails in the capture interfaces and asks for no user name, so
	 * there is nothing left to do in them.
	 */
	public void generateFrameThumbnails() {
	}

	public void onNativeThumbnailsGenerated() {
	}

	public void showUsernameDialog() {
	}

    /**
     * Shows the storage and camera failure dialogs; the id is kept in the fragment arguments so it
     * is available when the dialog is recreated.
     */
    public static class CaptureDialogFragment extends DialogFragment {

        /**
         * Tag suffix per dialog id; unknown ids give an empty suffix.
         */
        public static String getDialogName(int id){
            switch (id) {
                case R.integer.dialog_mounted_media:
                    return "_NoMedia";

                case R.integer.dialog_no_space:
                    return "_NoSpace";
                case R.integer.dialog_capture_params_not_set:
                    return "_CameraParamsFail";
                case R.integer.dialog_camera_initialize:
                    return "_CameraInitFail";
            }
            return "";
        }


        public static CaptureDialogFragment newInstance(int dialogId) {
            CaptureDialogFragment f = new CaptureDialogFragment();
            Bundle args = new Bundle();
            args.putInt("dialog_id", dialogId);
            f.setArguments(args);
            return f;
        }

        public int getDialogId(){
            return getArguments().getInt("dialog_id");
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            // Media and camera failures close the capture screen on OK, while a lack of space only
            // dismisses the dialog. Unknown ids produce an empty dialog.
            switch (getDialogId()) {
                case R.integer.dialog_mounted_media:
                    alert.setTitle(getString(R.string.dialog_unmount_sd_card_title))
                            .setMessage(getString(R.string.dialog_unmount_sd_card))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            });
                    break;
                case R.integer.dialog_no_space:
                    alert.setTitle(getString(R.string.dialog_no_space_title))
                            .setMessage(getString(R.string.dialog_no_space))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    break;
                case R.integer.dialog_capture_params_not_set:case R.integer.dialog_camera_initialize:
                alert.setTitle(getString(R.string.dialog_camera_not_initialized_title))
                        .setMessage(getString(R.string.dialog_camera_params_not_set))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                break;

            }

            return alert.create();

        }
    }
}
