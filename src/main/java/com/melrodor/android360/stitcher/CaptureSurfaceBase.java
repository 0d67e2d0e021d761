package com.melrodor.android360.stitcher;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Process;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melrodor.android360.h;
import com.melrodor.android360.stitcher.camera.CameraThread;
import com.melrodor.android360.stitcher.interfaces.ICaptureSurface2Listener;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

/**
 * The base frame capture class with a surface created.
 * It controls the camera surface and hands preview frames to {@link #processFrame(byte[])}.
 */
public abstract class CaptureSurfaceBase extends SurfaceView implements
		Camera.PreviewCallback, SurfaceHolder.Callback,CameraThread.Callback {

	private SurfaceHolder mHolder;
	
	private static final String TAG = "CaptureSurfaceBase";

	protected byte[] mFrame;
	/**
	 * Camera-reported view angles outside 30 to 120 degrees are treated as invalid and replaced by
	 * a default.
	 */
	private final double MIN_FOV = 30;
	private final double MAX_FOV = 120;
	/**
	 * Holds one of the status constants below; the values are not ordered by progress.
	 */
	protected int isCameraInitialized = CAPTURE_NOT_INITIALISED;

	private Context mCtx;
	private boolean mThreadRun = false;
	private Thread mThread = null;

	private boolean mRot = true;

	private int photoWidth, photoHeight;

	protected String defaultFlashMode = Camera.Parameters.FLASH_MODE_OFF;

	public static final int CAPTURE_INITIALISED = 2;
	public static final int CAPTURE_PREVIEW_RESET = 4;
	public static final int LIBRARY_NOT_INITIALISED = 3;

	public static final int CAPTURE_NOT_INITIALISED = 0;
	public static final int CAPTURE_PARAMS_NOT_SET = 1;
	
	public static final int CAPTURE_PARAMS_SET = 5;

	protected ICaptureSurface2Listener mCaptureSurfaceListener;
	
	protected CameraThread mCameraThread;
	
	public h prefs;

	public CaptureSurfaceBase(Context context, int width, int height, boolean rotation) {
		super(context);
		
		mHolder = getHolder();
		mHolder.addCallback(this);
		// The push-buffers type lets the camera preview render straight into this surface.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mCtx = context;

		mRot = rotation;
		
		// Preferences are loaded here so the field-of-view getters have fallbacks before any
		// camera parameters exist.
		prefs=h.a(mCtx);

	}

	/**
	 * @return The current horizontal view angle of the {@link Camera.Parameters} of the {@link Camera} in degrees,
	 * or a default if it is out of range.
	 */
	public double getHFOVInDegrees() {
		// The stored preference is only used when the camera has no parameters; a camera value,
		// when present, always replaces it.
		double HFOV =  prefs.a("camera_hfov",51.2f);

		Camera.Parameters params = mCameraThread.getParameters();
		if (params != null)
			HFOV = Math.abs(params.getHorizontalViewAngle());
		// Out-of-range values fall back to the constant 51.2, not to the stored preference.
		if (HFOV < MIN_FOV || HFOV > MAX_FOV)
			HFOV = 51.2F;
		return HFOV;
	}

	public ArrayList<Integer> getPictureSize() {
		ArrayList<Integer> frameSize = new ArrayList<Integer>();
		// Element 0 is the width and element 1 the height; getPreviewSize uses the same order.
		frameSize.add(mCameraThread.getPhotoWidth());
		frameSize.add(mCameraThread.getPhotoHeight());
		return frameSize;
	}

	public ArrayList<Integer> getPreviewSize() {
		ArrayList<Integer> frameSize = new ArrayList<Integer>();
		frameSize.add(mCameraThread.getmFrameWidth());
		frameSize.add(mCameraThread.getmFrameHeight());
		return frameSize;
	}

	/**
	 * @return The current vertical view angle of the {@link Camera.Parameters} of the {@link Camera} in degrees,
	 * or a default if it is out of range.
	 */
	public double getVFOVInDegrees() {
		double VFOV = prefs.a("camera_vfov",39.4f);

		Camera.Parameters params = mCameraThread.getParameters();
		if (params != null){
			VFOV = Math.abs(params.getVerticalViewAngle());
			Logger.i(TAG, "Camera vfov is "+ VFOV);
		}else{
			Logger.i(TAG, "Camera is null while getting vfov");
		}
		// As with the horizontal angle, out-of-range values fall back to the constant 39.4 rather
		// than the preference.
		if (VFOV < MIN_FOV || VFOV > MAX_FOV)
			VFOV = 39.4F;
		return VFOV;
	}


	/**
	 * Processes the given frame.
	 * 
	 * @param data The frame to be processed.
	 */
	protected abstract void processFrame(byte[] data);

	/**
	 * Refreshes the preview.
	 * 
	 * Called after using {@link Camera#takePicture(Camera.ShutterCallback, Camera.PictureCallback, Camera.PictureCallback, Camera.PictureCallback)}, which stops the
	 * preview.
	 */
	public void refreshPreview() {
		mCameraThread.refreshPreview(mHolder, mRot, this);
	}

	public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
		mCameraThread.setPreviewTexture(surfaceTexture, mHolder, mRot, this);
	}

	/**
	 * Hands the frame to {@link #processFrame(byte[])} and returns the buffer to the camera.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame is kept in mFrame so subclasses can reach the latest preview after this
		// callback.
		mFrame = data;
		processFrame(mFrame);
		// The buffer goes back to the camera only after processing, so processFrame must finish
		// with the data before returning.
		mCameraThread.addCallbackBuffer(mFrame);
	}

	protected void onPause() {
		mThreadRun = false;
		mThread = null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		Logger.i("CaptureActivity",
				"Surface changed in thread " + Process.myTid());

		// Opening the camera is deferred until the surface has a size; surfaceCreated does
		// nothing.
		mCameraThread.handleCameraOpen();

	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mThreadRun = false;
		mCameraThread.release();
		mThread = null;
	}

	@Override
	public void onCameraOpened(boolean open) {
		Logger.i(TAG, "on camera opened "+open);
		if(open)
			mCameraThread.handleCameraUpdateParams();
		else{
			if(this.mCaptureSurfaceListener!=null)
				this.mCaptureSurfaceListener.onSurfaceInitialised(CAPTURE_NOT_INITIALISED);
			}
	}

	@Override
	public void onCameraParametersUpdated(int status) {
		Logger.i(TAG, "onCameraParams updated");
		// Only CAPTURE_PARAMS_SET moves on to binding the surface; any other status is passed to
		// the listener as is.
		if(status == CAPTURE_PARAMS_SET)
			mCameraThread.handleCameraInitSurface(mHolder,this,mRot);
		else{
			if(this.mCaptureSurfaceListener!=null)
				this.mCaptureSurfaceListener.onSurfaceInitialised(status);
			}
		
	}

	@Override
	public void onSurfaceChangeComplete() {
		Logger.i(TAG, "OnsurfaceChangecomplete");
		
	}

}
