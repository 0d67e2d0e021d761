/*
 * Drives the auto-capture screen's rotation indicator and movement arrows from the capture
 * callbacks. showElements builds the indicator inside the stitcher frame and wires the start
 * button to stop the capture. update moves the indicator from the helper's yaw and pitch
 * differences, and the start, complete and interrupt callbacks lock or unlock it and swap the
 * arrows. hideElements removes the indicator and sets the field to null, so every other method
 * checks it for null first. hideCaptureButton uses the button looked up in showElements, so
 * showElements has to run before it.
 */
package com.melrodor.android360.stitcher.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.melrodor.android360.R;
import com.melrodor.android360.stitcher.CaptureHelper;
import com.melrodor.android360.stitcher.interfaces.ICaptureUIListener;
import com.melrodor.android360.utils.Logger;

/**
 * Auto-capture UI without the realtime strip: the thumbnails of the last frames, a rotation
 * indicator across the preview and the movement arrows. The start button stops the capture.
 */
public class AutoCaptureNormalInterface extends BaseCaptureInterface {
    private static final String TAG = "AutoCaptureNormalInterface";
    /**
     * Height in dp; showElements multiplies it by the display density, so 125 dp at density 2.0
     * gives a 250-pixel-tall indicator.
     */
    private static final int ROTATION_INDICATOR_HEIGHT = 125;//dp

    private FrameLayout stitcherFrame;
    private View mCaptureButton;
    private RotationIndicatorView rotationIndicatorView = null;
    /**
     * Display density, read once in the constructor and used only to turn dp into pixels.
     */
    private double dpscale;

    public AutoCaptureNormalInterface(Context context, ICaptureUIListener fragmentInterface) {
        super(context, fragmentInterface);
        dpscale = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void hideCaptureButton() {
        mCaptureButton.setVisibility(View.INVISIBLE);
        super.hideCaptureButton();
    }

    @Override
    public void hideElements() {
        super.hideElements();
        if (rotationIndicatorView != null) {
            // Removing the view from the frame, not just clearing the field, takes the old
            // indicator off screen before showElements adds a new one.
            stitcherFrame.removeView(rotationIndicatorView);
            rotationIndicatorView = null;
        }
        stopMovementIndicator();
    }

    @Override
    public void onCaptureComplete(CaptureHelper captureHelper) {
        super.onCaptureComplete(captureHelper);
        if (rotationIndicatorView != null) {
            // A finished capture unlocks and resets the indicator, while an interrupted one
            // (below) only unlocks it and keeps its position.
            rotationIndicatorView.setLocked(false);
            rotationIndicatorView.reset();
        }
        showMovementIndicator();
    }

    @Override
    public void onCaptureInterrupted() {
        super.onCaptureInterrupted();
        if (rotationIndicatorView != null) {
            rotationIndicatorView.setLocked(false);
        }
        showMovementIndicator();
    }

    @Override
    public void onCaptureStart() {
        super.onCaptureStart();
        if (rotationIndicatorView != null) {
            // Locked for the whole capture; update also skips moving it while the state is
            // STATE_CAPTURING.
            rotationIndicatorView.setLocked(true);
        }
        hideMovementIndicator();
    }

    @Override
    protected void showLeftMovement(boolean tint) {
        super.showLeftMovement(tint);
        if (rotationIndicatorView != null) {
            // The left arrow passes its tint through, while the right arrow always tints the
            // indicator.
            rotationIndicatorView.showTint(tint);
        }
    }

    @Override
    protected void showRightMovement() {
        super.showRightMovement();
        if (rotationIndicatorView != null) {
            rotationIndicatorView.showTint(true);
        }
    }

    @Override
    public void showElements(CaptureHelper helper) {
        // Without an activity there are no views to look up, so nothing is built and the fields
        // keep their previous values.
        if (mCaptureUIListener.getActivity() == null) {
            return;
        }
        super.showElements(helper);
        stitcherFrame = (FrameLayout) mCaptureUIListener.getActivity()
                .findViewById(R.id.stitcher_frame);

        mCaptureButton = mCaptureUIListener.getActivity()
                .findViewById(R.id.capture_start_button);
        mCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCaptureUIListener.stopCapture("auto_normal");
            }
        });

        Logger.d(TAG, "frame width " + stitcherFrame.getWidth());
        // The indicator spans the preview; -1 lets it take the width it is laid out with.
        rotationIndicatorView = new RotationIndicatorView(mContext, -1);
        rotationIndicatorView.setPauseTime(getPauseTime());
        rotationIndicatorView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (ROTATION_INDICATOR_HEIGHT * dpscale), Gravity.CENTER));
        stitcherFrame.addView(rotationIndicatorView);
        // Starts unlocked and reset, then is placed at yaw ratio 1 and pitch 0 on the helper's yaw
        // threshold, the same scale that update uses.
        rotationIndicatorView.setLocked(false);
        rotationIndicatorView.reset();
        rotationIndicatorView.move(1, 0, helper.getYawThreshold());

        startMovementIndicator();
    }

    @Override
    public void update(CaptureHelper captureHelper) {
        super.update(captureHelper);
        if (rotationIndicatorView != null) {
            int state = captureHelper.getCaptureState();
            // Moved only while the state is neither capturing nor not started: yaw is passed as
            // the difference divided by the threshold, and pitch with its sign flipped. It is
            // redrawn on every update either way.
            if (state != CaptureHelper.STATE_CAPTURING && state != CaptureHelper.STATE_NOT_STARTED) {
                rotationIndicatorView.move(captureHelper.getYawDiff() / captureHelper.getYawThreshold(),
                        -1f * captureHelper.getPitchDiff(), captureHelper.getYawThreshold());
            }
            rotationIndicatorView.invalidate();
        }
        // The arrows are updated on every call, even when no indicator exists.
        updateMovementIndicator(captureHelper);
    }
}
