/*
 * Feeds camera preview frames to the native stitcher, one per readyForCapture call, on top of the
 * camera plumbing inherited from CaptureSurfaceBase. In preview mode processFrame passes the NV21
 * buffer with the yaw difference to ProcessImages. In photo mode it asks the camera thread for a
 * full picture, and mPicture then saves the JPEG, calls ProcessPhotos, restarts the preview and
 * notifies the listener. initialize must supply the NativeStitcher before any frame is used.
 * setPreviewBitmap turns on an optional JPEG round trip that keeps a Bitmap of the latest captured
 * frame.
 */
package com.melrodor.android360.stitcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Process;
import android.view.SurfaceHolder;

import com.melrodor.android360.a_2;
import com.melrodor.android360.stitcher.camera.CameraThread;
import com.melrodor.android360.stitcher.interfaces.ICaptureSurface2Listener;
import com.melrodor.android360.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CaptureSurfaceView2 extends CaptureSurfaceBase implements Camera.AutoFocusCallback {

	private static final String TAG = "CaptureSurfaceView";
	
	private boolean photos = false;
	
	private static final String TEMPORARY_IMAGE_NAME = "preview.jpg";

	private Context mCtx;

	private Bitmap thumbBmp = null;

	private int photoCount = 0;

	private String photoDirectory = "";

	private boolean ready = false;

	private boolean toLockExposure = false;
	private boolean isAutoExposure = true;

	private boolean convertToBitmap = false;
	private Bitmap previewBitmap = null;

	private NativeStitcher mNativeStitcher;

	/**
	 * Raw picture callback; only logs.
	 */
	private Camera.PictureCallback mRaw = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Logger.d(TAG, "Picture callback called for raw");
		}
	};

	private Camera.PictureCallback mPost = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Logger.d(TAG, "Picture callback called for postView");
		}
	};

	/**
	 * Handles the JPEG of a full picture: it writes the file, passes the stored angle differences
	 * to ProcessPhotos, restarts the preview and tells the listener that a frame was captured.
	 */
	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			Logger.i(TAG, "Picture callback called");
			final File outputFile = getOutputMediaFile();
			if (outputFile == null) {
				Logger.i(TAG,
						"Error creating media file, check storage permissions");
				return;
			}

			try {
				FileOutputStream outStream = new FileOutputStream(outputFile);
				outStream.write(data);
				outStream.close();
				// The counter only advances after a successful write, so after a failed write the
				// next picture reuses the same file name; ProcessPhotos still runs, because the
				// catch blocks only log.
				photoCount++;
			} catch (FileNotFoundException e) {
				Logger.i(TAG, "File not found: " + e.getMessage());
			} catch (IOException e) {
				Logger.i(TAG, "Error accessing file: " + e.getMessage());
			}

			Logger.i(TAG, "Pitchdiff " + pitchDiff + " yawdiff " + yawDiff);
			mNativeStitcher.ProcessPhotos(
					mNativeStitcher.getNativeProcessorHandle(), (float) yawDiff,
					(float) pitchDiff, (float) rollDiff);
			
			// Restart the preview
			refreshPreview();
			
			if(mCaptureSurfaceListener!=null)
				mCaptureSurfaceListener.onFrameCaptured();
		}
	};

	/**
	 * Sent to the native stitcher with every frame; only yawDiff is ever updated, by
	 * readyForCapture, so pitch and roll stay 0.
	 */
	private double pitchDiff = 0, yawDiff = 0, rollDiff = 0;

	private boolean result = false;

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the listener stops focus and frame-captured notifications after a pause.
		mCaptureSurfaceListener = null;
	}
	
	/** Returns the file for the current captured frame. */
  private File getOutputMediaFile(){
      // With photoDirectory "/sdcard/pano" and photoCount 3, this gives /sdcard/pano/frame3.jpg.
      File mediaFile = new File(photoDirectory+"/frame"+photoCount+".jpg");
      return mediaFile;
  }  

	public CaptureSurfaceView2(Context context, int width, int height,
			ICaptureSurface2Listener listener,boolean rot) {
		super(context, width, height, rot);

		mCtx = context;
		// Photo mode comes from the capturePhotos preference, which defaults to preview-frame
		// mode; setPhotos can change it later.
		photos = prefs.a("capturePhotos", false);
		
		
		 // The base class's surface and preview callbacks all call mCameraThread, so it must exist
		 // before the surface reports any change.
		 mCameraThread = new CameraThread(listener,mCtx,this, width, height);
		 mCameraThread.start();
		 
		 mCaptureSurfaceListener = listener;
	}

	public int getFrameHeight() {
		return mCameraThread.getmFrameHeight();
	}

	public int getFrameWidth() {
		return mCameraThread.getmFrameWidth();
	}

	public Bitmap getPreviewBitmap() {
		return previewBitmap;
	}

	public Bitmap getThumb() {
		return thumbBmp;
	}
	
	/**
	 * Until a stitcher is set, processFrame ignores every frame; this also restarts photo
	 * numbering at frame0.jpg.
	 */
	public void initialize(NativeStitcher nativeStitcher){
		photoCount = 0;
		mNativeStitcher = nativeStitcher;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		Logger.i(TAG, "onAutofocus thread id "+Process.myTid()+" success "+success);
		if(this.mCaptureSurfaceListener!=null)
			this.mCaptureSurfaceListener.onFocusCalled(success);
	}

	/**
	 * Arms a single capture: the next preview frame is processed and ready is cleared again, with
	 * yaw sent as the yaw difference.
	 */
	public void readyForCapture(double yaw) {
		ready = true;
		this.yawDiff = yaw;
	}

	/**
	 * Processes one preview frame once capture is ready: either passes it to the
	 * native stitcher directly or takes a full picture.
	 */
	@Override
	protected void processFrame(byte[] data) {
		// Frames are dropped unless a stitcher is set and readyForCapture has armed this frame.
		if (mNativeStitcher != null && ready) {
			if (!photos) {
				if (this.convertToBitmap) {
					convertPreviewFrameToBitmap(data);
				}

				// Uses the camera thread's frame size; the base class hands this same buffer back
				// to the camera as soon as processFrame returns.
				mNativeStitcher.ProcessImages(
						mNativeStitcher.getNativeProcessorHandle(),
						mNativeStitcher.getNativeImageUtilsHandle(), data,
						(float) yawDiff, (float) pitchDiff, (float) rollDiff,
						mCameraThread.getmFrameWidth(), mCameraThread.getmFrameHeight());
				if(mCaptureSurfaceListener!=null)
					mCaptureSurfaceListener.onFrameCaptured();
				
			} else {
				Logger.d(TAG,"Picture callback calls started");
				// The full picture arrives later in mPicture, while the preview frame is set now
				// as the native current image; mFrame is the same buffer as data, because
				// onPreviewFrame stores it before calling processFrame.
				mCameraThread.takePicture(mPicture, mRaw, mPost);
				mNativeStitcher.SetCurrentImage(mNativeStitcher.getNativeImageUtilsHandle(),mFrame,mCameraThread.getmFrameWidth(), mCameraThread.getmFrameHeight());
				if (this.convertToBitmap) {
					convertPreviewFrameToBitmap(mFrame);
				}
			}

			// Cleared in both modes, so one readyForCapture yields one frame or one picture.
			ready = false;
		}
	}

	/**
	 * Compresses the NV21 frame to a quality-90 JPEG in the app's external files directory, then
	 * decodes that file into previewBitmap; each call overwrites preview.jpg. On an I/O error
	 * previewBitmap keeps its previous value.
	 */
	private void convertPreviewFrameToBitmap(byte[] data) {
		Rect rect = new Rect(0, 0, mCameraThread.getmFrameWidth(), mCameraThread.getmFrameHeight());
		YuvImage yuvImg = new YuvImage(data, ImageFormat.NV21,
				mCameraThread.getmFrameWidth(), mCameraThread.getmFrameHeight(), null);
		try {
			File tempPreviewFile = new File(mCtx.getExternalFilesDir(null),
					TEMPORARY_IMAGE_NAME);
			FileOutputStream fos = new FileOutputStream((tempPreviewFile));
			yuvImg.compressToJpeg(rect, 90, fos);
			fos.flush();
			fos.close();
			previewBitmap = BitmapFactory.decodeFile(tempPreviewFile
					.getAbsolutePath());

		} catch (FileNotFoundException e) {
			Logger.i(TAG, "filenotfound " + e.getMessage());
		} catch (IOException e) {
			Logger.i(TAG, "IOException " + e.getMessage());
		}
	}

	public void focusCamera() {
		mCameraThread.handleCameraFocus(this);
	}
	
	/**
	 * The argument is the lock flag: true locks auto-exposure and sets isAutoExposure to false.
	 * Nothing changes unless a_2.c() returns true and the camera supports the lock.
	 */
	public void setExposureLock(boolean autoFocus) {
		if(a_2.c()){
		Camera.Parameters params = mCameraThread.getParameters();
			if (params.isAutoExposureLockSupported()) {
				params.setAutoExposureLock(autoFocus);
				mCameraThread.setParameters(params);
				isAutoExposure = !autoFocus;
				Logger.i(TAG, "exposure locked is "+autoFocus+" autoexp "+isAutoExposure);
			
		}
		
		}

	}

	public void setPhotoDirectory(String photoDirectory) {
		this.photoDirectory = photoDirectory;
	}

	public void setFlashLight(boolean on) {

		// Guarded by the is_flash_light_existing preference, which defaults to true. The
		// parameters are read, changed and written back, and switching off restores the base
		// class's defaultFlashMode.
		if(prefs.a("is_flash_light_existing",true)) {
			Camera.Parameters params = mCameraThread.getParameters();

			if (params != null){
				if (on) {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				} else {
					params.setFlashMode(defaultFlashMode);
				}
				mCameraThread.setParameters(params);
			}
		}
	}

	public void setPhotos(boolean photos) {
		this.photos = photos;
	}
	
	/**
	 * Turns on conversion for every later captured frame; this class has no call that turns it
	 * off.
	 */
	public void setPreviewBitmap() {
		this.convertToBitmap = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.surfaceChanged(holder, format, width, height);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
	}
}
