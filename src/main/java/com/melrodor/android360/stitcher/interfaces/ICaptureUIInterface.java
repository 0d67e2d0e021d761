/*
 * Callbacks the capture UI implements to redraw from a CaptureHelper, show or hide its elements,
 * and end capture.
 */
package com.melrodor.android360.stitcher.interfaces;

import com.melrodor.android360.stitcher.CaptureHelper;

public interface ICaptureUIInterface {
	
	public void update(CaptureHelper c);
	
	public void hideElements();

	public void showElements();

	public void onCaptureComplete();
	

}
