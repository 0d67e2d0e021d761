package com.melrodor.android360.stitcher.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class CaptureRealtimeHelpActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A help screen whose gotoCapture handler just closes it and returns to the caller.
		setContentView(2130903114);
	}
	
	public void gotoCapture(View v) {
		finish();
	}
	
    @Override 
    protected void onPause() {
         super.onPause();
    }

}
