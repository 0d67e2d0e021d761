/*
 * Drives manual capture when frames are stitched live by a GL renderer. Each completed capture
 * adds one yaw threshold to the running yaw, moves the renderer to it and hands the preview bitmap
 * with that yaw to the renderer as a RealtimeFrame. showElements refreshes the frame width, wires
 * a hidden stop button, shows the renderer's capture quad and starts the movement indicator, while
 * hideElements hides the quad, stops the indicator and zeroes yaw. The renderer may be null, and
 * each use of it is guarded.
 */
package com.melrodor.android360.stitcher.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.melrodor.android360.R;
import com.melrodor.android360.stitcher.CaptureHelper;
import com.melrodor.android360.stitcher.gl.GLES20RealtimeRenderer;
import com.melrodor.android360.stitcher.interfaces.ICaptureUIListener;
import com.melrodor.android360.stitcher.models.RealtimeFrame;
import com.melrodor.android360.utils.Logger;

/**
 * Manual realtime capture mode's logic wrapper. This class renders UI layer
 * and provides data to the UI layer for showing stitches
 */
public class ManualCaptureRealtimeInterface extends BaseCaptureInterface {
	private static final float ROTATION_EXTRA_WIDTH_FACTOR = 1.5f;
	private static final String TAG = "ManualCaptureRealtimeInterface";

	/**
	 * On-screen frame width from the renderer, refreshed in reset and only logged here.
	 */
	private int mFrameWidth;
	private View mCaptureButton;

	private double dpscale;

	private GLES20RealtimeRenderer mRenderer;
	/**
	 * Sum of yaw thresholds of completed captures; with threshold 0.5 it is 1.5 after three
	 * captures.
	 */
	private float yaw;
	private FrameLayout stitcherFrame;

	public ManualCaptureRealtimeInterface(Context context,
			ICaptureUIListener uiListener, GLES20RealtimeRenderer rendererObj) {
		super(context, uiListener);

		dpscale = context.getResources().getDisplayMetrics().density;

		this.mRenderer = rendererObj; // realtime renderer

	}

	// *********************************************
	// Helpers
	// *********************************************

	/**
	 * Reset capture UI.
	 */
	private void reset() {

		// Without a renderer the previous width is kept.
		if (mRenderer != null)
			mFrameWidth = mRenderer.getFrameWidthOnScreen();

		Logger.d(TAG, "mFrameWidth " + mFrameWidth);

	}

	@Override
	public void hideCaptureButton() {
		// mCaptureButton is assigned in showElements, which must run first.
		mCaptureButton.setVisibility(View.INVISIBLE);
		super.hideCaptureButton();
	}
	

	// *********************************************
	// Capture interface
	// *********************************************

	@Override
	public void hideElements() {

		Logger.d(TAG, "hideElements() called");
		
		if (mRenderer != null)
			mRenderer.hideCapture();

		stopMovementIndicator();
		// Zeroing yaw means the next session's first frame lands again at one threshold.
		yaw = 0;

	}

	@Override
	public void onCaptureComplete(CaptureHelper captureHelper) {

		// Adding before use places the first frame at one threshold, not at zero.
		yaw += captureHelper.getYawThreshold();

		// update the current stitch
		if (mRenderer != null)
			mRenderer.update(yaw, 0, 0);
		
		// send the new frame
		if (mRenderer != null) {
			// Pitch and roll are always passed as 0; only yaw varies.
			RealtimeFrame frame = new RealtimeFrame(mCaptureUIListener.getFrameWidth(),
					mCaptureUIListener.getFrameHeight(),
					(float)mCaptureUIListener.getVFOVInDegrees(), 
					mCaptureUIListener.getPreviewBitmap(), yaw, 0, 0);
			
			mRenderer.captureFrame(frame);
		}
		
		// The indicator is hidden while a capture runs (onCaptureStart) and shown again when it
		// completes or is interrupted.
		showMovementIndicator();

	}

	@Override
	public void onCaptureInterrupted() {
		super.onCaptureInterrupted();
		showMovementIndicator();
	}

	@Override
	public void onCaptureStart() {
		super.onCaptureStart();
		hideMovementIndicator();

	}

	@Override
	public void showElements(CaptureHelper captureHelper) {

		// Runs before the activity check, so the frame width is refreshed even on an early return.
		reset();
		
		if (mCaptureUIListener.getActivity() == null)
			return;
		
		stitcherFrame = (FrameLayout)mCaptureUIListener.getActivity().findViewById(R.id.stitcher_frame);
		
		mCaptureButton = mCaptureUIListener.getActivity().findViewById(R.id.capture_start_button);
		mCaptureButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				// Stops capture with the tag "manual_realtime".
				mCaptureUIListener.stopCapture("manual_realtime");
				
			}
		});
		
		// The stop button is hidden; its click listener is already attached.
		mCaptureButton.setVisibility(View.INVISIBLE);
		
		float vfov = mCaptureUIListener.getFOV(); 
		float fovRad = (float)Math.toRadians(vfov);
		float fovDiff = fovRad - (float)captureHelper.getYawThreshold();
				
		//show screen quad
		if (mRenderer != null) {
			mRenderer.showCapture();
		}

		startMovementIndicator();
		
	}



	@Override
	public void update(CaptureHelper helper) {
		// The base update runs before the indicator is moved for the same helper.
		super.update(helper);

		updateMovementIndicator(helper);

	}

}
