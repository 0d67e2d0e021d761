/*
 * Plays a short flash on a view by raising its alpha from 0 to 0.5 and back, then hides the view.
 * The constructor builds the animator and reads the vibrate preference once. animate() shows the
 * view and starts the animator, so a changed preference only applies to a new instance.
 */
package com.melrodor.android360.stitcher.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import app.features.PrefsStore;

import com.melrodor.android360.utils.Logger;

public class FlashAnimator {
    private static final String TAG = "FlashAnimator";

    private ObjectAnimator mFlashAnimator;
    private boolean shouldVibrate;
    private Vibrator mVibrator;
    private View mView;

    public FlashAnimator(Context context, View view)
    {

        mView = view;
        mFlashAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.5f);
        mFlashAnimator.setInterpolator(new AccelerateInterpolator());
        mFlashAnimator.setDuration(100);
        // One repeat in REVERSE mode plays the 100 ms ramp back down, giving a flash of about 200
        // ms that ends at alpha 0.
        mFlashAnimator.setRepeatCount(1);
        mFlashAnimator.setRepeatMode(ValueAnimator.REVERSE);

        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        shouldVibrate = PrefsStore.getInstance(context)
                .getBoolean("pref_capture_vibrate", false);

        // Hide the flash view once the reversed half of the animation has finished
        mFlashAnimator.addListener(new Animator.AnimatorListener() {
            // Set only when the repeat is reached, so an animation cancelled before its peak ends
            // with the view still visible.
            private boolean end;
            @Override
            public void onAnimationStart(Animator animation) {
                end = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d(TAG, "End value " + end);
                if(end)
                mView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // The repeat fires at the peak of the flash, so the vibration happens at its
                // brightest moment.
                if(shouldVibrate) {
                    mVibrator.vibrate(100);
                }
                end = true;
            }
        });
    }

    public void animate()
    {
        // The end listener sets the view to GONE, and alpha alone does not bring it back, so
        // visibility must be restored before each start.
        mView.setVisibility(View.VISIBLE);
        mFlashAnimator.start();
    }

}
