package com.melrodor.android360.stitcher.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Rotation indicator used in realtime capture
 */
public class RotationIndicatorRealtimeView extends RotationIndicatorView {
	public static final String TAG = "RotationIndicatorRealtimeView";

	public RotationIndicatorRealtimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		

		// Realtime mode allows twice the default vertical travel of 25.
		mMaxYMovement = 50;

	}

	public RotationIndicatorRealtimeView(Context context,
			int totalWidthInPixels) {
		super(context, totalWidthInPixels);
		
		// set mMaxYMovement based on the display height
		float totalDisplayWidth = context.getResources().getDisplayMetrics().heightPixels; // in pixels
		float totalWidthInDp = totalDisplayWidth/dpscale;
		
		
		// With a pitch threshold of 0.25 rad and an 800 dp height, this gives tan(0.25)·800/4 ≈
		// 51, and the 1.5 factor turns that into 76.
		int maxYMovement = (int)(Math.tan(pitchThreshold) *totalWidthInDp / 4f);
		mMaxYMovement = (int) (maxYMovement * 1.5f);
	}

	/**
	 * Draw indicator line
	 */
	@Override
	protected void drawLine(Canvas canvas) {
		//realtime draws no line
	}

	@Override
	protected void setSmallAlpha() {
		// When locked the ball is drawn opaque; otherwise its alpha fades as the pitch drifts, as
		// set in move.
		if (lock)
			mSmall.setAlpha(255);// set full alpha
		else {
			mSmall.setAlpha((int) smallAlpha);
		}
	}

}
