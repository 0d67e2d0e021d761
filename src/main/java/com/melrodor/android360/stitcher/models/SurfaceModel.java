/*
 * Groups a camera preview's surface texture, holder, preview callback and rotation flag as public
 * fields.
 */
package com.melrodor.android360.stitcher.models;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public class SurfaceModel {

	public SurfaceTexture mSurfaceTexture;
	public boolean mRotated;
	public Camera.PreviewCallback mCallback;
	public SurfaceHolder mHolder;
	
}
