/*
 * Drives the on-screen feedback for realtime automatic capture. showElements looks up the stitcher
 * frame and capture button, sizes and adds a rotation indicator, and starts the movement hint.
 * update then feeds each CaptureHelper reading to the indicator, the hint and the GL renderer.
 * onCaptureStart locks the indicator, and onCaptureComplete or onCaptureInterrupted unlocks it; a
 * completed capture also sends a RealtimeFrame built from the preview to the renderer. Every
 * renderer call is skipped when the renderer is null.
 */
package com.melrodor.android360.stitcher.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.melrodor.android360.R;
import com.melrodor.android360.stitcher.CaptureHelper;
import com.melrodor.android360.stitcher.gl.GLES20RealtimeRenderer;
import com.melrodor.android360.stitcher.interfaces.ICaptureUIListener;
import com.melrodor.android360.stitcher.models.RealtimeFrame;
import com.melrodor.android360.utils.Logger;

public class AutoCaptureRealtimeInterface extends BaseCaptureInterface {
    private View mCaptureButton;
    private FrameLayout stitcherFrame;
    private static final String TAG = "AutoCaptureRealtimeInterface";
    private RotationIndicatorBaseView rotationIndicatorView = null;
    /**
     * Pixel width of one frame on screen, copied from the renderer in reset(); it stays at its
     * previous value (0 at first) when there is no renderer.
     */
    private int mFrameWidth;
    private double dpscale;
    private static final int ROTATION_INDICATOR_HEIGHT = 125;//dp
    private GLES20RealtimeRenderer mRenderer;
    private static final float ROTATION_EXTRA_WIDTH_FACTOR = 1.5f;
    /**
     * 5 degrees is about 0.0873 radians; captured yaw past this drops the renderer's extra frames.
     */
    private static final float YAW_TO_REMOVE_EXTRA = (float) Math.toRadians(5);

    //flag to indicate whether extra frames have been removed.
    //extra frames can be removed only the first time user captures more than a certain FOV
    private boolean removeExtraFrames = true;

    public AutoCaptureRealtimeInterface(Context context,
            ICaptureUIListener fragmentInterface, GLES20RealtimeRenderer renderer) {
        super(context, fragmentInterface);
        dpscale = context.getResources().getDisplayMetrics().density;
		mRenderer = renderer;
	}

    /**
     * The view fills the parent's width and is centred, 125 dp tall in pixels (250 px at density
     * 2.0); the width argument goes to the view itself, not to the layout params.
     */
    private RotationIndicatorBaseView getNewRotationIndicator(int width) {
    	Logger.d(TAG, "frame width " + width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) (ROTATION_INDICATOR_HEIGHT * dpscale), Gravity.CENTER);
        RotationIndicatorRealtimeView newView = new RotationIndicatorRealtimeView(mContext, width);
        newView.setPauseTime(getPauseTime());
        newView.setLayoutParams(params);
        return newView;
    }

    /**
     * Per-session setup run from showElements: it refreshes the frame width and re-arms the
     * one-time extra-frame removal. It only drops the indicator reference, so taking an old
     * indicator off screen is left to hideElements.
     */
    private void reset() {
    	if (mRenderer != null) {
            mFrameWidth = mRenderer.getFrameWidthOnScreen();
		}
        Logger.d(TAG, "mFrameWidth " + mFrameWidth);
        rotationIndicatorView = null;
        removeExtraFrames = true;
    }

    @Override
    public void hideCaptureButton() {
        mCaptureButton.setVisibility(View.INVISIBLE);
        super.hideCaptureButton();
    }

    @Override
    public void hideElements() {
        if (rotationIndicatorView != null) {
            stitcherFrame.removeView(rotationIndicatorView);
            rotationIndicatorView = null;
        }
        Logger.d(TAG, "hideElements() called");
        if (mRenderer != null) {
        	mRenderer.hideCapture();
		}
        
        stopMovementIndicator();
    }

    private void showTint(boolean tint) {
        if (moveIndicationAnimator!=null) {
            int color;
            if (tint) {
                color = ContextCompat.getColor(mContext, R.color.red_medium);
            } else {
                color = ContextCompat.getColor(mContext,
                        R.color.dark_turquoise1);
            }
            moveIndicationAnimator.setTintLeft(color);
        }
    }

    @Override
    protected void showLeftMovement(boolean tint) {
        super.showLeftMovement(tint);
        if (rotationIndicatorView instanceof RotationIndicatorView) {
            ((RotationIndicatorView) rotationIndicatorView).showTint(tint);
        }
        showTint(tint);
        if (mRenderer != null) {
        	mRenderer.setCircleColor(ContextCompat.getColor(mContext,
        			(tint)?R.color.red_medium : R.color.dark_turquoise1));
        }
    }

    @Override
    protected void showRightMovement() {
        super.showRightMovement();
        if (rotationIndicatorView instanceof RotationIndicatorView) {
            ((RotationIndicatorView) rotationIndicatorView).showTint(true);
        }
        if (mRenderer != null) {
        	mRenderer.setCircleColor(ContextCompat.getColor(mContext,
        			R.color.red_medium));
        }
    }

    @Override
    public void onCaptureComplete(final CaptureHelper captureHelper) {
        if (mRenderer != null) {
            RealtimeFrame frame = new RealtimeFrame(mCaptureUIListener.getFrameWidth(),
            		mCaptureUIListener.getFrameHeight(), (float)mCaptureUIListener.getVFOVInDegrees(),
            		mCaptureUIListener.getPreviewBitmap(), captureHelper.getCaptureYaw(), 0,0);
            mRenderer.captureFrame(frame);
        }
        
        if (rotationIndicatorView != null) {
            rotationIndicatorView.setLocked(false);
            rotationIndicatorView.reset();
        }
        // Fires once per session: captured yaw 0.1 rad exceeds about 0.0873 rad, so extra frames
        // go and the flag stays false until reset().
        if (mCaptureUIListener.getYawCaptured() > YAW_TO_REMOVE_EXTRA && removeExtraFrames) {
            //need to remove extra frames, as user has captured > 5 degrees of horizontal fov
        	if (mRenderer != null) {
        		mRenderer.removeExtraFrames();
			}
            removeExtraFrames = false;//ensure that we come here only once.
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
            rotationIndicatorView.setLocked(true);
        }
        hideMovementIndicator();
    }

    public void removeLastFrame() {
    	if (mRenderer != null) {
            mRenderer.removeLastFrame();
		}
    }

    @Override
    public void showElements(CaptureHelper helper) {
        if (mCaptureUIListener.getActivity()==null) {
            return;
        }
        reset();

        stitcherFrame = (FrameLayout) mCaptureUIListener.getActivity()
                .findViewById(R.id.stitcher_frame);

        mCaptureButton = (View) mCaptureUIListener.getActivity()
                .findViewById(R.id.capture_start_button);
        mCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCaptureUIListener.stopCapture("auto_realtime");
            }
        });
        mCaptureButton.setVisibility(View.INVISIBLE);

        double fov = mCaptureUIListener.getFOV();
        // Width is the frame width times the yaw span of 1.5 × two thresholds over the field of
        // view in radians. Example: frame width 400, threshold 0.2 rad, FOV 60° (1.047 rad) gives
        // 400 × 2 × 1.5 × 0.2 / 1.047 ≈ 229 px.
        int width = (int) (mFrameWidth * 2.0 * ROTATION_EXTRA_WIDTH_FACTOR * helper.getYawThreshold()/Math.toRadians(fov));
        rotationIndicatorView = getNewRotationIndicator(width);
        stitcherFrame.addView(rotationIndicatorView);
        rotationIndicatorView.setVisibility(View.VISIBLE);
        rotationIndicatorView.setLocked(false);
        rotationIndicatorView.reset();
        rotationIndicatorView.move(1,0,helper.getYawThreshold());
        if (mRenderer != null) {
        	mRenderer.showCapture();
		}

        startMovementIndicator();
    }

    /**
     * Yaw difference is divided by the threshold (0.1 rad over 0.2 gives 0.5) and pitch difference
     * is negated. States 7 and -1 leave the position as it is, but the view is still redrawn.
     */
    private void updateRotationIndicator(CaptureHelper captureHelper) {
        if (rotationIndicatorView==null) {
            return;
        }
        int state = captureHelper.getCaptureState();
        if ((state != 7)
                && (state != -1)) {
            rotationIndicatorView.move(captureHelper.getYawDiff()/captureHelper.getYawThreshold(), -1f * captureHelper.getPitchDiff(), captureHelper.getYawThreshold());
        }
        rotationIndicatorView.invalidate();
    }

    @Override
    public void update(CaptureHelper captureHelper) {
        super.update(captureHelper);
        updateRotationIndicator(captureHelper);
        updateMovementIndicator(captureHelper);

        //update models
        if (mRenderer != null) {
        	mRenderer.update(captureHelper.getCurrentYaw(), captureHelper.getPitchDiff(), 0);
		}
    }
}
