/*
 * Drawing layer that shows one photo through a panning source animation: SrcRightLeftAnimation
 * when reversed, and c_2 otherwise. prepare builds the animation from the first bitmap info and
 * the viewport, drawFrame advances it and draws the bitmap's source rectangle into the viewport,
 * and setViewprot points an existing animation at the new viewport.
 */
package com.melrodor.android360.views.photomovie;

import ad.f_2;

import com.hw.photomovie.segment.animation.c_2;
import com.hw.photomovie.segment.layer.b_2;

import java.util.List;

public class TransLayer extends b_2 {

    private com.hw.photomovie.segment.b_2 mBitmapInfo;
    private com.hw.photomovie.segment.animation.b_2 mSrcAnimation;
    private boolean mReverse ;
    
    public TransLayer() {

    }

    @Override
    public void prepare() {
        // A null or empty list leaves mBitmapInfo null, so no animation is built and drawFrame
        // draws nothing.
        mBitmapInfo = mBitmapInfos != null && mBitmapInfos.size() > 0 ? mBitmapInfos.get(0) : null;
        if (mBitmapInfo != null) {
        	mSrcAnimation =  (mReverse) ? (new SrcRightLeftAnimation(mBitmapInfo.b, mBitmapInfo.c, mViewprotRect)):				
        				(new c_2(mBitmapInfo.b, mBitmapInfo.c, mViewprotRect));
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void drawFrame(f_2 canvas, float globalProgress) {
        if (mSrcAnimation == null || mBitmapInfo == null || mBitmapInfo.a_5 == null) {
            return;
        }
        mSrcAnimation.update_2(globalProgress);
        canvas.c(mBitmapInfo.a_5, mBitmapInfo.c, mViewprotRect);
    }

    @Override
    public int getRequiredPhotoNum() {
        return 1;
    }

	/**
	 * Only prepare reads this flag, so it has to be set before prepare to take effect.
	 */
	public void setReverse(boolean reverse) {
		mReverse = reverse;
	}
	
	@Override
    public void setViewprot(int l, int t, int r, int b) {
        super.setViewprot(l, t, r, b);
        if (mSrcAnimation != null) {
            mSrcAnimation.updateDstRect(mViewprotRect);
        }
    }

}
