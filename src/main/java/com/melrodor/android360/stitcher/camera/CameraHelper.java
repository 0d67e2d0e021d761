/*
 * Owns the device's default camera and runs opening, configuration, focusing, preview setup and
 * release as tasks on one background looper thread, reporting results through Callback. The
 * expected order is handleCameraOpen, then handleCameraUpdateParams, then setPreviewHolder or
 * setPreviewTexture, then release. handleCameraOpen reopens the camera, sets its display rotation
 * and caches its parameters. handleCameraUpdateParams picks picture and preview sizes, records
 * capabilities in preferences and allocates the preview buffer. The preview setters start the
 * preview with that buffer queued. Posted tasks run in posting order, but the lock setters,
 * takePicture and addCallbackBuffer touch the shared mCamera and mParameters directly on the
 * caller's thread.
 */
package com.melrodor.android360.stitcher.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.features.PrefsStore;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrodor.android360.stitcher.exceptions.CameraDisplayOrientationException;
import com.melrodor.android360.stitcher.exceptions.CameraNotAvailableException;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CameraHelper {
    public static final String TAG = "CameraHelper";

    /**
     * updateNecessaryCameraParameters returns CAPTURE_PARAMS_NOT_SET when no parameters are cached
     * and CAPTURE_PARAMS_SET otherwise; that value is the step passed to
     * onCameraParametersUpdated.
     */
    public static final int CAPTURE_NOT_INITIALISED = 0;
    public static final int CAPTURE_PARAMS_NOT_SET = 1;
    public static final int CAPTURE_PARAMS_SET = 2;

    /**
     * Reported view angles outside 30 to 120 degrees are replaced by fixed defaults in the FOV
     * getters.
     */
    private static final double MIN_FOV = 30;
    private static final double MAX_FOV = 120;
    /**
     * Defaults reported by the size getters until updateNecessaryCameraParameters overwrites them
     * with the chosen sizes.
     */
    private int mPhotoHeight = 1080;
    private int mPhotoWidth = 1920;
    private int mFrameHeight = 720;
    private int mFrameWidth = 1280;
    /**
     * Set when the camera opens and replaced after each accepted setParameters; the lock setters
     * mutate this same object before posting it.
     */
    private Camera.Parameters mParameters;
    private Camera mCamera;
    /**
     * Tasks posted here run one at a time on the CameraThread looper, in posting order.
     */
    private Handler mHandler;
    private Context context;
    /**
     * Single preview buffer, sized in updateNecessaryCameraParameters and queued when a preview
     * starts; null until that update has run.
     */
    private byte[] mFrame;
    private Callback mCameraCallback;

    private PrefsStore prefs;

    /**
     * Both methods are invoked from the camera thread, not from the thread that made the request.
     */
    public interface Callback{
        void onCameraOpened(boolean success);
        void onCameraParametersUpdated(int step);
    }

    public CameraHelper(Context context,Callback callback) {
        this.context = context;

        prefs = PrefsStore.getInstance(context);

        // getLooper() waits for a started thread to prepare its looper, so start() must come
        // before creating the Handler.
        HandlerThread handlerThread = new HandlerThread("CameraThread");
        handlerThread.start();

        mHandler = new Handler(handlerThread.getLooper());
        mCameraCallback = callback;
    }

    private void checkAutoExposureAvailability(Camera.Parameters params){
        if(params == null) return;

        // Rewritten on every parameter update, so the preference follows the currently opened
        // camera.
        prefs.putBoolean("pref_auto_exposure_enabled", params.isAutoExposureLockSupported());
    }

    private boolean checkFlashLightAvailability(Camera.Parameters params){
        List<String> haveFlash = params.getSupportedFlashModes();
        // A null list means the camera reports no flash modes, which counts as no torch.
        if(haveFlash == null) return false;

        for(String flashMode : haveFlash){
            // Only torch mode counts, because setFlashLight switches between torch and off.
            if(Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)){
                Logger.i(TAG,"Flash light exists");
                return true;
            }
        }

        return false;
    }

    private void checkWhiteBalanceAvailability(Camera.Parameters param){
        if(param == null) return;

        prefs.putBoolean("pref_white_balance_enabled", param.isAutoWhiteBalanceLockSupported());
    }

    /**
     * The boolean only says whether autoFocus was accepted; handleCameraFocus discards it, and the
     * focus outcome arrives through the callback.
     */
    private boolean focusCamera(Camera.AutoFocusCallback callback) {
        Logger.i(TAG,"Thread id "+Process.myTid());
        if (mCamera == null)
            return false;

        boolean success = false;
        try {
            mCamera.autoFocus(callback);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Finds the back camera, the one Camera.open() opens
     * @return the id of the first back camera, otherwise 0
     */
    private static int getCameraId() {
        // This id is used only to look up orientation info; openCamera opens through
        // Camera.open(), not by id.
        int backCameraId = 0;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i=0; i< numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
                break;
            }
        }
        return backCameraId;
    }

    private ArrayList<Integer> getOptimalPicSizes(Camera.Parameters param){
        Camera.Size size = param.getPictureSize();
        int w = 1920, h = 1080;
        if(null == size) {
            w = 1920;
            h = 1080;
        } else {
            w = size.width;
            h = size.height;
        }

        // Starting at the maximum lets the first usable entry win; later entries replace it only
        // when strictly closer, so ties keep the earlier size.
        double optimization = Double.MAX_VALUE;

        Logger.i(TAG,"default Picture size:"+w+"x"+h);

        List<Camera.Size> list = param.getSupportedPictureSizes();
        if (null != list) {
            for (Camera.Size size1 : list) {
                if(size1 == null){
                    continue;
                }
                Logger.i(TAG,"Picture size:"+size1.width+"x"+size1.height);
                // Square sizes are skipped. Example: from 4000x3000, 2048x1536 and 1920x1080 the
                // width gaps are 2080, 128 and 0, giving 1920x1080. With a null list, or only
                // square or null entries, the current size stays, or 1920x1080 if none is
                // reported.
                if(Math.abs(size1.width - 1920) < optimization && size1.width - size1.height != 0){
                    w = size1.width;
                    h = size1.height;
                    optimization = Math.abs(size1.width - 1920);
                }
            }
        }

        Logger.i(TAG, "selected Picture size:" + w + "x" + h);

        ArrayList<Integer> sizes = new ArrayList<>();
        sizes.add(w);
        sizes.add(h);

        return sizes;
    }

    private ArrayList<Integer> getOptimalPreviewSizes(Camera.Parameters param){
        Camera.Size size = param.getPreviewSize();
        int w = 1280, h = 720;
        if(null == size) {
            w = 1280;
            h = 720;
        } else {
            w = size.width;
            h = size.height;
        }

        double optimization = Double.MAX_VALUE;

        Logger.i(TAG,"default Preview size:"+w+"x"+h);

        List<Camera.Size> list = param.getSupportedPreviewSizes();
        if (null != list && list.size() > 0) {
            for (Camera.Size size1 : list) {
                if(size1 == null){
                    continue;
                }
                Logger.i(TAG,"Preview size:"+size1.width+"x"+size1.height);
                // Same rule with 1280 as the target: 1920x1080, 1280x960 and 1280x720 give gaps
                // 640, 0 and 0, so the first 1280-wide entry, 1280x960, is kept.
                if(Math.abs(size1.width - 1280) < optimization && size1.width - size1.height != 0){
                    w = size1.width;
                    h = size1.height;
                    optimization = Math.abs(size1.width - 1280);
                }
            }
        }

        Logger.i(TAG, "selected Preview size:" + w + "x" + h);

        ArrayList<Integer> sizes = new ArrayList<>();
        sizes.add(w);
        sizes.add(h);

        return sizes;
    }

    private boolean openCamera(){
        // An existing camera is released before reopening, so repeated opens do not hold two
        // handles; unlike releaseCamera, this path does not stop the preview first.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
            Logger.i(TAG, "Camera released");
        }
        boolean opened = false;
        try {
            // Camera.open() without an id opens the first back-facing camera and returns null when
            // there is none, which the null check below handles.
            mCamera = Camera.open();
            Logger.i(TAG,"Camera opened in thread myTid:"+Process.myTid()+" isMain:"+(Looper.myLooper() == Looper.getMainLooper()));
            opened = true;
        }catch (Exception e){
            Logger.i(TAG,"CameraNotAvailableException");
            e.printStackTrace();
            CameraNotAvailableException crashlytice = new CameraNotAvailableException(e.getMessage());
            // The inner try keeps a Crashlytics reporting failure from escaping the camera-thread
            // task.
            try {
                FirebaseCrashlytics.getInstance().recordException(crashlytice);
            }catch (Exception fe){
                fe.printStackTrace();
            }
            opened = false;
        }

        if(mCamera != null) {
            // The rotation result is ignored, so a rotation failure still leaves opened true with
            // parameters cached.
            setPreviewDisplayRotation();
            mParameters = mCamera.getParameters();
        } else {
            opened = false;
        }
        return opened;
    }

    private void releaseCamera() {
        Logger.d(TAG, "releaseCamera mCamera:"+mCamera);
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
            // Nulling mCamera makes later posted tasks that check it skip their work.
            mCamera = null;
        }
    }

    /**
     * Get the right degrees according to current device
     * @param activity current interface
     * @param cameraId current camera id
     * @param camera current camera device
     */
    private static void setCameraDisplayOrientation(Activity activity,
                                                    int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        // An unexpected rotation value leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        // If getCameraInfo throws, the sensor is assumed to be mounted at 90 degrees, and facing
        // keeps its default 0, which is CAMERA_FACING_BACK.
        info.orientation = 90;
        try{
            Camera.getCameraInfo(cameraId, info);
        }catch(Exception e){
            e.getStackTrace();
        }

        int result;
        // Front cameras mirror the preview, so the angles are added and then inverted: sensor 270
        // with display 0 gives 270, then (360-270)%360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Sensor 90 with display 0 gives 90, and with display 90 gives (90-90+360)%360 = 0;
            // the +360 keeps the result non-negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        Logger.d(TAG, "setDisplayOrientation:"+result);
        camera.setDisplayOrientation(result);
    }

    private boolean setPreviewDisplayRotation(){
        boolean done = false;
        try {
            // If context is not an Activity the cast throws; that is caught and reported, and the
            // display orientation is left unchanged.
            setCameraDisplayOrientation((Activity) context, getCameraId(), mCamera);
            done = true;
        }catch(Exception e){
            Logger.i(TAG,"CameraDisplayOrientationException");
            e.printStackTrace();
            CameraDisplayOrientationException crashlytice = new CameraDisplayOrientationException(e.getMessage());
            try {
                FirebaseCrashlytics.getInstance().recordException(crashlytice);
            }catch (Exception fe){
                fe.printStackTrace();
            }
            done = false;
        }
        return done;
    }

    private int updateNecessaryCameraParameters(){
        // Requires an opened camera; with no cached parameters it changes nothing.
        if (null == mParameters) return CAPTURE_PARAMS_NOT_SET;

        checkAutoExposureAvailability(mParameters);

        checkWhiteBalanceAvailability(mParameters);

        final boolean is_flash_light_existing = prefs.getBoolean("is_flash_light_existing", false);
        // The probe runs only while the stored flag is false, so once a torch is found the device
        // is not probed again.
        if (!is_flash_light_existing) {
            boolean hasFlashLight = checkFlashLightAvailability(mParameters);
            prefs.putBoolean("is_flash_light_existing", hasFlashLight);
        }

        //set up picture size;
        ArrayList<Integer> sizes = getOptimalPicSizes(mParameters);
        mParameters.setPictureSize(sizes.get(0), sizes.get(1));
        try {
            mCamera.setParameters(mParameters);
        } catch (Exception e1) {
            e1.printStackTrace();
            // A rejected size is only logged.
            Logger.i(TAG, "picture setParameters failed");
        }
        // Read from the cached object rather than the camera, so these fields hold the requested
        // size even if setParameters failed.
        Camera.Size size = mParameters.getPictureSize();
        mPhotoWidth = size.width;
        mPhotoHeight = size.height;

        Logger.i(TAG,"set Picture size:"+mPhotoWidth+"x"+mPhotoHeight);

        // Only the first recorded size is stored; later runs keep the existing value.
        if(TextUtils.isEmpty(prefs.getString("pref_pic_size",""))) {
            prefs.putString("pref_pic_size", mPhotoWidth + "x" + mPhotoHeight);
        }

        //set up preview size;
        sizes = getOptimalPreviewSizes(mParameters);
        mParameters.setPreviewSize(sizes.get(0), sizes.get(1));
        try {
            mCamera.setParameters(mParameters);
        } catch (Exception e1) {
            e1.printStackTrace();
            Logger.i(TAG, "preview setParameters failed");
        }
        size = mParameters.getPreviewSize();
        mFrameWidth = size.width;
        mFrameHeight = size.height;

        Logger.i(TAG,"set Preview size:"+mFrameWidth+"x"+mFrameHeight);

        if(TextUtils.isEmpty(prefs.getString("pref_preview_size",""))) {
            prefs.putString("pref_preview_size", mFrameWidth + "x" + mFrameHeight);
        }

        int previewFormat = mParameters.getPreviewFormat();
        // For the default NV21 format at 12 bits per pixel, 1280x720 needs 1280*720*12/8 =
        // 1,382,400 bytes. getBitsPerPixel returns -1 for an unknown format, and the resulting
        // negative size leaves mFrame as it was.
        int bufferSize = mFrameWidth * mFrameHeight
                * ImageFormat.getBitsPerPixel(previewFormat) / 8;
        if (bufferSize >= 0) {
            mFrame = new byte[bufferSize];
        }
        return CAPTURE_PARAMS_SET;
    }

    public void addCallbackBuffer(byte[] frame) {
        // With a buffered preview callback, frames are delivered only into queued buffers, so each
        // buffer must be queued again here after use or frames stop arriving. This runs on the
        // caller's thread.
        mCamera.addCallbackBuffer(frame);
    }

    public int getFrameHeight() {
        return mFrameHeight;
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }

    public double getHFOVInDegrees() {
        // The stored preference is used only when no parameters are cached; a live camera's
        // reported angle takes precedence.
        double result = prefs.getFloat("camera_hfov", 51.2f);
        if(null != mParameters) {
            result = Math.abs(mParameters.getHorizontalViewAngle());
        }
        // Example: a reported 0 or a stored 200 falls outside 30 to 120 and becomes 51.2.
        if (result < MIN_FOV || result > MAX_FOV) {
            result = 51.2f;
        }
        return result;
    }

    public Camera.Parameters getParameters() {
        return mParameters;
    }

    public int getPhotoHeight() {
        return mPhotoHeight;
    }

    public int getPhotoWidth() {
        return mPhotoWidth;
    }

    public ArrayList<Integer> getPictureSize(){
        ArrayList<Integer> sizes = new ArrayList<>();
        sizes.add(getPhotoWidth());
        sizes.add(getPhotoHeight());
        return sizes;
    }

    public ArrayList<Integer> getPreviewSize(){
        ArrayList<Integer> sizes = new ArrayList<>();
        sizes.add(getFrameWidth());
        sizes.add(getFrameHeight());
        return sizes;
    }

    public double getVFOVInDegrees() {
        // Same rule as the horizontal angle, with 39.4 as both the fallback and the replacement.
        double result = prefs.getFloat("camera_vfov", 39.4f);
        if(null != mParameters) {
            result = Math.abs(mParameters.getVerticalViewAngle());
            Logger.i(TAG,"Camera vfov is "+result);
        }
        if (result < MIN_FOV || result > MAX_FOV) {
            result = 39.4f;
        }
        return result;
    }

    public void handleCameraFocus(final Camera.AutoFocusCallback callback){
        try {
            // Posting queues the autofocus behind any earlier open or parameter update.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    focusCamera(callback);
                }
            });
        }catch(Exception e){
            Logger.i(TAG, "CAMERA_MESSAGE_FOCUS:"+e.getMessage());
            e.printStackTrace();
        }
    }

    public void handleCameraOpen(){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed open is reported as onCameraOpened(false), not as an exception.
                    boolean success = openCamera();
                    if(mCameraCallback != null){
                        mCameraCallback.onCameraOpened(success);
                    }
                }
            });
        }catch(Exception e){
            Logger.i(TAG, "CAMERA_MESSAGE_OPEN:"+e.getMessage());
        }
    }

    public void handleCameraUpdateParams(){
        try {
            // Call after onCameraOpened(true); parameters are cached only once the camera has
            // opened.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int step = updateNecessaryCameraParameters();
                    Logger.d(TAG, "updateNecessaryCameraParameters:"+step);
                    if(mCameraCallback != null){
                        mCameraCallback.onCameraParametersUpdated(step);
                    }
                }
            });
        }catch(Exception e){
            Logger.i(TAG, "CAMERA_MESSAGE_UPDATE_PARAMETERS:"+e.getMessage());
            e.printStackTrace();
        }
    }

    public void release(){
        try {
            // Queued behind every earlier task; the camera thread keeps running afterwards.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    releaseCamera();
                }
            });
        }catch(Exception e){
            Logger.i(TAG, "CAMERA_MESSAGE_QUIT:"+e.getMessage());
            e.printStackTrace();
        }
    }

    public void setExposureLock(boolean expLock){
        // Mutates the cached parameters on the caller's thread and then posts them; mParameters
        // must already be set, or this throws NullPointerException.
        if(mParameters.isAutoExposureLockSupported()) {
            mParameters.setAutoExposureLock(expLock);
            setParameters(mParameters);
            Logger.i(TAG,"auto exposure locked is "+expLock);
        }
    }

    public void setFlashLight(boolean flashlightOn){
        // Unlike the probe, this defaults to true, so torch mode is attempted before any parameter
        // update has recorded the flag.
        final boolean is_flash_light_existing = prefs.getBoolean("is_flash_light_existing", true);
        if(!is_flash_light_existing) return;// no flashlight on this device

        if(mParameters == null) return;

        mParameters.setFlashMode(flashlightOn?Camera.Parameters.FLASH_MODE_TORCH:Camera.Parameters.FLASH_MODE_OFF);
        setParameters(mParameters);
    }

    public void setFrameHeight(int mFrameHeight) {
        this.mFrameHeight = mFrameHeight;
    }

    public void setFrameWidth(int mFrameWidth) {
        this.mFrameWidth = mFrameWidth;
    }

    public void setParameters(final Camera.Parameters params){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCamera != null) {
                        try {
                            // mParameters is replaced only when the camera accepts the parameters;
                            // a rejection is swallowed.
                            mCamera.setParameters(params);
                            mParameters = params;
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                }
            });
        }catch(Exception e){
            Logger.i(TAG, "CAMERA_MESSAGE_SET_PARAMETERS:"+e.getMessage());
            e.printStackTrace();
        }
    }

    public void setPreviewHolder(final SurfaceHolder surfaceHolder, final Camera.PreviewCallback cb){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops any running preview, attaches the holder, restarts the preview, queues
                    // mFrame and installs the buffered callback. Post
                    // updateNecessaryCameraParameters first so mFrame is allocated.
                    if (mCamera != null) {
                        // stop preview before making changes
                        try {
                            mCamera.stopPreview();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            mCamera.setPreviewDisplay(surfaceHolder);
                            mCamera.startPreview();
                            mCamera.addCallbackBuffer(mFrame);
                            mCamera.setPreviewCallbackWithBuffer(cb);

                        } catch (Exception e){
                            Logger.i(TAG, "Error setting camera preview: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    Logger.i(TAG,"Preview display set myTid:"+Process.myTid()+" isMain:"+(Looper.myLooper() == Looper.getMainLooper()));
                }
            });
        }catch(Exception e){
            Logger.i(TAG, "CAMERA_MESSAGE_SET_TEXTURE:"+e.getMessage());
            e.printStackTrace();
        }
    }

    public void setPreviewTexture(final SurfaceTexture texture, final Camera.PreviewCallback cb){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Same sequence as setPreviewHolder, with a SurfaceTexture as the target.
                    if (mCamera != null) {
                        // stop preview before making changes
                        try {
                            mCamera.stopPreview();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            mCamera.setPreviewTexture(texture);
                            mCamera.startPreview();
                            mCamera.addCallbackBuffer(mFrame);
                            mCamera.setPreviewCallbackWithBuffer(cb);

                        } catch (Exception e){
                            Logger.i(TAG, "Error setting camera preview: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    Logger.i(TAG,"Preview texture set in thread "+Process.myTid());
                }
            });
        }catch(Exception e){
            Logger.i(TAG, "CAMERA_MESSAGE_SET_TEXTURE:"+e.getMessage());
            e.printStackTrace();
        }
    }

    public void setWhiteBalanceLock(boolean wbLock){
        // Same as setExposureLock but for auto white balance, with the same requirement that
        // mParameters be set.
        if(mParameters.isAutoWhiteBalanceLockSupported()) {
            mParameters.setAutoWhiteBalanceLock(wbLock);
            setParameters(mParameters);
            Logger.i(TAG,"auto white balance locked is "+wbLock);
        }
    }

    public void takePicture(Camera.PictureCallback callback){
        // Runs on the caller's thread and does nothing when no camera is open. Only the JPEG
        // callback is supplied; the shutter, raw and postview callbacks are null.
        if(mCamera != null){
            mCamera.setOneShotPreviewCallback(null);
            mCamera.takePicture(null, null, null, callback);
        }
    }
}
