/*
 * Runs the panorama capture screen: it opens the camera through CameraHelper, picks a sensor mode
 * (2 fusion, 1 compass, 0 manual), shows either a realtime GL preview or a plain SurfaceView, and
 * saves one JPEG per captured frame into a per-capture directory. Camera callbacks flow through
 * onCameraOpened and onSurfaceInitialized to surfaceInitializationComplete, which builds the
 * preview. The start button runs startCapture, then autofocus, onFocusCalled and
 * startCaptureAfterAutofocus. Sensor updates enter setSensorValues and drive the capture UI, which
 * calls captureFirstFrame or captureFrame to arm the ready flag; the next preview frame is then
 * saved. Stopping ends in finishCapture, which stores a RawFrame and opens PanoramasActivity, or
 * in cancelCapture, which deletes the frames.
 */
package com.melrodor.android360.stitcher.activities;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;

import app.features.AppConfig;
import app.features.DeviceUtils;
import fragments.CalibrateDialogFragment;
import app.fragments.HelpVideoDialogFragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.ExploreCameraActivity;
import com.melrodor.android360.activities.HelpVideoActivity;
import com.melrodor.android360.activities.PanoramasActivity;
import com.melrodor.android360.activities.StartActivity;
import com.melrodor.android360.fragments.explore.ExploreFragment;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.melrodor.android360.stitcher.CaptureHelper;
import com.melrodor.android360.stitcher.CaptureHelper.EulerAngle;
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

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the listener for its own camera, surface, sensor, renderer, dialog and capture-UI
 * callbacks, so most state changes arrive through overridden interface methods rather than through
 * explicit wiring.
 */
public class CaptureFragment extends ExploreFragment implements OnTouchListener, 
        ISensorListener, ICaptureUIListener,
        AdapterView.OnItemSelectedListener, DialogInterface.OnDismissListener,
        IRealtimeRendererListener,CameraHelper.Callback,
        Camera.PreviewCallback, Camera.PictureCallback, Camera.AutoFocusCallback,
        SurfaceHolder.Callback{
    private static final String TAG = "CaptureFragment";

    /**
     * Two pre-capture hint states that updatePreCaptureUI switches between: ask the user to hold
     * the phone upright, or invite them to press start.
     */
    private static final int PRECAPTURE_HOLD_UPRIGHT = 0;
    private static final int PRECAPTURE_PRESS_START = 1;

    /**
     * onSensorAccuracyLow opens the calibration dialog only while a capture is running and fewer
     * than 4 frames have been taken.
     */
    private static final int MAX_FRAMES_FOR_CALIBRATION = 4;

    /**
     * checkFor360 needs strictly more than 5 frames, so at least 6, as well as more than a full
     * turn of covered angle.
     */
    private static final int MIN_FRAME_COUNT_FOR_360 = 5;

    /**
     * Forwarded as the "sony_capture" extra whenever onActivityCreated redirects to the tutorial
     * or the permission screen.
     */
    protected boolean isSony = false;

    private SurfaceView surfaceView;

    private FrameLayout vidlay;

    private View settingLayout;

    private View topBar;

    private ImageButton flashButton;
    private ImageButton captureStartButton;

    /**
     * photos is true when quality is 1, so each frame comes from takePicture rather than from a
     * preview buffer. isFinishing is set when onActivityCreated redirects, and it makes onStart
     * and onStop skip all camera work. captureStarted lets onFocusCalled run only once per start.
     * isManualFirst marks a help dialog opened by the first manual attempt.
     */
    private boolean photos,isFinishing,captureStarted,isFirstLaunch,isManualFirst;
    private boolean isFromNotification;
    private FlashAnimator mFlashAnimator;

    private FrameLayout stitcherFrame;

    private OrientationEventListener mOrientationListener;

    private BaseCaptureElements mCaptureUI;

    private ManualCaptureElements mManualCaptureElements;

    private AutoCaptureElements mAutoCaptureElements;

    private BaseCaptureInterface mRealtimeInterface;

    private Drawable frame_border,frame_border_alert;

    private boolean isLandscape;

    private CaptureHelper captureHelper;

    private String fileTime;

    private RealtimeGLSurfaceView mRealtimeView;

    private GLES20RealtimeRenderer mRealtimeRenderer;

    /**
     * Set by startCaptureAfterAutofocus and cleared on any stop, restart or landscape pre-capture
     * pass. While it is true, the start click, back key and volume keys behave as capture
     * controls, and frameCaptureCheck drives the capture UI instead of the pre-capture hints.
     */
    private boolean processFrames = false;

    /**
     * Built from fileTime for each capture. Frames are written as directoryName + "/frameN.jpg",
     * and the angle log as yaw.txt.
     */
    private String directoryName = null;

    private Date captureStartTime,captureEndTime;

    private CaptureSensorHandler mCaptureSensorHandler;

    /**
     * Latest yaw, pitch and roll values pushed by the sensor handler through setSensorValues, or
     * copied in by on360Complete.
     */
    private float[] mOrientationValues = new float[3];

    /**
     * Defaults to 10 until onSensorReady supplies the sensor's base yaw. It is stored as the yaw
     * of the RawFrame handed to the stitcher.
     */
    private float baseYaw = 10f;

    /**
     * Angle covered so far, in radians. captureFrame copies it from Global.angleCovered,
     * captureLastFrame sets it to a full turn, and finishCapture converts it to degrees.
     */
    private double capturedFov;

    private int frameCount = 0;

    /**
     * Half the vertical field of view in radians, set by captureFirstFrame. It offsets yawCaptured
     * so that the first frame's far edge counts as already covered.
     */
    private float firstFrameYaw = 0;

    /**
     * Default camera field of view in degrees. getStitcherFOV overwrites both values from the
     * camera when a capture begins.
     */
    private double camera_hFOV = 51.2f;
    private double camera_vFOV = 39.4f;

    /**
     * Vertical field of view in degrees, added once to the covered angle in finishCapture to
     * account for the width of one frame.
     */
    private double current_fov = camera_vFOV;

    private CaptureConfig mCaptureConfig;

    /**
     * Yaw step in radians between frames. The initial 0.2 only feeds the CaptureHelper
     * constructor; startCaptureAfterAutofocus recomputes it from the field of view.
     */
    private double yawThreshold = 0.2;

    /**
     * True only when a capture ends with at least one frame, by user stop or last-frame
     * completion. cleanUpAfterStoppedCapture then finishes and stitches instead of cancelling and
     * deleting the frames.
     */
    private boolean stopCaptureFlag = false;

    private float yawCaptured = 0;

    /**
     * Latitude and longitude in millionths of a degree, truncated. For example, 48.858370 becomes
     * 48858370. Both stay 0 when no location is known.
     */
    private int iLat = 0;
    private int iLng = 0;
    /**
     * Last saved frame decoded at half size. It seeds the realtime renderer and is returned by
     * getPreviewBitmap.
     */
    private Bitmap previewBitmap;

    private double finalYaw = 0.0;

    private CameraHelper mCameraHelper;

    /**
     * Starts at PRESS_START; updatePreCaptureUI moves it with orientation and pitch.
     */
    private int preCaptureMessage = PRECAPTURE_PRESS_START;

    /**
     * True from the start click until the focused start runs, or until focus fails. It blocks a
     * second start and selects notification 6.
     */
    private boolean isAutoFocusing = false;

    private CaptureNotificationFragment mNotificationFragment;

    private CalibrateDialogFragment mCalibrateDialogFragment;

    /**
     * Stays false until surfaceInitializationComplete, so selection events fired while the spinner
     * is being set up are ignored.
     */
    private boolean mEnableModeSelector = false;

    /**
     * Selected mode index: 0 for auto sensor, 1 for manual, -1 for none. onStop resets it to -1 so
     * the next selection is applied even when it matches the old one.
     */
    private int spinnerIndex = -1;
    private View hdButton;
    private SwitchCompat hdSwitch;

    private View undo;

    private FusedLocationProviderClient mFusedLocationClient;

    private SurfaceTexture mSurfaceTexture;

    private ImageView borderView;
    private boolean ready = false;

    private SensorManager mSensorManager;

    private CaptureModeSelectorFragment mModeSelectorFragment;

    /**
     * Deltas read from CaptureHelper in captureFrame and logged into captureValues when the frame
     * is actually processed.
     */
    private double pitchDiff = 0, yawDiff = 0, rollDiff = 0;

    private PurchaseHelper mPurchaseHelper;

    /**
     * File index for takePicture frames. It advances only after a successful write, separately
     * from frameCount.
     */
    private int photoCount = 0;

    /**
     * Compass heading in degrees in [0, 360). It is updated only while the listener is registered,
     * from startCapture until the focused start, and is sent with the stitch intent.
     */
    private double heading;

    /**
     * One angle entry per processed frame. It is cleared at each start, shortened by undo, and
     * written to yaw.txt on finish.
     */
    private ArrayList<EulerAngle> captureValues = new ArrayList<>();

    // Tracks the compass heading in degrees from accelerometer and magnetometer readings
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        // Zero-filled arrays so the rotation can be computed before both sensors have reported.
        // Each is later replaced by the event's own values array.
        float[] mGravity = new float[3];
        float[] mGeomagnetic = new float[3];

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                mGravity = event.values;
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
                mGeomagnetic = event.values;
            try {
                float[] rotation = new float[16];
                // Remapping X to X and Y to Z measures azimuth for a phone held upright with the
                // camera facing forward, not lying flat.
                SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic);
                float[] remapped = new float[16];
                SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapped);
                float[] orientation = new float[3];
                SensorManager.getOrientation(remapped, orientation);
                // getOrientation gives azimuth in [-180, 180] degrees; adding 720 keeps the value
                // positive before the modulo. For example, -90 becomes 630 % 360 = 270.
                heading = (Math.toDegrees(orientation[0]) + 720) % 360;
                Logger.d(TAG, "heading:" + heading);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public CaptureFragment() {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d(TAG,"onActivityCreated");

        super.onCreate(savedInstanceState);


        if (!prefs.getBoolean("hasSeenTutorial", false)) {
            prefs.setBoolean("hasSeenTutorial", true);
            startActivity(new Intent(mContext, HelpVideoActivity.class).putExtra("sony_capture", isSony));
            Logger.d(TAG, "onCreate HelpVideoActivity");
            isFinishing = true;
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
            return;
        } else if (!((BaseNonSlidingActivity) getActivity()).hasPermissions(BaseNonSlidingActivity.PERMISSIONS_CAPTURE)) {
            startActivity(new Intent(getActivity(), CameraPermissionsActivity.class).putExtra("sony_capture", isSony));
            Logger.d(TAG, "onCreate CameraPermissionsActivity");
            isFinishing = true;
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
            return;
        }

        else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            // Logs this analytics event once per install on devices below Android M, where runtime
            // permissions do not apply.
            if(!prefs.getBoolean("is_permission_tracking_sent", false)) {
                prefs.setBoolean("is_permission_tracking_sent", true);
                AlriZa360App.logEvent(getActivity(),"NoCameraPermissionsActivityDummy");
            }
        }

        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        }catch(Exception e){
            e.printStackTrace();
        }


        mPurchaseHelper = PurchaseHelper.getInstance(getActivity(),this);

        mCaptureConfig = new CaptureConfig(mContext);

        // Marks a launch that came from the capture notification action.
        if("com.melrodor.android360.notification.CaptureActivity".equals(getActivity().getIntent().getAction())) {
            isFromNotification = true;
        }

        initializeResources();

        mCameraHelper = new CameraHelper(mContext,this);

        Logger.i(TAG, "onCreate finished");
    }



    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stitcher, container, false);
    }




    @Override
    public void onDismiss(DialogInterface dialog) {
        if(mNotificationFragment!=null) {
            mNotificationFragment.showNotifications();
        }
    }

    /**
     * Finds the views and attaches the listeners. It runs once from onActivityCreated and needs
     * the inflated layout.
     */
    private void initializeResources() {
        Logger.i(TAG, "Initialize resources start");


        settingLayout = getView().findViewById(R.id.settings_layout);

        frame_border = getResources().getDrawable(R.drawable.bg_capture_frame);
        frame_border_alert = getResources().getDrawable(R.drawable.bg_capture_frame_alert);

        captureStartButton = (ImageButton) getView().findViewById(R.id.capture_start_button);

        // In ExploreCameraActivity the button stays invisible, but performCapture and the
        // volume-down key can still click it.
        if(getActivity() instanceof ExploreCameraActivity) {
            captureStartButton.setVisibility(View.INVISIBLE);
        }



        topBar = getView().findViewById(R.id.top_bar);

        flashButton = (ImageButton) getView().findViewById(R.id.flashlight);
        flashButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flash changes take effect on the camera at once, unlike exposure and white
                // balance below.
                mCaptureConfig.setFlashLight(!mCaptureConfig.isFlashLight());

                flashButton.setImageResource(mCaptureConfig.isFlashLight() ? R.drawable.ic_flash_on_white_24dp : R.drawable.ic_flash_off_white_24dp);

                mCameraHelper.setFlashLight(mCaptureConfig.isFlashLight());
            }
        });

        ImageButton exposureb = (ImageButton) getView().findViewById(R.id.exposure);
        exposureb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the config and icon change here; the camera lock is applied when a capture
                // starts, in updateExposureConfig.
                mCaptureConfig.setAutoExposure(!mCaptureConfig.isAutoExposure());

                exposureb.setImageResource(mCaptureConfig.isAutoExposure() ? R.drawable.ic_exposure_auto_white_24dp
                        : R.drawable.ic_exposure_locked_white_24dp);
            }
        });

        ImageButton wb = (ImageButton) getView().findViewById(R.id.white_balance);
        // Shown only when the config reports white-balance control; the lock itself is applied at
        // capture start.
        wb.setVisibility(mCaptureConfig.isAutoWhiteBalanceEnabled() ? View.VISIBLE : View.GONE);
        wb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaptureConfig.setAutoWhiteBalance(!mCaptureConfig.isAutoWhiteBalance());
                wb.setImageResource(mCaptureConfig.isAutoWhiteBalance() ? R.drawable.ic_wb_auto_white_24dp
                        : R.drawable.ic_wb_auto_locked_white_24dp);
            }
        });


        ImageButton helpb = (ImageButton) getView().findViewById(R.id.capture_help);
        helpb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showTutorial(v);
                settingLayout.setVisibility(View.GONE);

            }
        });


        undo = getView().findViewById(R.id.capture_undo);
        // Rolls back the last frame in the helper state, the angle log, the realtime overlay, the
        // auto elements and the file on disk, and then in the counters. deleteFrame receives the
        // count before it is decremented. The button hides again when one frame remains, so the
        // first frame cannot be undone.
        undo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                captureHelper.resetToPrev();

                captureValues.remove(captureValues.size()-1);

                if(mRealtimeInterface!=null){
                    if(mRealtimeInterface instanceof AutoCaptureRealtimeInterface) {
                        ((AutoCaptureRealtimeInterface) mRealtimeInterface).removeLastFrame();
                    }
                }


                if(mAutoCaptureElements!=null){
                    mAutoCaptureElements.undo();
                }

                PanoramaUtils.deleteFrame(frameCount, directoryName);

                frameCount--;

                if(photos){
                    photoCount--;
                }

                if(frameCount==1)
                    v.setVisibility(View.GONE);




            }
        });


        ImageButton settingsb = (ImageButton) getView().findViewById(R.id.capture_settings);
        settingsb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(settingLayout.getVisibility()==View.GONE){
                    settingLayout.setVisibility(View.VISIBLE);
                }else{
                    settingLayout.setVisibility(View.GONE);
                }
            }
        });

        hdSwitch = (SwitchCompat)getView().findViewById(R.id.hd_mode);
        hdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Track and thumb tints swap with the checked state, and the HD button background
                // follows.
                hdSwitch.setTrackTintList(ColorStateList.valueOf(Color.parseColor(isChecked?"#EEFBFD":"#6100a04c")));
                hdSwitch.setThumbTintList(ColorStateList.valueOf(Color.parseColor(!isChecked?"#21D379":"#EEFBFD")));
                hdButton.setBackgroundResource(isChecked ? R.drawable.background_accent_rounded:R.drawable.background_black_rounded);
            }
        });

        getView().findViewById(R.id.close1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        // The switch listener above dereferences hdButton, so any setChecked call must come after
        // this assignment.
        hdButton = getView().findViewById(R.id.hd_button);
        hdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleQuality();
            }
        });

        ShimmerLayout shimmerLayout = (ShimmerLayout) getView().findViewById(R.id.shimmer_view_container);

        if(!prefs.getBoolean("is_hd_capture_enabled", false)) {
            shimmerLayout.n();
        }

        ImageButton gallery = (ImageButton) getView().findViewById(R.id.capture_gallery_id);
        gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGallery(v);
            }
        });


        stitcherFrame = (FrameLayout) getView().findViewById(R.id.stitcher_frame);
        vidlay = (FrameLayout)getView().findViewById(R.id.stitcher_vidlay);


        // Child fragments are declared in the layout. Most later calls use them without null
        // checks.
        mNotificationFragment = (CaptureNotificationFragment)getChildFragmentManager().findFragmentById(R.id.capture_notification_fragment);
        mModeSelectorFragment = (CaptureModeSelectorFragment) getChildFragmentManager().findFragmentById(R.id.capture_mode_selector);


        Logger.i(TAG, "Initialize resources end");
    }

    /**
     * Called from every onStart. It applies quality, starts sensors, creates a fresh CaptureHelper
     * and flash overlay, then builds an orientation listener. configureStitcher enables that
     * listener and resets to the pre-capture state, and the last step gathers the location.
     */
    private void initializeStitcher() {
        Logger.i(TAG, "initialise Stitcher");

        setCaptureMode(mCaptureConfig.getQuality());

        initializeSensors();

        initializeCaptureHelper();

        initializeFlashView();

        mOrientationListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {

            public void onOrientationChanged(int orientation) {
                // -1 (orientation unknown, such as lying flat) and 91 to 269 count as landscape.
                // For example, 45 is portrait and 180 is landscape.
                isLandscape = !isPortrait(orientation);
            }

        };

        configureStitcher();
        bindGeocodingService();

        Logger.i(TAG, "initialise Stitcher ended");
    }

    private boolean isPortrait(int orientation) {
        return (orientation >= 270 && orientation <= 360) ||	(orientation >= 0 && orientation <= 90);
    }

    /**
     * Zeroes the orientation copy, restores the default base yaw and ends any capture the sensor
     * handler has running.
     */
    private void resetSensor() {
        mOrientationValues[0] = 0f;
        mOrientationValues[1] = 0f;
        mOrientationValues[2] = 0f;

        baseYaw = 10f;

        if(mCaptureSensorHandler!=null) {
            mCaptureSensorHandler.stopCapture();
        }
    }

    /**
     * Returns to the pre-capture state. It runs at initialisation and after a cancelled capture.
     */
    private void configureStitcher() {

        resetSensor();

        if(mOrientationListener!=null && mOrientationListener.canDetectOrientation()){
            mOrientationListener.enable();
        }

        stopCaptureFlag = false;

        yawCaptured = 0;

        frameCount = 0;

        showNonCaptureLayout();
    }

    /**
     * Called from onStop. It turns off orientation and sensors, removes the camera SurfaceView
     * (only when enabled), hides the frames, drops the realtime view and brings back the host's
     * bottom bar.
     */
    private void destroyStitcher() {

        if(mOrientationListener!=null && mOrientationListener.canDetectOrientation()){
            mOrientationListener.disable();
            isLandscape = false;
        }
        if(mCaptureSensorHandler!=null) {
            mCaptureSensorHandler.stopCapture();
            mCaptureSensorHandler.stop();
        }
        processFrames = false;

        if(surfaceView!=null && surfaceView.isEnabled()){
            vidlay.removeView(surfaceView);
            surfaceView = null;
        }

        vidlay.setVisibility(View.INVISIBLE);
        stitcherFrame.setVisibility(View.INVISIBLE);
        hideRealtimeViewIfVisible(false);
        mRealtimeView = null;

        try {
            if(getActivity() instanceof ExploreCameraActivity){
                ((ExploreCameraActivity) getActivity()).showBottomLayout();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d(TAG,"onActivityResult");

        // Purchase results are forwarded only while a buy started from this fragment is pending.
        if(mPurchaseHelper!=null && isBuy) {
            mPurchaseHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Names the capture from the current UTC time, which gives both the frame directory and the
     * RawFrame file time. It also reads the camera field of view and resets the photo index. It
     * runs from onFocusCalled, just before the focused start.
     */
    protected void initializeNativeProcessor() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh.mm.ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        fileTime = sdf.format(new Date());
        directoryName = PanoramaUtils.getDirectoryName(fileTime);

        current_fov =  getStitcherFOV();
        setCameraFOVInPreferences();

        photoCount = 0;
    }

    /**
     * Writes each field of view to preferences only when it differs from the stored value, with
     * defaults matching the field defaults.
     */
    private void setCameraFOVInPreferences(){

        double fov = prefs.getFloat("camera_hfov", 51.2f);
        double fov1 = prefs.getFloat("camera_vfov", 39.4f);

        if(camera_hFOV!=fov)
            prefs.setFloat("camera_hfov", (float) camera_hFOV);

        if(camera_vFOV!=fov1)
            prefs.setFloat("camera_vfov", (float) camera_vFOV);

    }

    /**
     * Posted to the main thread after autofocus. It resets the frame count and angles, freezes
     * heading by unregistering its listener, starts sensor capture, and resets covered angle in
     * fusion mode. The yaw step is half the vertical field of view for manual mode and 0.3 of it
     * otherwise. For example, 39.4 degrees is 0.688 rad, which gives 0.344 or 0.206. Locks are
     * applied, the UI switches, and the capture elements are shown last because setCaptureUI
     * chooses them.
     */
    public void startCaptureAfterAutofocus(){
        postAnalytics(new AppAnalytics("capture", "start",TAG,deviceId));
        captureStartTime = new Date();

        frameCount = 0;

        captureValues.clear();

        processFrames = true;

        unregisterHeadingListener();

        Logger.d(TAG,"heading:"+heading);

        Logger.d(TAG,"startCaptureAfterAutofocus framesave");

        if(mCaptureSensorHandler!=null) {
            mCaptureSensorHandler.startCapture();
        }
        if(mCaptureConfig.getSensor()==2){
            Global.angleCovered = 0;
        }


        double radians = Math.toRadians(getStitcherFOV());


        if(mCaptureConfig.getSensor()==0){
            yawThreshold = radians *0.5;
        }else{
            yawThreshold = radians *0.3;
        }

        //Setting up threshold
        if(mRealtimeRenderer!=null){
            mRealtimeRenderer.setYawThreshold(yawThreshold);
        }
        captureHelper.setYawThreshold(yawThreshold);


        updateExposureConfig(mCaptureConfig);
        updateWhiteBalanceConfig(mCaptureConfig);


        hideNonCaptureLayout();

        //Setting up capture ui according to realtime and manual ui
        setCaptureUI();

        mCaptureUI.showElements(captureHelper);

        isAutoFocusing = false;

    }



    public void showGallery(View v) {
        try {
            showPanoramas();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Restarts StartActivity with clear-top and new-task flags and the capture extra set to true,
     * then finishes this activity.
     */
    public void showSonyStart(){

        Intent intent = new Intent();
        intent.setClass(mContext, StartActivity.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.putExtra("sony_capture",true);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onPause() {
        Logger.w(TAG, "onPause");

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.w(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.w(TAG, "onStart");

        if(isFinishing)
            return;

        if (mCameraHelper != null)
            mCameraHelper.handleCameraOpen();

        if(stitcherFrame!=null)
            stitcherFrame.setVisibility(View.VISIBLE);
        if(vidlay!=null){
            vidlay.setVisibility(View.VISIBLE);
        }

        initializeStitcher();

        if (prefs.getBoolean("show_calibrate_help", false)) {
            prefs.setBoolean("show_calibrate_help", false);
            showCalibrationDialog();
        }

        if (prefs.getBoolean("show_capture_help", false)) {
            prefs.setBoolean("show_capture_help", false);
            showHelpVideoDialog();
        }

        isFirstLaunch = prefs.getBoolean("is_catpure_first_launch", true);
        prefs.setBoolean("is_catpure_first_launch",false);

    }

    @Override
    public void onStop() {
        Logger.w(TAG, "onStop");
        if(!isFinishing) {
            if (mCameraHelper != null)
                mCameraHelper.release();
            if(stitcherFrame!=null)
                stitcherFrame.setVisibility(View.INVISIBLE);
            if(mCaptureUI!=null)
                mCaptureUI.hideElements();
            spinnerIndex = -1;
            destroyStitcher();
        }
        super.onStop();
    }

    /**
     * Converts the covered angle to degrees and adds one vertical field of view only if the sum
     * stays under 360. For example, 3.0 rad is 171.9, plus 39.4 gives 211.3; 6.0 rad is 343.8, and
     * the sum of 383.2 is not added, so the value stays 343.8. The result is clamped to [vFOV,
     * 360]. It then stores the RawFrame, counts the capture, and opens PanoramasActivity with the
     * stitch action.
     */
    public void finishCapture() {
        float capture_fov = (float) Math.toDegrees(capturedFov);

        if ((capture_fov + current_fov) < 360)
            capture_fov = (float)(capture_fov + current_fov);

        if (capture_fov < 0)
            capture_fov = (float) current_fov;

        if (capture_fov > 360)
            capture_fov = (float) 360;

        double actualSeconds = 0;

        if (captureEndTime != null && captureStartTime != null) {
            double seconds = (captureEndTime.getTime() - captureStartTime.getTime())/1000d;

            // Removes 0.75 s for each frame after the first. For example, 20 s with 9 frames gives
            // 20 - 6 = 14 s, clamped at 0.
            actualSeconds = seconds  - ((frameCount-1) * 0.75);

            if(actualSeconds<0)
                actualSeconds = 0;
        }





        Intent in = new Intent(mContext, PanoramasActivity.class);
        in.setAction("com.melrodor.android360.stitcher.action.STITCH");

        in.putExtra("is_from_camera", true);
        in.putExtra("fragment", 0);

        RawFrame filledView = new RawFrame();
        filledView.setFileTime(fileTime);
        filledView.setThumbPath(directoryName + "frame0.jpg");
        filledView.setLat(iLat);
        filledView.setLng(iLng);
        filledView.setYaw(baseYaw);
        filledView.setPitch(0f);
        filledView.setRoll(0f);
        filledView.setFov(capture_fov);
        filledView.setCaptureTime((float) actualSeconds);
        filledView.setSensorType(mCaptureConfig.getSensor());
        if(mCaptureConfig.getQuality()==0){
            filledView.setMode("frames");
        }else{
            filledView.setMode("photos");
        }

        if(mCaptureConfig.getInterface()==0){
            filledView.setInterfaceType("realtime");
        }

        in.putExtra("com.melrodor.android360.models.RawFrame", filledView);

        in.putExtra("exposure_lock_used",!mCaptureConfig.isAutoExposure());

        if(captureStartTime!=null) {
            in.putExtra("capture_start_time", captureStartTime.getTime());
        }
        if(captureEndTime!=null) {
            in.putExtra("capture_end_time", captureEndTime.getTime());
        }

        in.putExtra("pose_heading_degrees", heading);

        addRawFrameToDatabase(filledView);

        int count = prefs.getInt("capture_count", 0);
        prefs.setInt("capture_count", count+1);


        startActivity(in, true);

        // Only an exact 360 is reported as a full panorama, which is the clamped value after
        // captureLastFrame.
        AlriZa360App.logEvent(getActivity(), capture_fov==360?"CaptureDone360":"CaptureDone");

        postAnalytics(new AppAnalytics("capture", capture_fov==360?"done360":"done",TAG, frameCount,deviceId));



    }

    /**
     * Stores the record locally. A background sync write is queued only when the update_rf_db
     * preference is false.
     */
    private void addRawFrameToDatabase(RawFrame filledView) {
        AlriZa360App.getDatabase(mContext).addRawFrame(filledView);

        if(!prefs.getBoolean("update_rf_db", true)) {
            Intent uploadIntent = new Intent(mContext, OfflinePhotoSyncService.class);
            uploadIntent.putExtra("type", "rawframe");
            uploadIntent.putExtra("task", "write");
            OfflinePhotoSyncService.enqueueWork(mContext, uploadIntent);
        }
    }

    /**
     * Plays the flash and clears the capturing flag, then updates the capture UI on the main
     * thread. Undo appears only in sensor realtime mode once more than one frame exists.
     */
    public void captureFrameComplete(){
        indicateCapture();

        captureHelper.setCapturing(false);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCaptureUI.onCaptureComplete(captureHelper);
                if(mCaptureConfig.getSensor()!=0 && mCaptureConfig.getInterface()==0) {
                    if (frameCount > 1)
                        undo.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    private void indicateCapture(){

        mFlashAnimator.animate();
    }


    @Override
    public void onSensorCrash() {

    }

    @Override
    public void onSensorAccuracyLow() {
        if(frameCount<MAX_FRAMES_FOR_CALIBRATION && processFrames){
            showCalibrationDialog();
        }
    }



    @Override
    public void onSensorReady(float sensor_baseYaw) {
        this.baseYaw = sensor_baseYaw;

        Logger.i(TAG, "Sensor ready called " + baseYaw);

        captureHelper.reset(baseYaw,0,0);

    }



    /**
     * Adds a full-size white overlay to the video layout, hidden until FlashAnimator plays it for
     * each frame. A new one is added on every stitcher initialisation.
     */
    private void initializeFlashView(){

        final ImageView flash = new ImageView(mContext);
        flash.setImageResource(R.drawable.white_light);
        flash.getDrawable().setAlpha(255);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        vidlay.addView(flash,params);
        flash.setVisibility(View.GONE);

        mFlashAnimator = new FlashAnimator(mContext, flash);
    }


    /**
     * Passes isManualFirst to the dialog and then clears it, so only the help opened by the first
     * manual attempt is marked.
     */
    public void showHelpVideoDialog() {

        if(mNotificationFragment!=null)
            mNotificationFragment.hideNotifications();

        try {

            showDialogFragment(new HelpVideoDialogFragment(),"HelpVideoDialogFragment"+TAG,isManualFirst);
            if(isManualFirst)
                isManualFirst = false;
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reuses one calibration dialog instance and shows it only when it is not already added. A
     * running capture is aborted with the mode "calibrate".
     */
    public void showCalibrationDialog() {

        if(mNotificationFragment!=null)
            mNotificationFragment.hideNotifications();

        if(mCalibrateDialogFragment==null)
            mCalibrateDialogFragment = new CalibrateDialogFragment();

        try {
            getChildFragmentManager().g0();

            if(!mCalibrateDialogFragment.isAdded())
                showDialogFragment(mCalibrateDialogFragment,"CaptureCalibrateDialogFragment");


        }catch (Exception e) {
            e.printStackTrace();
        }

        if(processFrames)
            restartStitcher("calibrate");
    }

	
	/**
	 * Aborts a capture: it hides the start button, restores the host's bottom bar and stops frame
	 * processing. stopCaptureFlag is not set here, so the cleanup cancels the capture and deletes
	 * the frames.
	 */
	private void restartStitcher(final String mode) {

        captureStartButton.setVisibility(View.INVISIBLE);

        try {
            if(getActivity() instanceof ExploreCameraActivity){
                ((ExploreCameraActivity) getActivity()).showBottomLayout();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        processFrames = false;

        cleanUpAfterStoppedCapture(mode);

	}

    /**
     * Shared end of capture. It sets the end time first because finishCapture reads it. A stopped
     * capture logs its angles on a background thread while finishing; otherwise it cancels.
     * Analytics gets "stop" or "stop_" + mode, for example "stop_back".
     */
    private void cleanUpAfterStoppedCapture(final String mode){

        // Set before finishCapture reads it for the capture time.
        captureEndTime = new Date();

        if (stopCaptureFlag) {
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
            postAnalytics(new AppAnalytics("capture", "stop"+(TextUtils.isEmpty(mode)?"":"_"+mode), TAG, deviceId));
        }catch(Exception e){
            e.printStackTrace();
        }

        if(mCaptureUI!=null)
            mCaptureUI.hideElements();

    }

    /**
     * Concatenates each angle's toString output in capture order, adding no separator of its own,
     * into yaw.txt in the capture directory.
     */
    private void saveAngles() {

        StringBuilder sb = new StringBuilder();

        for(EulerAngle angles : captureValues){

            sb.append(angles.toString());
        }


        PanoramaUtils.writeToFile(directoryName + "yaw.txt", sb.toString());

    }

    /**
     * Deletes the capture's frames unless a stop was requested, releases a user exposure lock, and
     * returns to the pre-capture layout.
     */
    private void cancelCapture() {
        Logger.i(TAG, "Cancel capture called");

        if(mOrientationListener!=null && mOrientationListener.canDetectOrientation()){
            mOrientationListener.disable();
            isLandscape = false;
        }

        if(!stopCaptureFlag)
            PanoramaUtils.deleteFrames(directoryName);


        if(!mCaptureConfig.isAutoExposure()) {
            mCameraHelper.setExposureLock(false);
        }

        configureStitcher();
    }

    /**
     * Reattaches the start listener each time. Clicks are ignored while capturing or focusing.
     */
    protected void showNonCaptureLayout() {

        undo.setVisibility(View.GONE);

        topBar.setVisibility(View.VISIBLE);

        vidlay.setBackground(frame_border);

        captureStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                Logger.i(TAG, "capture start clicked processFrames:"+processFrames);

                if(!processFrames && !isAutoFocusing) {
                    startCapture();
                }

            }
        });

        mModeSelectorFragment.show();

    }

    /**
     * Clears pre-capture chrome; disabling orientation also forces isLandscape false, so
     * updatePreCaptureUI shows portrait hints while capturing.
     */
    protected void hideNonCaptureLayout() {

        topBar.setVisibility(View.GONE);

        if(mOrientationListener!=null && mOrientationListener.canDetectOrientation()){
            mOrientationListener.disable();
            isLandscape = false;
        }

        settingLayout.setVisibility(View.GONE);

        mNotificationFragment.hideAll();

        mModeSelectorFragment.hide();


    }

    /**
     * Picks the elements and interface from sensor mode (0 manual, otherwise auto) and interface
     * (0 realtime, 1 normal). The realtime interface is reused only when it has the matching type,
     * while normal interfaces are new each time. Element objects are created once and kept. The
     * button icon and colour show stop for auto and camera for manual.
     */
    private void setCaptureUI(){
        BaseCaptureInterface captureInterface;

        if(mCaptureConfig.getSensor()!=0){
            if(mCaptureConfig.getInterface()==0){
                if(mRealtimeInterface==null || !(mRealtimeInterface instanceof AutoCaptureRealtimeInterface)){
                    mRealtimeInterface = new AutoCaptureRealtimeInterface(mContext,this, mRealtimeRenderer);
                }

                captureInterface = mRealtimeInterface;
            }else{
                captureInterface = new AutoCaptureNormalInterface(mContext,this);
            }
            if(mAutoCaptureElements==null){
                mAutoCaptureElements = new AutoCaptureElements(this);
            }
            mCaptureUI = mAutoCaptureElements;
            captureStartButton.setImageResource(R.drawable.ic_stop_white_24dp);
            updateCameraBg(R.color.coral);
        }else{
            if(mCaptureConfig.getInterface()==0){
                if(mRealtimeInterface==null || !(mRealtimeInterface instanceof ManualCaptureRealtimeInterface)){
                    mRealtimeInterface = new ManualCaptureRealtimeInterface(mContext, this, mRealtimeRenderer);
                }

                captureInterface = mRealtimeInterface;
            }else{
                captureInterface = new BaseCaptureInterface(mContext,this);
            }

            if(mManualCaptureElements==null){
                mManualCaptureElements = new ManualCaptureElements(this, mCaptureConfig.getInterface()==0);
            }

            mCaptureUI = mManualCaptureElements;

            captureStartButton.setImageResource(R.drawable.icons_camera);
            updateCameraBg(R.color.color_accent);
        }

        mCaptureUI.setCaptureInterface(captureInterface);

    }

    /**
     * Created with the current yaw threshold and rebased to the default yaw of 10 until the sensor
     * reports.
     */
    public void initializeCaptureHelper() {
        captureHelper = new CaptureHelper(yawThreshold,0.25,0,false);

        captureHelper.reset(10f, 0, 0);

    }


    /**
     * Completes a full turn once covered angle exceeds 2π and there are more than 5 frames.
     */
    private void checkFor360() {

        if (Global.angleCovered > 2 * Math.PI && getFrameCount()>MIN_FRAME_COUNT_FOR_360)
        {
            on360Complete(mOrientationValues, Global.angleCovered);
        }

    }



    @Override
    public void on360Complete(float[] oris,float nAngle) {
        mOrientationValues[1] = oris[1];
        mOrientationValues[2] = oris[2];
        mOrientationValues[0] = oris[0];

        finalYaw = nAngle - captureHelper.getYawDiff();

        captureHelper.setLastFrame();

        Logger.i(TAG,"on360complete");



    }



    /**
     * Starts only in portrait. In sensor modes a wrong pitch blinks the notification and logs the
     * event instead. Otherwise it hides the host bottom bar, plays a sound, starts heading
     * tracking and requests focus; clearing captureStarted lets onFocusCalled act once on the
     * result.
     */
    private void startCapture() {

        if(!isLandscape){
            if(captureHelper!=null) {
                if (captureHelper.incorrectPitch() && mCaptureConfig.getSensor() != 0) {

                    if(mNotificationFragment!=null){
                        mNotificationFragment.blink();
                    }

                    postAnalytics(new AppAnalytics("capture", "incorrect_pitch",TAG, deviceId));
                    return;
                }
                try {
                    if(getActivity() instanceof ExploreCameraActivity){
                        ((ExploreCameraActivity) getActivity()).hideBottomLayout();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                playPop();

                registerHeadingListener();

                captureStarted = false;

                mCameraHelper.handleCameraFocus(this);
                isAutoFocusing = true;

                settingLayout.setVisibility(View.GONE);

                AlriZa360App.logEvent(getActivity(), "CaptureStart");
            }
        }
    }

    /**
     * Resets heading to 0 and registers one listener for both sensors; heading updates until
     * startCaptureAfterAutofocus unregisters it.
     */
    private void registerHeadingListener(){

        heading = 0;

        try {
            SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetometer = sensorManager
                    .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            sensorManager.registerListener(sensorEventListener, accelerometer,
                    SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(sensorEventListener, magnetometer,
                    SensorManager.SENSOR_DELAY_UI);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private void unregisterHeadingListener(){

        try {
            ((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(sensorEventListener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Volume up stops a running capture. Volume down clicks the start button, which starts only
     * when idle. Returning true consumes the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:

                if(processFrames){
                    stopCapture("volume_up");
                    return true;
                }

                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if(captureStartButton!=null){
                    captureStartButton.performClick();
                    return true;
                }
                break;
        }

        return false;
    }

    @Override
    public void stopCapture(String mode) {

        if(frameCount>=1) {

            stopCaptureFlag = true;

            processFrames = false;

            if(surfaceView!=null)
                surfaceView.setOnTouchListener(null);

            cleanUpAfterStoppedCapture(mode);
        }else{
            restartStitcher("frame_"+mode);
        }

    }



    /**
     * Refreshes both field-of-view fields from the camera and returns the vertical one, which the
     * rest of the class uses as one frame's angular width.
     */
    private double getStitcherFOV(){



        this.camera_hFOV = mCameraHelper.getHFOVInDegrees();

        this.camera_vFOV = mCameraHelper.getVFOVInDegrees();

        Logger.i(TAG, "Camera vfov " + camera_vFOV);

        return  camera_vFOV;
    }

    @Override
    public void onCameraOpened(boolean success) {
        Logger.i(TAG, "on camera opened " + success);

        if (success) {
            mCameraHelper.handleCameraUpdateParams();
        }else{
            onSurfaceInitialized(0);
        }
    }

    @Override
    public void onCameraParametersUpdated(int success) {
        Logger.i(TAG, "onCameraParams updated");
        onSurfaceInitialized(success);
    }


    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        Logger.d(TAG, "surfaceChanged:"+arg0);
        if (mCameraHelper != null && mRealtimeView==null) {
            if(captureHelper!=null && captureHelper.getCaptureState()!=7) {
                mCameraHelper.setPreviewHolder(arg0, this);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        onFocusCalled(success);
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        if (ready) {
            ready = false;
            processFrame(data);

        }

        mCameraHelper.addCallbackBuffer(data);

    }

    /**
     * May run off the main thread. The guard ignores repeated focus callbacks. A failed focus
     * still starts the capture, clearing isAutoFocusing early, and the start itself is posted to
     * the main thread.
     */
    public void onFocusCalled(boolean success){

        Logger.i(TAG,"onFocus called myTid:"+android.os.Process.myTid()+" success "+success+" isMain:"+(Looper.myLooper() == Looper.getMainLooper()));

        if(captureStarted)
            return;
        captureStarted = true;


            initializeNativeProcessor();

            Logger.i(TAG,"Outside initializeNativeProcessor");

            if (!success) {
                isAutoFocusing = false;
            }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startCaptureAfterAutofocus();
            }
        });




    }



    /**
     * Logs the frame's angle deltas and hands the current orientation to the helper. In photo mode
     * the frame is saved later in onPictureTaken; in preview mode it is encoded now and counted.
     */
    public void processFrame(byte[] data) {

        captureValues.add(new EulerAngle((float) yawDiff, (float) pitchDiff, (float) rollDiff));

        captureHelper.setCaptureValues(mOrientationValues[0],mOrientationValues[1],mOrientationValues[2]);

        if (photos) {


            Logger.d(TAG, "Picture callback calls started");
            mCameraHelper.takePicture(this);
        }else{

            convertPreviewFrameToBitmap(data);
            onFrameCaptured();

        }


    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Logger.i(TAG, "Picture callback called");
        final String path = directoryName + "/frame"+photoCount+".jpg";
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
            fos.write(data);
            fos.close();
            photoCount++;
        } catch (FileNotFoundException e) {
            Logger.i(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Logger.i(TAG, "Error accessing file: " + e.getMessage());
        }

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            previewBitmap = BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            e.printStackTrace();
        }


        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    ExifInterface exif = new ExifInterface(path);
                    int camOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(camOrientation));
                    exif.T();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }).start();


        Logger.i(TAG, "Pitchdiff " + pitchDiff + " yawdiff " + yawDiff);

        // Restart the preview
        if(mRealtimeView==null && surfaceView!=null) {
            mCameraHelper.setPreviewHolder(surfaceView.getHolder(), this);
        }else{
            mCameraHelper.setPreviewTexture(mSurfaceTexture, this);
        }


        onFrameCaptured();

    }

    /**
     * Counts on the calling thread and posts the completion work to the main thread.
     */
    public void onFrameCaptured() {
        frameCount++;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                captureFrameComplete();
            }
        });
    }

    /**
     * Plays a one-off sound from an app resource URI built from the package name.
     */
    private void playPop() {

        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(getContext(), Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131886164"));
            mp.prepare();
            mp.start();
            mp.setLooping(false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void showTutorial(View v) {

        showHelpScreen();

    }

    /**
     * Compass mode (1) opens calibration; the other modes open the help video.
     */
    private void showHelpScreen() {
        if(mCaptureConfig!=null && mCaptureConfig.getSensor()== 1){
            showCalibrationDialog();
        }else {
            showHelpVideoDialog();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {

        Logger.i(TAG, "onItemSelected "+position);

        if(mEnableModeSelector && spinnerIndex!=position) {

            spinnerIndex = position;

            if(position==0)
                setAutoMode();
            else if(position==1)
                mCaptureConfig.setSensor(0);

            selectSensor();

            updateUI();
        }


    }

    @Override
    public void setSensorValues(float[] values) {
        mOrientationValues[0] = values[0];
        mOrientationValues[1] = values[1];
        mOrientationValues[2] = values[2];
        if(captureHelper!=null) {
            captureHelper.setCurrentValues(mOrientationValues[0], mOrientationValues[1], mOrientationValues[2]);
        }
        checkFor360();

        frameCaptureCheck();
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {

        Logger.d(TAG, "setSurfaceTexture");

        this.mSurfaceTexture = surfaceTexture;

        mCameraHelper.setPreviewTexture(surfaceTexture, this);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(event.getAction()==MotionEvent.ACTION_DOWN){

                if(!processFrames)
                    settingLayout.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public double getVFOVInDegrees() {
        return mCameraHelper.getVFOVInDegrees();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mPurchaseHelper!=null){
            mPurchaseHelper.destroy();
        }
    }

    @Override
    public int getCaptureState() {
        return captureHelper.getCaptureState();
    }

    @Override
    public void captureFrame() {
        Logger.d(TAG, "Ready yourself for picture callback");
        captureHelper.setCapturing(true);




        if(mCaptureConfig.getSensor()==0) {
            yawDiff = yawThreshold;

            Global.angleCovered = (float) (frameCount*yawDiff);

        }else{
            yawDiff = captureHelper.getYawDiff();
            pitchDiff = captureHelper.getPitchDiff();
            rollDiff = captureHelper.getRollDiff();
        }

        ready = true;

        float angleCovered = (Global.angleCovered);
        capturedFov = angleCovered;
        yawCaptured = (float) (angleCovered+ firstFrameYaw);

    }

    @Override
    public void captureFirstFrame() {
        captureHelper.setCapturing(true);
        yawDiff = 0;
        ready = true;
        this.firstFrameYaw  = (float)Math.toRadians(camera_vFOV)/2;
        yawCaptured = firstFrameYaw;
        capturedFov = 0;
    }

    @Override
    public void captureLastFrame() {
        if(mCaptureConfig.getSensor()!=0) {
            Logger.d(TAG, "capturing last frame " + Math.toDegrees(finalYaw));
            captureHelper.set360(true);
            capturedFov = (float) (2 * Math.PI);
            stopCaptureFlag = true;
            processFrames = false;
            cleanUpAfterStoppedCapture("last_frame_auto");
        }else{
            captureHelper.set360(true);
            capturedFov = (float) (2 * Math.PI);
            stopCaptureFlag = true;
            processFrames = false;
            cleanUpAfterStoppedCapture("last_frame_manual");
        }


    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public void alert(boolean showWarning) {
        if(showWarning){
            vidlay.setBackground(frame_border_alert);
        }else{
            vidlay.setBackground(frame_border);
        }
    }

    @Override
    public void showCaptureNotification(int message) {
        mNotificationFragment.show(message);
    }

    @Override
    public float getYawCaptured() {
        return yawCaptured;
    }





    @Override
    public void hideCaptureNotification() {
        mNotificationFragment.hideAll();
    }

    public void setCaptureStartButtonRes() {
    }

    protected int getStartButtonDrawableId() {

        return R.drawable.icons_camera;
    }

    protected int getStartButtonDisabledDrawableId() {

        return R.drawable.icons_camera;
    }

    /**
     * Tints the button only when it is a FloatingActionButton.
     */
    public void updateCameraBg(int res){
        try {
            if (captureStartButton!=null && captureStartButton instanceof FloatingActionButton) {
                int color = mContext.getResources().getColor(res);
                ((FloatingActionButton)captureStartButton).setBackgroundTintList(ColorStateList.valueOf(color));
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void showDialogUiThread(final int dialogId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showDialogFragment(dialogId);
            }
        });
    }

    /**
     * Tags the dialog with "CaptureDialogFragment" plus a name suffix per dialog id.
     */
    protected boolean showDialogFragment(int dialogId) {
        DialogFragment dialogFragment = CaptureDialogFragment.newInstance(dialogId);
        showDialogFragment(dialogFragment, "CaptureDialogFragment" + CaptureDialogFragment.getDialogName(dialogId));
        return true;

    }

    /**
     * Reports an unusable storage state unless the state is "mounted" or "removed", and otherwise
     * checks free space; both dialogs are posted to the main thread.
     */
    public void checkSpace() {
        if (!Environment.getExternalStorageState().equals("mounted")
                && !Environment.getExternalStorageState().equals("removed")) {
            showDialogUiThread(R.integer.dialog_mounted_media);
            return;
        }

        try {
            if (!DeviceUtils.hasFreeSpace()) {
                showDialogUiThread(R.integer.dialog_no_space);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public float getFOV() {
        return (float) camera_vFOV;
    }

    @Override
    public int getFrameHeight() {
        return mCameraHelper.getFrameHeight();
    }

    @Override
    public int getFrameWidth() {
        return mCameraHelper.getFrameWidth();

    }

    /**
     * Runs on the main thread after the camera is ready. It builds the SurfaceView, applies flash
     * and quality, and seeds the renderer with the frame size and field of view. It removes the
     * auto option (index 0) when both fusion and compass are disabled in preferences. It enables
     * the selector, starting on manual (1) only if the stored sensor type is 0, and lays out the
     * preview.
     */
    public void surfaceInitializationComplete() {

        initializeCaptureSurfaceView();
        updateFlashMode(mCaptureConfig);
        setCaptureMode(mCaptureConfig.getQuality());

        if(mCaptureConfig.getInterface()==0){
            if(mRealtimeRenderer!=null) {
                RealtimeFrame realtimeFrame = new RealtimeFrame(mCameraHelper.getFrameWidth(), mCameraHelper.getFrameHeight(),
                        (float)mCameraHelper.getVFOVInDegrees(), previewBitmap, 0, 0, 0);

                Logger.d(TAG, realtimeFrame.toString());
                if(previewBitmap!=null){
                    Logger.d(TAG, previewBitmap.getWidth()+"x"+previewBitmap.getHeight());
                }

                mRealtimeRenderer.setSurfaceTexture(realtimeFrame);
            }else{
                Logger.d(TAG, "mRealtimeRenderer null");
            }
        }


        ArrayList<Integer> indexes = new ArrayList<>();

        if(!prefs.getBoolean("pref_sensor_auto_gyroscope", true) && !prefs.getBoolean("pref_compass_enabled", true))
            indexes.add(0);

        mModeSelectorFragment.removeModes(indexes);

        mEnableModeSelector = true;

        if(prefs.getInt("capture_sensor_type", 2)==0){
            spinnerIndex = 1;
        }else{
            spinnerIndex = 0;
        }

        mModeSelectorFragment.setInitialSelection(spinnerIndex);

        updateUI();

    }

    /**
     * Interface 1 removes the realtime view and resumes the camera on the holder; interface 0
     * shows the realtime view and pushes the frame description to its renderer.
     */
    private void updateUI(){

        if(mCaptureConfig.getInterface()==1) {
            hideRealtimeViewIfVisible(true);
        }else{

            showRealtimeView();

            if(surfaceView!=null && mRealtimeRenderer!=null){

                Logger.d(TAG,"setSurface texture ");

                RealtimeFrame realtimeFrame = new RealtimeFrame(mCameraHelper.getFrameWidth(), mCameraHelper.getFrameHeight(),
                        (float)mCameraHelper.getVFOVInDegrees(), previewBitmap, 0, 0, 0);

                mRealtimeRenderer.setSurfaceTexture(realtimeFrame);


            }

        }

        settingLayout.setVisibility(View.GONE);

    }

    /**
     * Codes are 0 for camera open failure, 1 for parameter failure, and anything else for success;
     * all handling runs on the main thread.
     */
    public void onSurfaceInitialized(final int success){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG,"surfaceInitialised success  = "+success);
                if(success==0){
                    showDialogFragment(R.integer.dialog_camera_initialize);
                }else if(success==1){
                    showDialogFragment(R.integer.dialog_capture_params_not_set);
                }else{
                    surfaceInitializationComplete();
                }
            }
        });
    }


    @Override
    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    @Override
    public void onSurfaceReady() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mRealtimeRenderer!=null && surfaceView!=null && borderView==null){
                    borderView = new ImageView(getContext());

                    int width = mRealtimeRenderer.getFrameWidthOnScreen();
                    Logger.d(TAG, "Frame width on screen "+width);

                    int height = (int)(1f*width *((float)mCameraHelper.getFrameWidth()/mCameraHelper.getFrameHeight()));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height,Gravity.CENTER);
                    borderView.setImageResource(R.drawable.bg_border_image_thumb);
                    stitcherFrame.addView(borderView, params);
                }
            }
        });
    }



    /**
     * Keeps the dialog id in its arguments so a recreated dialog shows the same message. The
     * camera-failure dialogs finish the activity on OK; the no-space dialog only dismisses.
     */
    public static class CaptureDialogFragment extends DialogFragment {



        public static CaptureDialogFragment newInstance(int dialogId) {
            CaptureDialogFragment dialogFragment = new CaptureDialogFragment();
            Bundle b = new Bundle();
            b.putInt("dialog_id", dialogId);
            dialogFragment.setArguments(b);
            return dialogFragment;
        }

        public int getDialogId() {
            return getArguments().getInt("dialog_id");
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

            switch (getDialogId()) {

                case R.integer.dialog_camera_initialize:
                case R.integer.dialog_capture_params_not_set:

                    adb.setTitle(getString(R.string.dialog_camera_not_initialized_title))
                            .setMessage(getString(R.string.dialog_camera_params_not_set))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            });
                    break;

                case R.integer.dialog_mounted_media:
                    adb.setTitle(getString(R.string.dialog_unmount_sd_card_title))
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
                    adb.setTitle(getString(R.string.dialog_no_space_title))
                            .setMessage(getString(R.string.dialog_no_space))
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                    break;
            }
            return adb.create();
        }

        @NonNull
        public static String getDialogName(int getDialogId) {
            switch (getDialogId) {

                case R.integer.dialog_camera_initialize:
                    return "_CameraInitFail";
                case R.integer.dialog_capture_params_not_set:
                    return "_CameraParamsFail";
                case R.integer.dialog_mounted_media:
                    return "_NoMedia";
                case R.integer.dialog_no_space:
                    return "_NoSpace";

            }
            return "";
        }
    }

    /**
     * Switching from frames (0) to photos (1) needs HD enabled or the release flag; otherwise a
     * purchase dialog opens, and onPurchaseComplete calls this again. Switching from photos back
     * to frames is always allowed.
     */
    private void toggleQuality(){


        if(mCaptureConfig.getQuality()==0) {
            if(prefs.getBoolean("is_hd_capture_enabled", false) || AppConfig.releaseFlag){
                mCaptureConfig.setQuality(1);
                setCaptureMode(1);
            }else{
                ((BaseNonSlidingActivity) getActivity()).showBuyDialog(new HDCaptureUpgrade(mContext), new BaseNonSlidingActivity.UpgradeBuyClickListener("hd_capture") {
                    @Override
                    public void buy(String productId) {

                        isBuy = true;
                        ((BaseNonSlidingActivity) getActivity()).buyUpgrade("CaptureFragment", mPurchaseHelper, productId);
                    }
                }, "CaptureFragment");
            }
        }else{
            mCaptureConfig.setQuality(0);
            setCaptureMode(0);
        }

    }

    @Override
    public void onPurchaseComplete(String productId, String orderId, long purchaseTime, String token, String uuid) {
        if(isBuy) {
            isBuy = false;
            ((BaseNonSlidingActivity) mContext).onPurchaseComplete(productId, orderId, purchaseTime, token,uuid);
            toggleQuality();
        }
    }

    /**
     * Returns true when the back press was handled: it aborts a running capture, or on the first
     * launch sends the user to the help video.
     */
    public boolean onBackPressed(){

        if(processFrames){
            AlriZa360App.logEvent(getActivity(), "CaptureCancel");
            restartStitcher("back");
            return true;
        }

        if(isFirstLaunch){
            try {
                isFirstLaunch = false;

                startActivity(new Intent(mContext, HelpVideoActivity.class));
                getActivity().finish();
                return true;
            }catch(Exception e){
                e.printStackTrace();
            }
        }


        postAnalytics(new AppAnalytics("capture", "back_press",TAG,frameCount,deviceId));

        return false;
    }

    /**
     * Inserted at index 0 so the flash overlay stays above it. The holder callback starts the
     * preview in surfaceChanged.
     */
    private void initializeCaptureSurfaceView() {

        surfaceView = new SurfaceView(mContext);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        surfaceView.setPadding(2, 2, 2, 2);
        vidlay.addView(surfaceView, 0,params);
        vidlay.setBackground(frame_border);
        surfaceView.setOnTouchListener(this);

        if(mCaptureConfig.getInterface() == 0) {
            showRealtimeView();
        }

    }

    /**
     * Hides the flash button when flash is unavailable, and sends the current flash state to the
     * camera.
     */
    private void updateFlashMode(CaptureConfig captureConfig) {

        if(!captureConfig.isFlashLightEnabled()){
            flashButton.setVisibility(View.GONE);
        }

        mCameraHelper.setFlashLight(captureConfig.isFlashLight());
    }

    private void updateExposureConfig(CaptureConfig captureConfig) {

        Logger.d(TAG,"updateExposureConfig "+captureConfig.isAutoExposure());
        mCameraHelper.setExposureLock(!captureConfig.isAutoExposure());
    }

    private void updateWhiteBalanceConfig(CaptureConfig captureConfig) {
        mCameraHelper.setWhiteBalanceLock(!captureConfig.isAutoWhiteBalance());
    }

    /**
     * Picks the pre-capture hint in priority order: focusing (6), stopping (0), settings open (1),
     * landscape (3) or portrait (1), then a wrong pitch in sensor modes (2). Landscape also forces
     * processing off. The button colour is accent only for message 1 and coral otherwise.
     */
    protected void updatePreCaptureUI(){

        if(isAutoFocusing){
            mNotificationFragment.show(6);
            return;
        }

        if(stopCaptureFlag){
            mNotificationFragment.show(0);
            return;
        }

        if(settingLayout.getVisibility()==View.VISIBLE){
            mNotificationFragment.show(1);
            return;
        }

        int messageIndex = 0;

        if(isLandscape){
            processFrames = false;
            if(preCaptureMessage==PRECAPTURE_PRESS_START) {

                preCaptureMessage = PRECAPTURE_HOLD_UPRIGHT;
            }
            messageIndex = 3;
        } else{

            if(preCaptureMessage==PRECAPTURE_HOLD_UPRIGHT) {

                preCaptureMessage = PRECAPTURE_PRESS_START;
            }
            messageIndex = 1;
        }

        if(mCaptureConfig.getSensor()!=0){
            if(captureHelper.incorrectPitch()){
                if(preCaptureMessage==PRECAPTURE_PRESS_START) {
                    preCaptureMessage = PRECAPTURE_HOLD_UPRIGHT;
                }
                messageIndex = 2;
            }else{
                if(preCaptureMessage==PRECAPTURE_HOLD_UPRIGHT) {
                    preCaptureMessage = PRECAPTURE_PRESS_START;
                }
            }
        }

        try {
            if(getActivity() instanceof ExploreCameraActivity){
                ((ExploreCameraActivity)getActivity()).updateCameraBg(messageIndex==1?R.color.color_accent:R.color.coral);
            } else {
                updateCameraBg(messageIndex==1?R.color.color_accent:R.color.coral);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        mNotificationFragment.show(messageIndex);


    }

    /**
     * Needs the camera SurfaceView. It creates the GL view and renderer once and inserts the view
     * beneath the other frame children; if the view is already attached, it only refreshes manual
     * mode.
     */
    private void showRealtimeView() {

        if(surfaceView==null)
            return;

        if (mRealtimeView == null) {
            Logger.d(TAG, "Realtime view is being created");
            mRealtimeView = new RealtimeGLSurfaceView(mContext);
            mRealtimeRenderer = new GLES20RealtimeRenderer(this);
            mRealtimeRenderer.setManualMode(mCaptureConfig.getSensor()==0);
            mRealtimeView.setRenderer(mRealtimeRenderer);
            mRealtimeView.setZOrderMediaOverlay(true);

        }else if(mRealtimeView.getParent()!=null){
            mRealtimeRenderer.setManualMode(mCaptureConfig.getSensor()==0);
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        stitcherFrame.addView(mRealtimeView,0,params);

        mRealtimeView.onResume();
    }

    /**
     * Pauses and detaches the GL view, optionally resuming the camera on the holder, and drops the
     * border. The realtime interface is cleared too, so setCaptureUI builds one for the next
     * renderer.
     */
    private void hideRealtimeViewIfVisible(boolean resume) {

        if (mRealtimeView!=null && mRealtimeView.getParent()!=null) {
            mRealtimeView.onPause();
            stitcherFrame.removeView(mRealtimeView);
            if(resume && surfaceView!=null){
                mCameraHelper.setPreviewHolder(surfaceView.getHolder(), this);

            }
        }

        if(borderView!=null && borderView.getParent()!=null){
            stitcherFrame.removeView(borderView);
        }
        borderView = null;

        mRealtimeView = null;
        mRealtimeRenderer = null;
        mRealtimeInterface = null;

        Logger.d(TAG, "Destroying realtime view");
    }

    /**
     * Auto mode prefers fusion (2) unless the gyroscope preference is off, then compass (1).
     */
    private void setAutoMode(){
       if(prefs.getBoolean("pref_sensor_auto_gyroscope", true)){
               mCaptureConfig.setSensor(2);
       }else{
               mCaptureConfig.setSensor(1);
       }

    }

    /**
     * setChecked also runs the switch listener, so the HD tints follow.
     */
    private void setCaptureMode(int mode){
        photos = mode==1;
        if(hdSwitch!=null)
            hdSwitch.setChecked(mode==1);
    }

    /**
     * The handler is created once, with its fusion flag taken from the mode at that time. The
     * shared yaw, pitch and roll are zeroed before dispatch. Missing hardware falls back from
     * fusion to compass to manual, turning off the matching preference along the way.
     */
    private void selectSensor() {

        if(mCaptureSensorHandler==null){
            mCaptureSensorHandler = new CaptureSensorHandler(this,mCaptureConfig.getSensor()==2);
        }

        if(mSensorManager==null){
            mSensorManager  = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        }
        Global.mYpr[0] = 0f;
        Global.mYpr[1] = 0f;
        Global.mYpr[2] = 0f;

        int mode = mCaptureConfig.getSensor();

        Logger.d(TAG,"selectSensor mode:"+mode);

        if(mode==2) {
            setFusionSensor();
        } else if(mode ==1){
            setCompassSensor();
        } else {
            setManualSensor();
        }
    }

    /**
     * Needs both magnetometer and accelerometer; without a sensor manager it does nothing.
     */
    private void setCompassSensor() {
        if(mSensorManager!=null) {
            Sensor s2 = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor a1 = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            if(a1==null || s2==null){
                prefs.setBoolean("pref_compass_enabled", false);
                setManualSensor();
            }else{
                mCaptureConfig.setSensor(1);
                if(mCaptureSensorHandler!=null) {
                    mCaptureSensorHandler.startCompass(mContext);
                }
            }

        }
    }


    private void setFusionSensor() {
        Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor gyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);


        if(accelerometerSensor==null || gyroscopeSensor==null){
            prefs.setBoolean("pref_sensor_auto_gyroscope", false);
            setCompassSensor();
        }else {
            if (mCaptureSensorHandler != null) {
                mCaptureSensorHandler.startFusion(mContext);
            }
        }
    }

    /**
     * Stops sensor input and sets manual mode. The first manual use opens help once, posted to the
     * main thread.
     */
    private void setManualSensor(){

        if(mCaptureSensorHandler!=null) {
            mCaptureSensorHandler.stop();
        }
        mCaptureConfig.setSensor(0);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setCaptureStartButtonRes();
            }
        });

        if(prefs.getBoolean("is_manual_first_attempt", true)) {
            prefs.setBoolean("is_manual_first_attempt",false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isManualFirst = true;
                    showHelpScreen();
                }
            });
        }


    }

    public void initializeSensors(){

        selectSensor();
    }

    /**
     * Encodes the NV21 preview at the camera frame size as a quality-100 JPEG named by the count
     * before it is incremented, so frames are frame0, frame1, and so on. It decodes the file at
     * half size for the preview and tags the rotation on a background thread.
     */
    private void convertPreviewFrameToBitmap(byte[] data) {
        try {

            String path = directoryName + "/frame"+frameCount+".jpg";
            FileOutputStream out = new FileOutputStream(path);
            YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, mCameraHelper.getFrameWidth(), mCameraHelper.getFrameHeight(), null);

            yuvimage.compressToJpeg(new Rect(0, 0, yuvimage.getWidth(), yuvimage.getHeight()), 100, out);
            out.close();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            previewBitmap = BitmapFactory.decodeFile(path, opts);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        ExifInterface exif = new ExifInterface(path);
                        int camOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(camOrientation));
                        exif.T();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }).start();




        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the panoramas screen through an intent action string rather than a class.
     */
    public void showPanoramas() {

        Intent panoramas = new Intent("com.melrodor.android360.activities.PanoramasActivity");
        panoramas.putExtra("is_from_camera", true);

        startActivity(panoramas);
    }


    public void performCapture() {
        if(captureStartButton!=null){
            captureStartButton.performClick();
        }
    }

    /**
     * Uses the cached app location at once, then, with either location permission, asks the fused
     * provider for the last location and updates the cache and coordinates asynchronously.
     */
    private void bindGeocodingService() {
        Logger.d(TAG, "Called bingGeocdingService");

        Location location = AlriZa360App.lastLocation;
        if (location != null) {
            double latd = location.getLatitude();
            double lngd = AlriZa360App.lastLocation.getLongitude();
            iLat = (int) (latd * 1E6);
            iLng = (int) (lngd * 1E6);
        }

        if ((ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            if(mFusedLocationClient!=null) {
                mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            AlriZa360App.lastLocation = location;
                            double latd = location.getLatitude();
                            double lngd = location.getLongitude();
                            iLat = (int) (latd * 1E6);
                            iLng = (int) (lngd * 1E6);
                            Logger.d(TAG, "Last location found " + latd + " " + lngd);
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on every sensor update once the helper and camera surface exist. setPreviousState
     * follows each pass so the helper compares each update with the last one.
     */
    private void frameCaptureCheck() {
        if (captureHelper != null && surfaceView != null) {
            if (processFrames) {
                mCaptureUI.update(captureHelper);
            } else {
                updatePreCaptureUI();
            }

            captureHelper.setPreviousState();
        }
    }
}
