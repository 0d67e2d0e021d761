/*
 * Portrait variant of the capture screen: it sets the portrait stitcher layout and clears the
 * landscape flag after the superclass onCreate has run.
 */
package com.melrodor.android360.stitcher.activities;

import android.os.Bundle;

import com.melrodor.android360.R;

public class CapturePortraitActivity extends CaptureActivity {

	/*
	 * *******************************
	 * METHODS THAT OVERRIDE BEHAVIOR
	 * *******************************
	 */
	@Override
	protected void setCaptureContent() {
		setContentView(R.layout.activity_stitcher);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLandscapeUI = false;
		
	}

}
