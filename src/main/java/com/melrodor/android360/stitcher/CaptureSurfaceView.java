/*
 * Opens the device camera, sizes its preview, and hands every preview frame to the registered
 * frame listeners together with a yaw difference read from an optional CaptureHelper.
 * surfaceCreated opens the camera and starts a preview with no display; surfaceChanged then picks
 * a supported preview size, restarts the preview on the holder and SurfaceTexture, queues a single
 * callback buffer and reports the resulting CAPTURE_* state to the ICaptureSurfaceListener.
 * onPreviewFrame runs processFrame and gives the same buffer back to the camera for the next
 * frame. surfaceDestroyed and onPause release the camera, and onPause also drops all frame
 * listeners.
 */
package com.melrodor.android360.stitcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melrodor.android360.stitcher.interfaces.ICaptureSurfaceListener;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.opencv.core.Mat;

public class CaptureSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Camera.PreviewCallback 
{
	private double yawDiff=0;
	private CaptureHelper captureHelper = null;
	private static final String TAG = "CaptureSurfaceView";
	protected Camera mCamera = null;
	/**
	 * Holds one of the CAPTURE_* constants; surfaceChanged passes its final value to
	 * icl.onSurfaceInitialised.
	 */
	protected int isCameraInitialized = 0;
	private boolean mThreadRun = false;
	private Thread mThread = null;
	/**
	 * setResolution reads index 0 for "medium" and index 1 for "high", together with the same
	 * index of photoHeight.
	 */
	protected Integer[] photoWidth = new Integer[2];
	protected Integer[] photoHeight = new Integer[2];
	private Mat mRgba;
	private Mat mYuv;
	private SharedPreferences prefs;
	private SurfaceHolder mHolder = getHolder();
	protected int mFrameWidth;
	protected int mFrameHeight;

	private Context mCtx;
	private ICaptureSurfaceListener icl;
	/**
	 * Listeners are called in insertion order; onPause empties the list, so listeners must be
	 * added again after a pause.
	 */
	private LinkedList<iCapturedFrameListener> capturedFrameListeners;

	public static final int CAPTURE_NOT_INITIALISED = 0;
	public static final int CAPTURE_PARAMS_NOT_SET = 1;
	public static final int CAPTURE_INITIALISED = 2;

	/**
	 * The one buffer queued with the camera; every frame is written into this same array.
	 */
	protected byte[] mFrame;

	private SurfaceTexture mSurfaceTexture;
	
	/**
	 * The requested size is only a target, because surfaceChanged overwrites
	 * mFrameWidth/mFrameHeight with a size the camera supports.
	 */
	public CaptureSurfaceView(Context context, int ImgWidth, int ImgHeight,ICaptureSurfaceListener icl,SurfaceTexture st) 
	{
		super(context);
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mFrameWidth = ImgWidth;
		mFrameHeight = ImgHeight;
		mCtx = context;
		mCtx = context;
		this.icl = icl;
		capturedFrameListeners = new LinkedList<iCapturedFrameListener>();
		
		mSurfaceTexture = st;
	}

	/**
	 * Duplicates are not filtered, so a listener added twice receives each frame twice.
	 */
	public void setCapturedFrameListener(iCapturedFrameListener icfl) 
	{
		capturedFrameListeners.add(icfl);

	}

	public void setCaptureHelper(CaptureHelper c) {
		captureHelper = c;
	}

	/**
	 * Any string other than exactly "medium" or "high" leaves the picture size unchanged, though
	 * the parameters are still written back; nothing happens when no camera is open.
	 */
	public void setResolution(String quality) 
	{
		if (mCamera != null) 
		{
			Camera.Parameters pm = mCamera.getParameters();
			if (quality.compareTo("medium") == 0) 
			{
				pm.setPictureSize(photoWidth[0], photoHeight[0]);

			} 
			else if (quality.compareTo("high") == 0) 
			{
				Log.v(TAG, "High res " + photoWidth[1] + " " + photoHeight[1]);
				pm.setPictureSize(photoWidth[1], photoHeight[1]);
			}
			mCamera.setParameters(pm);
		}
	}

	/**
	 * Runs synchronously on the preview callback, so a slow listener delays the return of the
	 * buffer to the camera; yaw is 0 when no CaptureHelper is set.
	 */
	public void processFrame(byte[] data) 
	{

		float y=0;
		if(captureHelper!=null)
			y=captureHelper.getYawDiff();
		
		for(int x=0;x<capturedFrameListeners.size();x++)
		{
			capturedFrameListeners.get(x).onFrameCaptured(data,y);
		}
	}
	
	public void readyForCapture(double yd)
	{
		yawDiff= yd;
		for(int x=0;x<capturedFrameListeners.size();x++)
		{
			capturedFrameListeners.get(x).readyForCapture();
		}
	}

	public void stopCapture() 
	{
		icl.onCaptureComplete();
	}
	
	/**
	 * Returns the fallback angles {51.2, 39.4} when no camera is open, otherwise the camera's
	 * reported horizontal and vertical angles in degrees.
	 */
	public double [] getFOV() 
	{
		double [] fovarr = {51.2, 39.4};
		
		if (mCamera != null) 
		{
			Camera.Parameters cameraParams = mCamera.getParameters();
			fovarr[0] = cameraParams.getHorizontalViewAngle(); // Horizontal view angle in degrees
			fovarr[1] = cameraParams.getVerticalViewAngle(); // Vertical view angle in degrees
			Log.v(TAG, "fovarr " + fovarr[0] + " " + fovarr[1]);
		} 
		else 
		{
			Log.v(TAG, "mCamera is null " + fovarr[0] + " " + fovarr[1]);
		}
		
		return fovarr;
	}
	
	/**
	 * With setPreviewCallbackWithBuffer the camera only delivers frames while a buffer is queued,
	 * so the array is re-added after processing; a listener that keeps the array will see it
	 * overwritten by the next frame.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) 
	{
		mFrame = data;
		processFrame(mFrame);
		mCamera.addCallbackBuffer(mFrame);
	}

	public int getFrameWidth() 
	{
		return mFrameWidth;
	}

	public int getFrameHeight() 
	{
		return mFrameHeight;
	}

	/**
	 * On success the preview starts with no display attached; surfaceChanged later attaches the
	 * holder and texture and sets up frame delivery.
	 */
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// Initialise Camera object.
		try 
		{
			mCamera = Camera.open();
			isCameraInitialized = CAPTURE_INITIALISED;
		} catch (Exception e) 
		{
			isCameraInitialized = CAPTURE_NOT_INITIALISED;
		}
		if (mCamera == null) 
		{
			isCameraInitialized = CAPTURE_NOT_INITIALISED;
		}
		if (isCameraInitialized == CAPTURE_INITIALISED) 
		{
			
			try 
			{
				mCamera.setPreviewDisplay(null);// Call first!
				mCamera.startPreview();
			} catch (Exception e) {
				Log.d(TAG, "Error setting camera preview: " + e.getMessage());
				isCameraInitialized = CAPTURE_NOT_INITIALISED;
			}
		}

	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		mThreadRun = false;
		if (mCamera != null) 
		{
			mCamera.stopPreview();
			mCamera.setPreviewCallbackWithBuffer(null);
			mCamera.release();
			mCamera = null;
		}
		mThread = null;

	}

	/**
	 * Releases the camera in the same way as surfaceDestroyed, also frees the Mats and clears the
	 * listeners.
	 */
	public void onPause() 
	{
		
		mThreadRun = false;
		// Reset.
		if (mCamera != null) 
		{
			mCamera.stopPreview();
			mCamera.setPreviewCallbackWithBuffer(null);
			mCamera.release();
			mCamera = null;
		}
		mThread = null;
		// Clear matrices.
		if (mYuv != null)
			mYuv.release();
		if (mRgba != null)
			mRgba.release();
		mYuv = null;
		mRgba = null;
		capturedFrameListeners.clear();
	
	}

	/**
	 * The state starts as not initialised and becomes CAPTURE_INITIALISED only once startPreview
	 * succeeds; the early return when the surface is null skips buffer setup and the listener
	 * callback.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
		
		isCameraInitialized = CAPTURE_NOT_INITIALISED;
		if (mCamera != null) 
		{
			// set parameters.
			Camera.Parameters params = mCamera.getParameters();
			List<Camera.Size> FrameSizes = params.getSupportedPreviewSizes();
			int mswidth = mFrameWidth;
			int msheight = mFrameHeight;

			// List of frame sizes supported by the camera
			if (FrameSizes != null && FrameSizes.size() > 0) 
			{
				// Pick the supported size whose width is closest to the requested width.
				double delta = Double.MAX_VALUE;
				// Keeps the size whose width is nearest the request, e.g. a request of 800 among
				// 640x480, 800x600 and 1280x720 gives 800x600; because of the strict <, the
				// first-listed size wins a tie, so for 960 between 640 and 1280 the 640 entry is
				// kept.
				for (Camera.Size size : FrameSizes) 
				{
					if (Math.abs(size.width - mswidth) < delta)
					{
						mFrameWidth = size.width;
						mFrameHeight = size.height;
						delta = Math.abs(size.width - mswidth);
					}
				}
				
				// Lets set the width/height here.
				params.setPreviewSize(mFrameWidth, mFrameHeight);
				
			} else {
				// Fall back to the camera's current preview size.
				Camera.Size sz = params.getPreviewSize();
				mFrameWidth = sz.width;
				mFrameHeight = sz.height;
			}
			params.setPreviewSize(getFrameWidth(), getFrameHeight());
			try 
			{
				// If the camera rejects the size, the fields are reset to the preview size the
				// camera actually kept.
				mCamera.setParameters(params);
			} catch (Exception e) 
			{
				// If something goes wrong, that means camera doesn't support
				// this format
				// Reset our dimensions. The renderer will update with these.
				Camera.Size frameSize = mCamera.getParameters().getPreviewSize();
				mFrameWidth = frameSize.width;
				mFrameHeight = frameSize.height;
			}

			// Refresh after changing parameters
			if (mHolder.getSurface() == null) 
			{
				// preview surface does not exist
				return;
			}
			// The preview is stopped before the display and texture change and restarted
			// afterwards.
			try 
			{
				mCamera.stopPreview();
			} catch (Exception e) {
				// ignore: tried to stop a non-existent preview
			}
			// start preview with new settings
			try 
			{
				mCamera.setPreviewDisplay(mHolder);
				mCamera.setPreviewTexture(mSurfaceTexture);
				mCamera.startPreview();
				isCameraInitialized = CAPTURE_INITIALISED;
			} catch (Exception e) 
			{
				Log.d(TAG, "Error starting camera preview: " + e.getMessage());
			}
			// Create the buffer.
			int mFrameSize = getFrameHeight()
					* getFrameWidth()
					* ImageFormat.getBitsPerPixel(mCamera
							.getParameters().getPreviewFormat()) / 8;
			// The size is height*width*bitsPerPixel/8; for a 12-bit format at 640x480 that is
			// 460800 bytes. getBitsPerPixel gives -1 for an unknown format, which makes the size
			// negative and marks capture as not initialised.
			if (mFrameSize >= 0) 
			{
				mFrame = new byte[mFrameSize];
				mCamera.addCallbackBuffer(mFrame);
				mCamera.setPreviewCallbackWithBuffer(this);
			} else {
				isCameraInitialized = CAPTURE_NOT_INITIALISED;
			}
		} else {
			isCameraInitialized = CAPTURE_NOT_INITIALISED;
		}
		icl.onSurfaceInitialised(isCameraInitialized);
	}

	/**
	 * Queues the existing mFrame again, so it relies on surfaceChanged having allocated it; when
	 * mCamera is null, the exception from stopPreview is swallowed and nothing restarts.
	 */
	protected void refreshPreview() 
	{
		try 
		{
			try 
			{
				mCamera.stopPreview();
			} catch (Exception e) 
			{
				// ignore: tried to stop a non-existent preview
			}
			if (mCamera != null) {
				mCamera.setPreviewDisplay(mHolder);
				mCamera.startPreview();
				mCamera.addCallbackBuffer(mFrame);
				mCamera.setPreviewCallbackWithBuffer(this);
			}
		} catch (IOException e) 
		{
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		}
	}

	/**
	 * Returns null once the camera has been released by surfaceDestroyed or onPause.
	 */
	public Camera getCamera() {
		return this.mCamera;
	}
	
}
