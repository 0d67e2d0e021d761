/*
 * Ties the hint image's visibility to an animation: visible when the animation starts, and GONE
 * when it ends, so it takes no layout space; repeats change nothing.
 */
package com.alriza.cardboard.viewer.rajawali;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The drag hint shows while its animation runs and goes away after it.
 */
class HintAnimationListener implements Animation.AnimationListener {

    private final ImageView hint;

    HintAnimationListener(VideoActivity activity, ImageView hint) {
        this.hint = hint;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        hint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        hint.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
