/*
 * Forwards the hide, show, update and capture-complete calls unchanged to the BaseCaptureInterface
 * last passed to setCaptureInterface; that setter must run before any forwarded call, since the
 * field starts null.
 */
package com.melrodor.android360.stitcher.ui;

import com.melrodor.android360.stitcher.CaptureHelper;
import com.melrodor.android360.stitcher.interfaces.ICaptureUIListener;

public class BaseCaptureElements {
    protected ICaptureUIListener mCaptureUIListener;
    protected BaseCaptureInterface mCaptureInterface;

    public BaseCaptureElements(ICaptureUIListener captureUIListener) {
        mCaptureUIListener = captureUIListener;
    }
    public void hideElements() {
        mCaptureInterface.hideElements();
    }
    public void onCaptureComplete(CaptureHelper captureHelper) {
        mCaptureInterface.onCaptureComplete(captureHelper);
    }
    public void showElements(CaptureHelper helper) {
        mCaptureInterface.showElements(helper);
    }
    public void update(CaptureHelper captureHelper) {
        mCaptureInterface.update(captureHelper);
    }

    /**
     * Later calls go to the new interface; the old one is not hidden here.
     */
    public void setCaptureInterface(BaseCaptureInterface capture) {
        mCaptureInterface = capture;
    }
}
