/*
 * Runs the manual (non-stitched-preview) capture screen. showElements looks up and wires the
 * views, then asks the listener for the first frame, so it must run before hideElements or
 * onCaptureComplete, which use the views it assigns. Each completed capture raises frameCount,
 * picks a notification and, when not realtime, shows a faded, rotated strip of the last preview.
 * The start button goes through a debounced listener that requests frames and marks the turn
 * complete once enough frames cover a full circle. That flag switches the manual button from
 * stopping capture to capturing a last frame.
 */
package com.melrodor.android360.stitcher.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.features.DeviceUtils;

import com.melrodor.android360.R;
import com.melrodor.android360.stitcher.CaptureHelper;
import com.melrodor.android360.stitcher.interfaces.ICaptureUIListener;

public class ManualCaptureElements extends BaseCaptureElements {
	private static final String TAG = "ManualCaptureElements";

	/**
	 * Debounce window in milliseconds for the start button.
	 */
	private static final long MAX_TIME_BETWEEN_CLICKS = 500;

	private ImageButton manualButton;
	private ImageView mPreviousFrame = null;

	private ImageButton mCaptureStartButton;
	private int frameCount = 0;

	/**
	 * Starts at 0, so the first click is always far enough from it to pass the debounce.
	 */
	private Long lastClick = 0L;

	/**
	 * Yaw advance per frame; the click listener compares multiples of it with 2π.
	 */
	private double yawThreshold;
	/**
	 * Cleared in hideElements so each new session must cover the circle again.
	 */
	private boolean is360Complete;
	private boolean isRealtime;
	
	public ManualCaptureElements(ICaptureUIListener uiListener,boolean isRealtime) {
		super(uiListener);
		this.isRealtime = isRealtime;
	}

	/**
	 * Get the top third of the bitmap, rotated by the given degrees
	 */
	public static Bitmap getThumbnail(Bitmap bm, float degrees) {

		// Crops rows 0 to height/3 at full width, then rotates; for a 1280x720 preview and 90
		// degrees, 1280x240 becomes 240x1280.
		Matrix m = new Matrix();
		m.postRotate(degrees);

		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight() / 3,
				m, true);

	}

	@Override
	public void hideElements() {
		super.hideElements();
		
		// Requires showElements to have assigned manualButton.
		manualButton.setVisibility(View.INVISIBLE);
		
		if (!isRealtime)
		{
			mPreviousFrame.setImageBitmap(null);
			mPreviousFrame.setVisibility(View.INVISIBLE);
		}
			
		// Resetting makes the next session's first capture show notification 5 again.
		frameCount = 0;
		is360Complete = false;
	}
	
	@Override
	public void onCaptureComplete(CaptureHelper captureHelper) {
		super.onCaptureComplete(captureHelper);
		
		if (!isRealtime)
		{
			Bitmap bmTemp = getThumbnail(mCaptureUIListener.getPreviewBitmap(),
					90f);
			mPreviousFrame.setImageBitmap(bmTemp);
			// Alpha 200 of 255 draws the thumbnail partly transparent.
			mPreviousFrame.getDrawable().setAlpha(200);
		}

		
		frameCount++;

		// Notification 5 on the first frame and 0 on later ones; once the turn is complete no
		// notification is shown here.
		if (frameCount == 1) {
			/** CAPTURE NOTIFICATION */
			mCaptureUIListener.showCaptureNotification(5);
		} else {
			if (!is360Complete) {
				mCaptureUIListener.showCaptureNotification(0);
			}
		}
			

		if (frameCount > 1) {
			// button displays only when the second frame is taken
			manualButton.setVisibility(View.VISIBLE);
		}

	}
	
	
	
	

	@Override
	public void showElements(CaptureHelper captureHelper) {
		
		super.showElements(captureHelper);
		
		// With no activity, nothing is wired and no frame is requested.
		if (mCaptureUIListener.getActivity() == null)
			return;
			

		yawThreshold = captureHelper.getYawThreshold();

		
		manualButton = (ImageButton) mCaptureUIListener.getActivity().findViewById(R.id.manual_capture_button);
		manualButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is360Complete)
					mCaptureUIListener.captureLastFrame();
				else {
					mCaptureUIListener.stopCapture("manual_normal");
				}
			}
		});
		
		
	
		mCaptureStartButton = (ImageButton) mCaptureUIListener.getActivity().findViewById(R.id.capture_start_button);
		mCaptureStartButton.setVisibility(View.VISIBLE); //bring back if hidden
		// Routed through the debounced listener rather than capturing directly.
		mCaptureStartButton.setOnClickListener(mManualButtonListener);
		
		if (!isRealtime)
		{
			// The lookup and layout run once; later calls only make the view visible again.
			if (mPreviousFrame == null) {
				mPreviousFrame = (ImageView) mCaptureUIListener.getActivity().findViewById(R.id.manual_capture_assist);
				mPreviousFrame.setScaleType(ImageView.ScaleType.FIT_XY);
				
				// A box a third of the display width and full parent height, into which FIT_XY
				// stretches the thumbnail.
				int dpWidth = DeviceUtils.getDisplayWidth(mPreviousFrame.getContext()) / 3;
				FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(dpWidth, FrameLayout.LayoutParams.MATCH_PARENT);
				
				mPreviousFrame.setLayoutParams(lay);
			}
			
				mPreviousFrame.setVisibility(View.VISIBLE);
				
		
		}
		

		mCaptureUIListener.captureFrame();

		
	}

	@Override
	public void update(CaptureHelper helper) {
		
	}
	

	/**
	 * This is called when manual capture button is clicked
	 */
	private View.OnClickListener mManualButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Long now = System.currentTimeMillis();

			if ((now - lastClick) < MAX_TIME_BETWEEN_CLICKS)
				return;

			lastClick = now;

			// Equivalent to frameCount >= 2π/yawThreshold + 1; with yawThreshold π/4 the turn
			// counts as complete from the click made when 9 frames are done.
			if ((frameCount * yawThreshold) >= (2 * Math.PI + yawThreshold)) {
				mCaptureUIListener.showCaptureNotification(4);
				mCaptureUIListener.captureFrame();
				is360Complete = true;
			}
			else
			{
				mCaptureUIListener.captureFrame();
				
			}
			
		}

	};

}
