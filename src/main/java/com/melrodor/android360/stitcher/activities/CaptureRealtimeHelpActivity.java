/*
 * Shows the realtime capture help layout, and gotoCapture closes the screen with finish(). The
 * onPause override only delegates.
 */
package com.melrodor.android360.stitcher.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melrodor.android360.R;

public class CaptureRealtimeHelpActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_realtime_help);
	}
	
	/**
	 * Ignores the View argument; any call just ends this activity.
	 */
	public void gotoCapture(View v) {
		finish();
	}
	
    @Override 
    protected void onPause() {
         super.onPause();
    }

}
