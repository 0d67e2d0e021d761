/*
 * Declares notifications for touches, taps, completion of the first texture load, and tile loading
 * status.
 */
package com.melrodor.android360.viewer;

import android.view.MotionEvent;

public interface ViewerInterface {
    public void onTouch();
	public void onInitialTextureLoadComplete();
	public void receiveTap(MotionEvent event);
	public void setTileLoadingStatus(boolean status);
}
