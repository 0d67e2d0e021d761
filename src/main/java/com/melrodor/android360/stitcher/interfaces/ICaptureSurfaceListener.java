/*
 * Callback contract for capture completion and the surface initialisation result.
 */
package com.melrodor.android360.stitcher.interfaces;

public interface ICaptureSurfaceListener {
	public void onCaptureComplete();
	public void onSurfaceInitialised(int result);
}
