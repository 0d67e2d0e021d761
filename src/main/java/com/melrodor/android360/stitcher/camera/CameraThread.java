/*
 * Runs an android.hardware.Camera on its own HandlerThread. The public posting methods wrap their
 * arguments in a Message, using a SurfaceModel for surface work, and send it to mHandler. The
 * handler built in onLooperPrepared runs the matching worker method on this thread. A caller
 * starts the thread, then posts open, which reports through Callback.onCameraOpened. Next it posts
 * a parameter update, which picks picture and preview sizes and reports a status code, and then
 * surface initialisation, which binds the display, starts preview, allocates the frame buffer and
 * notifies both the Callback and the ICaptureSurface2Listener. mCamera, mParameters, mFrame and
 * the frame and photo sizes are shared state that these steps read and overwrite in that order.
 */
package com.melrodor.android360.stitcher.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.firebase.crash.FirebaseCrash;
import com.melrodor.android360.a_2;
import com.melrodor.android360.h;
import com.melrodor.android360.stitcher.activities.CaptureActivity;
import com.melrodor.android360.stitcher.exceptions.CameraBadParametersException;
import com.melrodor.android360.stitcher.exceptions.CameraDisplayOrientationException;
import com.melrodor.android360.stitcher.exceptions.CameraNotAvailableException;
import com.melrodor.android360.stitcher.exceptions.CameraPreviewDisplayNotSetException;
import com.melrodor.android360.stitcher.exceptions.CameraStartPreviewException;
import com.melrodor.android360.stitcher.interfaces.ICaptureSurface2Listener;
import com.melrodor.android360.stitcher.models.SurfaceModel;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * mHandler is only created once the looper is prepared, so a post made before start() has got that
 * far hits a null handler. Each posting method catches that exception and logs it, and the request
 * is silently dropped.
 */
public class CameraThread extends HandlerThread {

	/**
	 * Assigned only in openCamera and cleared in releaseCamera; isCameraInitialized and most
	 * worker methods test it for null before touching the camera.
	 */
	private Camera mCamera;
	/**
	 * Keys passed to it here: pref_preview_size, is_reduced_mode, capture_quality_type,
	 * pref_auto_exposure_enabled and is_flash_light_existing.
	 */
	private h prefs;
	
	//handler running on this camera thread's looper
	private Handler mHandler;
	
	private ICaptureSurface2Listener mCaptureSurfaceListener = null;
	
	public static final String TAG = "CameraThread";
	
	/**
	 * Starts as the requested size and is the target width for preview-size matching. It is later
	 * overwritten with the size actually applied, in setBestPreviewSize or
	 * updateNecessaryCameraParameters.
	 */
	private int mFrameWidth = 800;
    private int mFrameHeight = 480;
    
    /**
     * Defaults kept until updateNecessaryCameraParameters replaces them with the size chosen by
     * getOptimalPicSizes.
     */
    private int mPhotoWidth = 1600;
    private int mPhotoHeight = 1200;
	
	/**
	 * Preview callback buffer, sized in onSurfaceChanged from the preview size and format.
	 * refreshPreviewInThread and setPreviewTextureInThread queue whatever buffer was last
	 * allocated here.
	 */
	private byte[] mFrame;

	/**
	 * Cached copy, not a live read. It is set on open, refreshed from the camera in
	 * setBestPreviewSize, and replaced after a SET_PARAMETERS message is accepted. getParameters
	 * returns this same object, so edits to it by callers change the cache.
	 */
	private Parameters mParameters;
	
	/**
	 * Replaced in updateNecessaryCameraParameters by the camera's reported flash mode, or by torch
	 * when the camera reports none.
	 */
	protected String defaultFlashMode = Parameters.FLASH_MODE_OFF;
	
	// message types used for the handler
	public static final int CAMERA_MESSAGE_OPEN = 1;
	public static final int CAMERA_MESSAGE_UPDATE_PARAMETERS = 2;
	public static final int CAMERA_MESSAGE_INITIALISE_SURFACE = 3;
	public static final int CAMERA_MESSAGE_QUIT = 4;
	public static final int CAMERA_MESSAGE_FOCUS = 5;
	public static final int CAMERA_MESSAGE_SET_PARAMETERS = 6;
	public static final int CAMERA_MESSAGE_TAKE_PICTURE = 7;
	public static final int CAMERA_MESSAGE_REFRESH_PREVIEW = 8;
	public static final int CAMERA_MESSAGE_SET_TEXTURE = 9;
	
	/**
	 * Written by takePicture on the caller's thread and read later on the camera thread when the
	 * TAKE_PICTURE message runs, so the pair set most recently by then is used.
	 */
	private PictureCallback mRawCallback;
	private PictureCallback mPostCallback;
	
	private Callback mCameraCallback;
	
	/**
	 * All three methods are invoked on the camera thread from handleMessage.
	 * onCameraParametersUpdated receives 1, 4 or 5 from updateNecessaryCameraParameters.
	 */
	public interface Callback{
		public void onCameraOpened(boolean isOpened);
		public void onCameraParametersUpdated(int code);
		public void onSurfaceChangeComplete();
	}
	
	private Context context;
	
	/**
	 * Only stores its arguments; nothing touches the camera until start() has run and
	 * handleCameraOpen is posted.
	 */
	public CameraThread(ICaptureSurface2Listener listener, Context context, Callback callback, int frameWidth, int frameHeight){
		super(TAG);
		mCaptureSurfaceListener = listener; 
		prefs = h.a(context);
		mFrameWidth = frameWidth;
		mFrameHeight = frameHeight;
		mCameraCallback = callback;
		this.context = context;
	}
	
	/**
	 * Returns the index of the first back-facing camera, which is the one Camera.open() opens, and
	 * 0 when there is none.
	 */
	public static int getCameraId(){
	    int cameraId = 0;
	    int numberOfCameras = Camera.getNumberOfCameras();
	    CameraInfo cameraInfo = new CameraInfo();
	    // Stops at the first back-facing match. For example, cameras 0 front and 1 back give 1,
	    // while a single front camera leaves the default 0.
	    for (int i = 0; i < numberOfCameras; i++) {
	         Camera.getCameraInfo(i, cameraInfo);
	         if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
	             cameraId = i;
	             break;
	         }
	    }
	    return cameraId;
	}
	 
	/**
	 * Chooses the supported picture size whose width is nearest 1600, or 800 below API 14. It
	 * returns null for null params or a null size list, and the frame size when the list is empty.
	 */
	private ArrayList<Integer> getOptimalPicSizes(Camera.Parameters p) {
		
		int width_orig = mFrameWidth;
		int height_orig = mFrameHeight;
		int preferredPictureWidth = 1600;
		
		if ( Build.VERSION.SDK_INT < 14) {
			preferredPictureWidth = 800;
		}
		
		int picWidth = 0;
		int picHeight = 0;
		
		double smallestDistBetweenRequestedPicSize = Double.MAX_VALUE;
		ArrayList<Integer> picSizes = null;
		
		if (p == null) {
			return null;
		}
		
		List<Size> allSizes = p.getSupportedPictureSizes();
		
		if (allSizes != null) {
			
			for (Size size : allSizes) {
				// The strict comparison keeps the first of equally distant sizes. With 1920x1080
				// then 1280x960, both are 320 from 1600, so 1920x1080 wins.
				if (Math.abs(size.width - preferredPictureWidth) < smallestDistBetweenRequestedPicSize) {
					smallestDistBetweenRequestedPicSize = Math.abs(size.width - preferredPictureWidth);
					width_orig = picWidth = size.width;
					height_orig = picHeight = size.height;
					Logger.i(TAG, "Pic widths " + picWidth + " and heights " + picHeight);
				}
			}

			// Index 0 holds the width and index 1 the height; callers read them in that order.
			picSizes = new ArrayList<Integer>();
			picSizes.add(width_orig);
			picSizes.add(height_orig);
		} 

		return picSizes;
	}

	/**
	 * Finds the supported preview size whose width is nearest mFrameWidth. If the list is null or
	 * empty it falls back to the camera's current preview size. If no entry qualifies, the target
	 * frame size itself is returned.
	 */
	private ArrayList<Integer> getOptimalPreviewSizes(Camera.Parameters p) {
		ArrayList<Integer> previewSizes = null;

		if (p == null) {
			return null;
		}

		List<Size> allSizes = p.getSupportedPreviewSizes();
		double smallestDistBetweenRequestedScreenSize = Double.MAX_VALUE;
		int width_orig = mFrameWidth;
		int height_orig = mFrameHeight;
		int preview_width = width_orig;
		int preview_height = height_orig;
		if (allSizes != null && allSizes.size() > 0) {

			for (Size size : allSizes) {
				if (size != null){
					Logger.i(TAG, "Camera sizes " + size.width + " x "
							+ size.height);
					// Square sizes never qualify. A width that is a multiple of 10 qualifies
					// whenever it is closer. Any other width qualifies only if it is narrower than
					// the target. For target 800, 854x480 (854 % 10 = 4, wider) is skipped and
					// 768x432 (narrower, distance 32) is taken.
					if (Math.abs(size.width - width_orig) < smallestDistBetweenRequestedScreenSize) {
						if (size.width - size.height != 0) {
							if (size.width % 10 == 0) {
								smallestDistBetweenRequestedScreenSize = Math.abs(size.width - width_orig);
								preview_width = size.width;
								preview_height = size.height;
							} else if (size.width < width_orig) {
								smallestDistBetweenRequestedScreenSize = Math.abs(size.width - width_orig);
								preview_width = size.width;
								preview_height = size.height;
							}
						}
					}
				}
			}

		} else {

			Size size = p.getPreviewSize();
			preview_width = size.width;
			preview_height = size.height;

		}
		previewSizes = new ArrayList<Integer>();
		previewSizes.add(preview_width);
		previewSizes.add(preview_height);

		return previewSizes;
	}
	
	/**
	 * Returns true only when Camera.open() neither threw nor returned null. In that case it also
	 * caches the camera's Parameters in mParameters.
	 */
	private boolean openCamera() {

		boolean success = true;
		// Releasing first lets a repeated OPEN message reopen the camera instead of leaking the
		// earlier instance.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			Logger.i(CaptureActivity.TAG, "Camera released");
		}

		try {	
			// Camera.open() opens the first back-facing camera, the same one getCameraId picks for
			// orientation.
			mCamera = Camera.open();
			Logger.i(CaptureActivity.TAG, "Camera opened in thread " + Process.myTid());
		} catch (Exception e) {
			Logger.i(CaptureActivity.TAG, "CameraNotAvailableException");
			e.printStackTrace();
			CameraNotAvailableException ex = new CameraNotAvailableException(e.getMessage());
			try{				
				FirebaseCrash.a(ex);
			}catch(Exception fe){
				fe.printStackTrace();
			}
			success = false;
		}

		boolean opened = false;
		if (mCamera != null) {
			mParameters = mCamera.getParameters();
			opened = success;
		}

		return opened;
	}

	/**
	 * Rebinds the display, restarts preview and requeues the existing mFrame buffer. It ignores
	 * every step's result, applies no display rotation and notifies no listener.
	 */
	private void refreshPreviewInThread(SurfaceHolder holder, boolean rotated, PreviewCallback callback){
		try{
			stopPreview();
		}catch(Exception e){}
		
		setPreviewDisplay(holder, rotated);
		startPreview(rotated);
		addPreviewCallback(mFrame, callback);
	}
	
	/**
	 * Stops preview and detaches the buffer callback before releasing. quit() then ends this
	 * thread's looper, so messages posted afterwards are no longer handled.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setPreviewCallbackWithBuffer(null);
			mCamera.release();
			mCamera = null;
		}
		
		quit();
	}
	
	

	/**
	 * Applies a preview size and records the size the camera ends up using. It returns false only
	 * when reading the camera's parameters back throws, which also covers a null mCamera.
	 */
	private boolean setBestPreviewSize(Parameters params) {
		boolean ret = true;
		// setting previewSize forcibly, because this size will be calculated
		// depending on screen size
		// the previewWidth i.e. frameWidth is needed for frame update callback
		ArrayList<Integer> previewSizes = null;
		
		// A non-empty stored value is reused as is; otherwise the size is computed and stored as
		// "WxH", so later runs skip the search.
		String previewSize = prefs.a("pref_preview_size", "");
		if (TextUtils.isEmpty(previewSize)) {
			previewSizes = getOptimalPreviewSizes(params);

			if (previewSizes != null) {
				prefs.b("pref_preview_size",
						previewSizes.get(0) + "x" + previewSizes.get(1));
			}
		} else {
			// "800x480" splits into 800 and 480; the value must keep exactly this form or parseInt
			// and the index lookups throw.
			String[] sizes = previewSize.split("x");
			previewSizes = new ArrayList<Integer>();
			previewSizes.add(Integer.parseInt(sizes[0]));
			previewSizes.add(Integer.parseInt(sizes[1]));
		}

		if (previewSizes != null) {
			params.setPreviewSize(previewSizes.get(0), previewSizes.get(1));
			mFrameWidth = previewSizes.get(0);
			mFrameHeight = previewSizes.get(1);
		}

		// mCamera.setParameters also applies the picture size already set on this same object by
		// updateNecessaryCameraParameters.
		if (params != null) {
			try {
				// Applied directly, since this runs on the camera thread; a rejected size throws
				// here, and the comparison below reads the size the driver actually reports.
				mCamera.setParameters(params);
			} catch (Exception e) {
				Size actualSize = getParameters().getPreviewSize();
				mFrameWidth = actualSize.width;
				mFrameHeight = actualSize.height;
			}
		}
		
		
		try {
			// not always actually the resulting preview size is set.
			Camera.Parameters mCameraParameters = mCamera.getParameters();
			mParameters = mCameraParameters;

			Logger.i(
					TAG,
					"mCamera parameters wxh "
							+ mCameraParameters.getPreviewSize().width + " "
							+ mCameraParameters.getPreviewSize().height);
			Logger.i(TAG, "My parameters wxh " + mFrameWidth + " " + mFrameHeight);
			
			// If the driver kept a different preview size, the frame size follows it and reduced
			// mode is recorded. For example, a request for 800x480 that reads back as 640x480 sets
			// the frame to 640x480, which makes updateNecessaryCameraParameters return 4.
			if (mCameraParameters.getPreviewSize().width != mFrameWidth
					|| mCameraParameters.getPreviewSize().height != mFrameHeight) {
				mFrameWidth = mCameraParameters.getPreviewSize().width;
				mFrameHeight = mCameraParameters.getPreviewSize().height;
				prefs.b("is_reduced_mode", true);
				// capture quality type 1
				prefs.b("capture_quality_type", 1);
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}
	
	/**
	 * Turns the display rotation into the degrees passed to setDisplayOrientation, using the
	 * camera's sensor orientation and facing.
	 */
	public static void setCameraDisplayOrientation( Activity activity,
			int cameraId, android.hardware.Camera camera) {

		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0: degrees = 0; break;
		case Surface.ROTATION_90: degrees = 90; break;
		case Surface.ROTATION_180: degrees = 180; break;
		case Surface.ROTATION_270: degrees = 270; break;
		}
		 // If getCameraInfo throws, the preset orientation 90 and the default facing 0, which
		 // equals CAMERA_FACING_BACK, are used.
		 CameraInfo info = new CameraInfo();
		 info.orientation = 90;
		 try{
			 Camera.getCameraInfo(cameraId, info);
		 }catch(Exception e){
			 e.getStackTrace();
		 }
		    int result;
		    // Front camera with sensor 270 and display rotation 0: (270 + 0) % 360 = 270, then
		    // (360 - 270) % 360 = 90 to undo the mirror.
		    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		        result = (info.orientation + degrees) % 360;
		        result = (360 - result) % 360;  // compensate the mirror
		    } else {  // back-facing
		        // Back camera with sensor 90 and display rotation 90: (90 - 90 + 360) % 360 = 0;
		        // the added 360 keeps the value non-negative before the modulo.
		        result = (info.orientation - degrees + 360) % 360;
		    }
		    Logger.d(TAG, "setDisplayOrientation:" + result);
		    camera.setDisplayOrientation(result);
		}
	
	/**
	 * Only ever writes false to pref_auto_exposure_enabled, never true, so an earlier false stays
	 * until something else resets it.
	 */
	private void testAutoExposureAvailability(Parameters params) {

		if (params != null) {
			// On API 14 and above the camera must also report auto-exposure lock support; below
			// API 14 only a_2.c() is checked.
			if (!a_2.c()) {
				prefs.b("pref_auto_exposure_enabled", false);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					if (!params.isAutoExposureLockSupported()) {
						prefs.b("pref_auto_exposure_enabled", false);
					}
				}
			}
		}
	}
	
	/**
	 * True only when FLASH_MODE_TORCH is among the supported flash modes; a null list gives false.
	 */
	private boolean testFlashLightAvailability(Parameters params) {

		List<String> supportedModes = params.getSupportedFlashModes();
		

		if (supportedModes != null) {
			for (String mode : supportedModes) {
				if (Parameters.FLASH_MODE_TORCH.equals(mode)) {
					Logger.i(TAG, "Flash light exists");
					return true;
				}
			}

		}

		return false;

	}
	
	public void addCallbackBuffer( byte[] byteArray){
		mCamera.addCallbackBuffer(byteArray);
	}

	/**
	 * The buffer is queued before the callback is set so the first preview frame has somewhere to
	 * go. Any exception, including a null camera, yields false.
	 */
	public boolean addPreviewCallback(byte[] previewBuffer, PreviewCallback callback) {
		boolean success = false;
		try {
			mCamera.addCallbackBuffer(previewBuffer);
			mCamera.setPreviewCallbackWithBuffer(callback);
			success = true;
		} catch (Exception e) {
		}

		return success;
	}

	/**
	 * Normally reached through the FOCUS message; it returns false when there is no camera or
	 * autoFocus throws.
	 */
	public boolean focusCamera(AutoFocusCallback callback) {
		Logger.i(TAG, "Thread id " + Process.myTid());
		boolean success = false;
		if (mCamera != null) {
			try {
				mCamera.autoFocus(callback);
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return success;
	}

	public Parameters getParameters() {
		return mParameters;
	}

	public int getPhotoHeight() {
		return mPhotoHeight;
	}

	public int getPhotoWidth() {
		return mPhotoWidth;
	}

	public int getmFrameHeight() {
		return mFrameHeight;
	}

	public int getmFrameWidth() {
		return mFrameWidth;
	}

	/**
	 * Focus runs later on the camera thread; callback results arrive through the
	 * AutoFocusCallback, not through a return value.
	 */
	public void handleCameraFocus(AutoFocusCallback callback) {
		Message msg = new Message();
		msg.obj = callback;
		msg.what = CAMERA_MESSAGE_FOCUS;
		try{
			mHandler.sendMessage(msg);
		}catch(Exception e){
			Logger.i(TAG, "CAMERA_MESSAGE_FOCUS:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The handler runs onSurfaceChanged with these values and then calls onSurfaceChangeComplete
	 * on the Callback.
	 */
	public void handleCameraInitSurface(SurfaceHolder mHolder, PreviewCallback mCallback, boolean mRotated) {
		Message msg = new Message();
		SurfaceModel model = new SurfaceModel();
		model.mHolder = mHolder;
		model.mCallback = mCallback;
		model.mRotated = mRotated;
		msg.obj = model;
		msg.what = CAMERA_MESSAGE_INITIALISE_SURFACE;
		try{
			mHandler.sendMessage(msg);
		}catch(Exception e){
			Logger.i(TAG, "CAMERA_MESSAGE_INITIALISE_SURFACE:" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void handleCameraOpen() {

		try {			
			mHandler.sendEmptyMessage(CAMERA_MESSAGE_OPEN);
		} catch (Exception e) {
			Logger.i(TAG, "CAMERA_MESSAGE_OPEN:" + e.getMessage());
		}

	}

	public void handleCameraUpdateParams() {
		try {
			mHandler.sendEmptyMessage(CAMERA_MESSAGE_UPDATE_PARAMETERS);
		} catch (Exception e) {
			Logger.i(TAG, "CAMERA_MESSAGE_UPDATE_PARAMETERS:" + e.getMessage());
			e.printStackTrace();
		}
	}

	public boolean isCameraInitialized(){
		return (mCamera != null);
	}
	
	/**
	 * Binding the handler to this thread's looper makes every handleMessage case, and the camera
	 * calls inside it, run on the camera thread in posting order.
	 */
	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		
		mHandler = new Handler(Looper.myLooper()) {
			
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CAMERA_MESSAGE_OPEN: {
					boolean result = openCamera();
					// Called on the camera thread; false covers both an exception from
					// Camera.open() and a null camera.
					mCameraCallback.onCameraOpened(result);
					
					break;
				}
				case CAMERA_MESSAGE_QUIT: {
					releaseCamera();
					break;
				}
				case CAMERA_MESSAGE_FOCUS: {
					AutoFocusCallback callback = (AutoFocusCallback) msg.obj;
					focusCamera(callback);
					break;
				}

				case CAMERA_MESSAGE_SET_PARAMETERS: {
					Parameters params = (Parameters) msg.obj;
					// mParameters is replaced only after the camera accepts the new values, so a
					// rejected set leaves the old cache in place.
					if (mCamera != null){
						try {
							mCamera.setParameters(params);
							mParameters = params;
						} catch (Exception e) {
							e.getStackTrace();
						}
					}
					break;
				}
				case CAMERA_MESSAGE_TAKE_PICTURE: {
					PictureCallback callback = (PictureCallback) msg.obj;
					takePictureInThread(callback);
					break;
				}
				case CAMERA_MESSAGE_INITIALISE_SURFACE: {

					SurfaceModel model = (SurfaceModel) msg.obj;
					SurfaceHolder holder = model.mHolder;
					PreviewCallback callback = model.mCallback;
					boolean rotated = model.mRotated;

					// onSurfaceChanged can return without notifying the listener when the camera
					// is closed or the surface is null, but onSurfaceChangeComplete is still
					// called afterwards either way.
					onSurfaceChanged(holder, callback, rotated);
					
					//signal completion to the callback
					mCameraCallback.onSurfaceChangeComplete();
					
					break;
				}
				case CAMERA_MESSAGE_UPDATE_PARAMETERS: {

					int result = updateNecessaryCameraParameters();
					mCameraCallback.onCameraParametersUpdated(result);
				
					break;
				}
				case CAMERA_MESSAGE_REFRESH_PREVIEW:{
					SurfaceModel model = (SurfaceModel) msg.obj;
					// Unlike surface initialisation, this case reports nothing back to either
					// callback.
					refreshPreviewInThread(model.mHolder, model.mRotated, model.mCallback);
					
					break;
				}
				case CAMERA_MESSAGE_SET_TEXTURE:{
					SurfaceModel model = (SurfaceModel) msg.obj;
					setPreviewTextureInThread(model.mSurfaceTexture, model.mHolder, model.mRotated, model.mCallback);
					break;
				}
				}
			}
		};
	}
	
	/**
	 * Reports 2 only when the display is set, rotation succeeds if requested, preview starts and
	 * the callback buffer is registered. Any failure drops the code to 0, but the remaining steps
	 * still run.
	 */
	public void onSurfaceChanged(SurfaceHolder holder, PreviewCallback callback, boolean rotated) {
		
		// 0: not initialized, 2: initialized
		int cameraInitializedCode = 0;
		Logger.i(TAG, "onSurfaceChanged");
		if (isCameraInitialized()) {
				
			Logger.i(TAG, "camera initialized");
			
			// Returning here skips onSurfaceInitialized, so the listener receives no code for this
			// call.
			if (holder.getSurface() == null) {
				return;
			}
			
			try {
				stopPreview();
			} catch(Exception e){}// ignore: tried to stop a non-existent preview
			Logger.i(TAG, "preview stopped");
			
			boolean success = setPreviewDisplay(holder, rotated);
			if (success) {
				cameraInitializedCode = 2;
			}

			// If we rotate the screen, we also should rotate the preview
			if (rotated) {
				// Rotation is applied only when the caller says the screen is rotated.
				success = setPreviewDisplayRotation();
				if (!success) {
					cameraInitializedCode = 0;
				} 
			
			}
			
			Logger.i(TAG, "preview display rotation set");

			success = startPreview(rotated);
			if (!success) {
				cameraInitializedCode = 0;
			}
			Logger.i(TAG, "start preview called");

			// Reads the cached parameters, so the size must already have been set by
			// updateNecessaryCameraParameters for the buffer to match the frames.
			Size previewSize = getParameters().getPreviewSize();
			
			// With the common NV21 format at 12 bits per pixel, 800x480 gives 800 * 480 * 12 / 8 =
			// 576000 bytes.
			int bpp = ImageFormat.getBitsPerPixel(getParameters().getPreviewFormat());
			int frameSize = (previewSize.width * previewSize.height * bpp)/8;

			boolean success2 = true;
			Logger.i(TAG, "frame size " + frameSize);
			// getBitsPerPixel returns -1 for an unknown format, and a large product can overflow
			// int. Both make frameSize negative and take the error branch.
			if (frameSize >= 0) {
				mFrame = new byte[frameSize];
				
				success2 = addPreviewCallback(mFrame, callback);
			} else {
				success2 = false; // can't allocate required amount
				CameraBadParametersException ex = new CameraBadParametersException("rotated " + rotated + " - " + getParameters().flatten());
				try{
					FirebaseCrash.a(ex);
				}catch(Exception fe){
					fe.printStackTrace();
				}
			}
			
			boolean finalSuccess = success2;
			Logger.i(TAG, "Final success " + finalSuccess);
			if (!finalSuccess){
				cameraInitializedCode = 0;
			}
			Logger.i(TAG,
							"cameraInitializedCode " + cameraInitializedCode);
		
			//notify listener
			onSurfaceInitialized(cameraInitializedCode);
		}
	}
	
	/**
	 * Called on the camera thread, so the listener must move any UI work to its own thread.
	 */
	public void onSurfaceInitialized(int cameraInitializedCode){
		mCaptureSurfaceListener.onSurfaceInitialised(cameraInitializedCode);
	}

	public void refreshPreview(SurfaceHolder mHolder, boolean mRotated,
			PreviewCallback mCallback) {
		Message msg = new Message();
		SurfaceModel model = new SurfaceModel();
		model.mCallback = mCallback;
		model.mHolder = mHolder;
		model.mRotated = mRotated;
		msg.obj = model;
		msg.what = CAMERA_MESSAGE_REFRESH_PREVIEW;
		try{
			mHandler.sendMessage(msg);
		}catch(Exception e){
			Logger.i(TAG, "CAMERA_MESSAGE_REFRESH_PREVIEW:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * QUIT is queued behind any messages already posted, so those run before the camera is
	 * released.
	 */
	public void release(){
		try{
			mHandler.sendEmptyMessage(CAMERA_MESSAGE_QUIT);
		}catch(Exception e){
			Logger.i(TAG, "CAMERA_MESSAGE_QUIT:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Runs directly on the calling thread instead of being posted.
	 */
	public void setOneShotPreviewCallback(PreviewCallback callback) {
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(callback);
		}
	}

	/**
	 * Asynchronous: mParameters changes only when the message is handled, so getParameters called
	 * right after can still return the old object.
	 */
	public void setParameters(Parameters params) {
		
		Message msg = new Message();
		msg.what = CAMERA_MESSAGE_SET_PARAMETERS;
		msg.obj = params;
		try{
			mHandler.sendMessage(msg);
		}catch(Exception e){
			Logger.i(TAG, "CAMERA_MESSAGE_SET_PARAMETERS:" + e.getMessage());
			e.printStackTrace();
		}
		
	}

	/**
	 * rotated is used only in the failure report. On failure, an exception carrying the flattened
	 * parameters is built and passed to FirebaseCrash.a, and anything thrown by that call is
	 * printed.
	 */
	public boolean setPreviewDisplay(SurfaceHolder holder, boolean rotated) {
		boolean success = false;
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				success = true;
			} catch (Exception e) {
				Logger.i(CaptureActivity.TAG, "CameraPreviewDisplayNotSetException");
				e.printStackTrace();
				CameraPreviewDisplayNotSetException ex = new CameraPreviewDisplayNotSetException(e.getMessage()  + " rotated " + rotated + " - " + mCamera.getParameters().flatten());
				try{					
					FirebaseCrash.a(ex);
				}catch(Exception fe){
					fe.printStackTrace();
				}
				
			}
		}
		
		return success;
	}
	
	/**
	 * context must be an Activity; otherwise the cast throws, which is caught, and the method
	 * returns false.
	 */
	public boolean setPreviewDisplayRotation(){
		boolean success = false;
		try {
			setCameraDisplayOrientation((Activity)context, getCameraId(), mCamera);
			success = true;
		} catch (Exception e) {
			Logger.i(CaptureActivity.TAG, "CameraDisplayOrientationException");
			e.printStackTrace();
			CameraDisplayOrientationException ex = new CameraDisplayOrientationException(e.getMessage()  + " rotated  - " + mCamera.getParameters().flatten());
			try{				
				FirebaseCrash.a(ex);
			}catch(Exception fe){
				fe.printStackTrace();
			}
		}
		
		return success;
	}

	public void setPreviewTexture(SurfaceTexture mSurfaceTexture, SurfaceHolder mHolder, boolean mRotated, PreviewCallback mCallback) {
		Message msg = new Message();
		SurfaceModel model = new SurfaceModel();
		model.mCallback = mCallback;
		model.mHolder = mHolder;
		model.mRotated = mRotated;
		model.mSurfaceTexture = mSurfaceTexture;
		msg.obj = model;
		msg.what = CAMERA_MESSAGE_SET_TEXTURE;
		try{
			mHandler.sendMessage(msg);
		}catch(Exception e){
			Logger.i(TAG, "CAMERA_MESSAGE_SET_TEXTURE:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * The first failure inside the try is logged, and the remaining steps are skipped without any
	 * result being reported.
	 */
	public void setPreviewTextureInThread(SurfaceTexture mSurfaceTexture, SurfaceHolder mHolder, boolean mRotated, PreviewCallback mCallback) {
		try{
			mCamera.stopPreview();
		}catch(Exception e){}
		
		try{
		// Below API 11 no texture is attached, and preview is started without one.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
       	 	mCamera.setPreviewTexture(mSurfaceTexture);
		}
       	
        mCamera.startPreview();
        mCamera.addCallbackBuffer(mFrame);
        mCamera.setPreviewCallbackWithBuffer(mCallback);
        
		}catch(Exception e){
			Logger.i(TAG, "Error setting camera preview: "+ e.getMessage());
		}
        
		
		Logger.i(TAG,"Preview texture set in thread "+Process.myTid());
	}

	public void setmFrameHeight(int mFrameHeight) {
		this.mFrameHeight = mFrameHeight;
	}

	public void setmFrameWidth(int mFrameWidth) {
		this.mFrameWidth = mFrameWidth;
	}

	/**
	 * rotated only goes into the failure report; the preview itself does not depend on it.
	 */
	public boolean startPreview(boolean rotated) {
		boolean success = false;

		if (mCamera != null) {
			try {
				mCamera.startPreview();
				success = true;
			} catch (Exception e) {
				Logger.i(CaptureActivity.TAG,
						"CameraStartPreviewException");
				e.printStackTrace();
				CameraStartPreviewException ex = new CameraStartPreviewException(e.getMessage()  + " rotated " + rotated + " - " + mCamera.getParameters().flatten());
				try{					
					FirebaseCrash.a(ex);
				}catch(Exception fe){
					fe.printStackTrace();
				}
				
			}
		}
		return success;
	}
	
	/**
	 * Unlike the other wrappers, it does not catch exceptions; callers wrap it in their own try.
	 */
	public void stopPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
	
	/**
	 * A null shutter callback means no shutter notification; the JPEG goes to callback.
	 */
	private void takePictureInThread(PictureCallback callback) {
		if (mCamera != null){
			// Clears any pending one-shot preview callback before the capture starts.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.takePicture(null, mRawCallback,
				mPostCallback, callback);
		}
	}
	
	/**
	 * The JPEG callback travels in the message, while the raw and post-view callbacks are stored
	 * in fields read on the camera thread.
	 */
	public void takePicture(PictureCallback callback, PictureCallback rawCallback, PictureCallback postCallback){
		Message msg = new Message();
		msg.obj = callback;
		msg.what = CAMERA_MESSAGE_TAKE_PICTURE;
		mRawCallback = rawCallback;
		mPostCallback = postCallback;
		try{
			mHandler.sendMessage(msg);
		}catch(Exception e){
			Logger.i(TAG, "CAMERA_MESSAGE_TAKE_PICTURE:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	// returns 1 on failure, 4 when the preview must be restarted, 5 on success
	public int updateNecessaryCameraParameters(){
    	
    	// Needs a successful open first: without cached parameters this returns 1 and changes
    	// nothing.
    	Parameters parameters = null;
		try {
			parameters = getParameters();
			if (parameters == null){
				return 1;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			return 1;
		}
		
		// The chosen picture size is applied later, either by setBestPreviewSize or by the
		// SET_PARAMETERS message in the reduced branch.
		ArrayList<Integer> currentSize = getOptimalPicSizes(parameters);
		if (currentSize != null) {
			Logger.i(
					TAG,
					"Pic sizes " + currentSize.get(0) + " " + currentSize.get(1));
			parameters.setPictureSize(currentSize.get(0), currentSize.get(1));
			
			mPhotoWidth = currentSize.get(0);
			mPhotoHeight = currentSize.get(1);
		}
		
		// In this branch the current preview size is kept and the search is skipped.
		if (a_2.d()
				|| prefs.a("is_reduced_mode", false) == true) {

			Logger.i(TAG, "Is reduced mode or cyanogenmod? " + a_2.d());
			Size previewSize = parameters.getPreviewSize();
			mFrameWidth = previewSize.width;
			mFrameHeight = previewSize.height;
			try{
				// Called on the camera thread, this queues a message behind the current one, so
				// the parameters are applied only after this method returns.
				setParameters(parameters);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		} else {
			// The variable name notwithstanding, false here only means the parameters could not be
			// read back from the camera.
			boolean previewSizeHasNotChanged = setBestPreviewSize(parameters);
			if (!previewSizeHasNotChanged) {
				return 1;
			}
			// Reaching this branch means the flag was false on entry, so true here means
			// setBestPreviewSize just set it. The code then returns 4 so the preview can be
			// restarted, skipping the exposure and flash checks.
			if (prefs.a("is_reduced_mode", false) == true) {
				Logger.i(TAG,
						"Restarting preview because reduced mode was set");
				return 4;
			}
		}
		
		// Runs only on the paths that do not return early: the reduced branch, or the normal
		// branch when the size was kept.
		testAutoExposureAvailability(parameters);
		
		defaultFlashMode = parameters.getFlashMode();
        if (defaultFlashMode == null) {
            defaultFlashMode = Parameters.FLASH_MODE_TORCH;
        }

        // The torch test is repeated only while the stored flag is false; once it is true, it is
        // not checked again.
        boolean isFlashLightExisting = prefs.a("is_flash_light_existing", false);

        if (!isFlashLightExisting) {
          boolean isTorchFlashLightAvailable = testFlashLightAvailability(parameters);
          prefs.b("is_flash_light_existing", isTorchFlashLightAvailable);
        }
		
		return 5;
	}
}
