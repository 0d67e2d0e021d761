/*
 * Pans a fixed-size source window from the right edge of the source image to its left edge as
 * progress goes from 0 to 1, and rebuilds the start window whenever the destination rectangle
 * changes.
 */
package com.melrodor.android360.views.photomovie;

import android.graphics.Rect;
import android.graphics.RectF;

import com.hw.photomovie.segment.animation.b_2;

import fd.d_2;

public class SrcRightLeftAnimation extends b_2 {

    private float mTransDisX;
    private RectF mMaxShowRect = new RectF();
    private RectF mInitRect = new RectF();

    public SrcRightLeftAnimation(Rect srcRect, RectF srcShowRect, RectF dstRect) {
        super(srcRect, srcShowRect, dstRect);
        updateDstRect(dstRect);
    }

    @Override
    public void updateDstRect(RectF dstRect) {
        mDstRect = dstRect;
        mMaxShowRect.set(d_2.a(null, mSrcRect.width(), mSrcRect.height(), dstRect.width(), dstRect.height()));
        float cy = mSrcRect.centerY();
        float halfHeight = mMaxShowRect.height() / 2;
        // The window starts flush with the source's right edge and is centred vertically; for
        // example, a source width of 3000 and a window width of 1000 give a left edge of 2000 and
        // a travel of 2000.
        mInitRect.set(mSrcRect.width() - mMaxShowRect.width(), cy - halfHeight, mSrcRect.width(), cy + halfHeight);
        mTransDisX = mSrcRect.width() - mMaxShowRect.width();
        update_2(mProgress);
    }

    @Override
    public RectF update_2(float progress) {
        mProgress = mInterpolator.getInterpolation(progress);
        mSrcShowRect.set(mInitRect);
        // Continuing that example, an interpolated progress of 0.5 shifts the window by -1000 to
        // span 1000..2000, and a progress of 1 ends it at 0..1000.
        mSrcShowRect.offset(-mTransDisX * mProgress, 0);
        return mSrcShowRect;
    }
}
