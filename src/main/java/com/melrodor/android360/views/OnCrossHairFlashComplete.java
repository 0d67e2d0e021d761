/*
 * Callback that the crosshair view's hosting Context implements to learn that a flash has
 * finished.
 */
package com.melrodor.android360.views;

public interface OnCrossHairFlashComplete {
	void finishCrossHairComplete();

}
