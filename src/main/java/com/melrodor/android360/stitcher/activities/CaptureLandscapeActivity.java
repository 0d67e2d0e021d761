/*
 * Landscape variant of the capture screen. It overrides the superclass hooks so that the stitcher
 * frame, the preview surface, the content view and the native stitcher are set up for landscape.
 * Extra frame sizing and layout orientation run only on Honeycomb and later. onCreate marks the UI
 * as landscape and stores a display orientation of 90 after the superclass has run, and
 * isLandscapeOrientation reads that stored value.
 */
package com.melrodor.android360.stitcher.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.c.a.c_2;
import com.c.a.u;
import com.melrodor.android360.AppFeatures;
import com.melrodor.android360.stitcher.CaptureSurfaceView2;

public class CaptureLandscapeActivity extends CaptureActivity {

	@Override
	protected void initializeStitcherFrame() {
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
	        // The frame takes the screen height as its width and the screen width as its height,
	        // centered in its parent, and invalidate asks for a redraw at the new size.
	        stitcherFrame.setLayoutParams(new FrameLayout.LayoutParams(screenHeightDp,screenWidthDp,Gravity.CENTER));
	        stitcherFrame.invalidate();
        }
	}
	
	/*
	 * *******************************
	 * METHODS THAT OVERRIDE BEHAVIOR
	 * *******************************
	 */
	@Override
    protected LayoutParams createSurfaceView() {
        mPreview = new CaptureSurfaceView2(getApplicationContext(),previewWidth, previewHeight,captureSurfaceListener,false);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER );
        // The preview spans the screen width, and its height is 0.72 of that width, so a width of
        // 1000 gives a height of 720 after the int cast truncates.
        layoutParams.width=screenWidthDp;
        layoutParams.height=(int) (0.72*layoutParams.width);
        return layoutParams;
    }
	@Override
	protected boolean isLandscapeOrientation() {
		// Returns true for every stored value except 90, which is the value onCreate stores.
		if(prevDisplayOrientation != 90)
			return true;
		else
			return false;
	}
	@Override
	protected void initializeNativeProcessor() {
		super.initializeNativeProcessor();
		// The native stitcher gets landscape UI only after the superclass setup has run, and only
		// when AppFeatures requires it.
		if(AppFeatures.isLandscapeModeNeeded()) {
			mNativeStitcher.SetLandscapeUI(mNativeStitcher.getNativeImageUtilsHandle());
        }
	}
	@Override
	protected void setCaptureContent() {
		// Chooses one of two content views, with the split at Honeycomb as in the other overrides.
		if(Build.VERSION.SDK_INT< Build.VERSION_CODES.HONEYCOMB)   
        {
	        setContentView(2130903113);
        }
        else {
        	setContentView(2130903112);
        }
	}
	@Override
	protected void orientLayoutWithActivity() {
		// Does nothing below Honeycomb, where initializeStitcherFrame also leaves the frame
		// untouched.
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
	        u r = (u) c_2.a(this, 2131034112);
	    	r.a(stitcherFrame);
	    	r.a();
        }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields are set after the superclass onCreate returns.
		mLandscapeUI = true;
		prevDisplayOrientation = 90;
		
	}
	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	@Override 
	public void onPause() {
		 super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

}
