package com.melrodor.android360.stitcher.ui;

import com.melrodor.android360.stitcher.CaptureHelper;
import com.melrodor.android360.stitcher.fragments.CaptureNotificationFragment;
import com.melrodor.android360.stitcher.interfaces.ICaptureUIListener;
import com.melrodor.android360.utils.Logger;

/**
 * Automatic capture: the first frame is taken when the elements are shown, then each sensor
 * update reads the capture state and takes the next frame once the phone has turned one yaw
 * threshold, warns on a wrong pitch or a missed overlap, and ends the capture after a full turn.
 */
public class AutoCaptureElements extends BaseCaptureElements {
    private static final String TAG = "AutoCaptureElements";

    private int frameCount = 0;
    private boolean lastFrameSent = false;

    public AutoCaptureElements(ICaptureUIListener captureUIListener) {
        super(captureUIListener);
    }

    @Override
    public void showElements(CaptureHelper helper) {
        super.showElements(helper);
        // Counters are reset before the first frame is requested, so its completion counts as
        // frame 1.
        frameCount = 0;
        lastFrameSent = false;
        mCaptureUIListener.alert(false);
        mCaptureInterface.onCaptureStart();
        mCaptureUIListener.captureFirstFrame();
    }

    @Override
    public void hideElements() {
        super.hideElements();
        mCaptureUIListener.alert(false);
        frameCount = 0;
    }

    @Override
    public void onCaptureComplete(CaptureHelper captureHelper) {
        super.onCaptureComplete(captureHelper);
        frameCount++;
        // The stop notification appears once, after the first frame is taken.
        if (frameCount == 1) {
            mCaptureUIListener.showCaptureNotification(CaptureNotificationFragment.NOTIFICATION_STOP);
        }
    }

    @Override
    public void update(CaptureHelper helper) {
        int state = helper.getCaptureState();
        // Warnings fire only on entering a state, not on every sensor update that stays in it.
        boolean changed = state != helper.getPreviousState();
        switch (state) {
            case CaptureHelper.STATE_CAPTURE:
                mCaptureUIListener.alert(false);
                mCaptureInterface.onCaptureStart();
                // onCaptureStart runs before the frame is requested, so the UI is set for
                // capturing first.
                mCaptureUIListener.captureFrame();
                break;
            case CaptureHelper.STATE_LAST_FRAME:
                // The last frame is requested only once per capture. The return skips super.update
                // while in this state.
                if (!lastFrameSent) {
                    lastFrameSent = true;
                    mCaptureUIListener.showCaptureNotification(CaptureNotificationFragment.NOTIFICATION_LAST_FRAME);
                    mCaptureUIListener.captureLastFrame();
                }
                return;
            case CaptureHelper.STATE_INCORRECT_PITCH:
                if (changed) {
                    mCaptureUIListener.alert(true);
                    mCaptureUIListener.showCaptureNotification(CaptureNotificationFragment.NOTIFICATION_INCORRECT_PITCH);
                }
                break;
            case CaptureHelper.STATE_MISSED_OVERLAP:
                if (changed)
                    mCaptureUIListener.alert(true);
                break;
            case CaptureHelper.STATE_INCORRECT_YAW:
                if (changed) {
                    // Turning back past the last frame is also flagged.
                    mCaptureUIListener.alert(helper.wrongDirection());
                    // Coming out of a pitch warning, the stop notification replaces the pitch
                    // notification.
                    if (helper.getPreviousState() == CaptureHelper.STATE_INCORRECT_PITCH)
                        mCaptureUIListener.showCaptureNotification(CaptureNotificationFragment.NOTIFICATION_STOP);
                }
                break;
            default:
                break;
        }
        super.update(helper);
    }

    /**
     * The newest frame was dropped: the capture goes back to waiting at the frame before it.
     */
    public void undo() {
        // The count never goes below zero.
        if (frameCount > 0)
            frameCount--;
        Logger.d(TAG, "undo, frames " + frameCount);
        mCaptureUIListener.alert(false);
        if (mCaptureInterface != null)
            mCaptureInterface.onCaptureInterrupted();
    }
}
