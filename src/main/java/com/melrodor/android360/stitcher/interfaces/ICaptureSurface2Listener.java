/*
 * Callback contract for frame capture, surface initialisation result and focus events.
 */
package com.melrodor.android360.stitcher.interfaces;

public interface ICaptureSurface2Listener {
	public void onFrameCaptured();
	public void onSurfaceInitialised(int result);
	public void onFocusCalled(boolean state);
}
