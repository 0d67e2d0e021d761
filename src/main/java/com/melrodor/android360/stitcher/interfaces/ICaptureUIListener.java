/*
 * Callbacks a capture screen provides so capture logic can trigger first, regular and last frame
 * captures, stop capturing, show alerts and notifications, and query frame size, field of view,
 * captured yaw, the preview bitmap and the hosting Activity.
 */
package com.melrodor.android360.stitcher.interfaces;

import android.app.Activity;
import android.graphics.Bitmap;

public interface ICaptureUIListener {

    public void alert(boolean show);

    public void stopCapture(String from);

    public void captureFirstFrame();

    public void captureLastFrame();

    public void captureFrame();

    public int getCaptureState();

    public int getFrameWidth();

    public int getFrameHeight();

    public float getFOV();

    public float getYawCaptured();

    public Bitmap getPreviewBitmap();

    public double getVFOVInDegrees();

    public Activity getActivity();

    public void showCaptureNotification(int resId);

    public void hideCaptureNotification();
}
