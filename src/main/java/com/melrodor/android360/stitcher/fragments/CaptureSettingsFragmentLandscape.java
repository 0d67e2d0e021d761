/*
 * Landscape settings fragment: it sets the superclass drawable list and inflates its view without
 * attaching it to the container.
 */
package com.melrodor.android360.stitcher.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public class CaptureSettingsFragmentLandscape extends CaptureSettingsFragment {
	public CaptureSettingsFragmentLandscape () {
		super();
		// Six drawable entries, kept in this fixed order.
		drawableArray = Arrays.asList(new Integer [] {2130838043,2130838069,2130838055,2130838035,2130838013,2130838050});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903138, container, false);
	}
}
