/*
 * No-op base for rotation indicators, letting callers hold this type while subclasses override
 * move, reset and setLocked with real drawing behavior.
 */
package com.melrodor.android360.stitcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RotationIndicatorBaseView extends View {

	public RotationIndicatorBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotationIndicatorBaseView(Context context) {
		super(context);
	}

	public void move(double xRotationRatio, double yRotationRatio, double xRotationThreshold)
	{
		
	}

	public void reset() {
		
	}

	public void setLocked(boolean b) {
		
	}

	public void reset(int totalWidth) {
		
	}


}
