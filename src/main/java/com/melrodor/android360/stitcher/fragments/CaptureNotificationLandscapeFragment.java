/*
 * Landscape notification fragment that supplies the superclass drawable list, the pitch drawables,
 * the hide behavior and the view inflation.
 */
package com.melrodor.android360.stitcher.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public class CaptureNotificationLandscapeFragment extends CaptureNotificationFragment {
	public CaptureNotificationLandscapeFragment () {
		super();
		// The list has seven slots, and only the middle three hold drawables; the two slots at
		// each end are null.
		drawableArray = Arrays.asList(new Integer [] {null,null,2130837933,2130837928,2130837931,null,null});
	}
	@Override
	protected int getPitchDrawableDefault() {
		return 2130837932;
	}
	@Override
	protected int getPitchDrawableTapped() {
		// Returns the same value as getPitchDrawableDefault, so the default and tapped states
		// share one drawable.
		return 2130837932;
	}
	@Override
    protected void animateHide() {
		// Hides the view at once, with no animation; INVISIBLE keeps the layout's space, unlike
		// GONE.
		mNotificationLayout.setVisibility(View.INVISIBLE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903131, container, false);
	}
	
}
