/*
 * Movie segment that pans a single photo across the viewport, like TransSegment but extending f_2
 * directly instead of using a layer. Once data is prepared, it builds the source animation and
 * counts width-to-height units. getDuration multiplies those units by the speed, and drawFrame
 * updates the animation and draws the source rectangle into the viewport.
 */
package com.melrodor.android360.views.photomovie;

import android.graphics.Bitmap;

import com.hw.photomovie.segment.animation.c_2;
import com.hw.photomovie.segment.f_2;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import xc.d_2;

public class TranslationSegment extends f_2 {

    private static final String TAG = "TranslationSegment";
	
    private final boolean mReverse;
    private int mSegments = 1;
    private com.hw.photomovie.segment.animation.a_2 mSrcAnimation;
    
    private int mSpeed;
  
    public TranslationSegment( int speed, boolean reverse) {
        mSpeed = speed;
        mReverse = reverse;
        IS_DURATION_VARIABLE = true;
    }
    
    public static wc.a_2 generatePhotoMovie(d_2 photoList
    		, int speed, boolean reverse){
        List segments = new ArrayList<>(photoList.g());
        for (int i = 0; i < photoList.g(); i++) {
        	segments.add(new TranslationSegment( speed, reverse));
        }
        return new wc.a_2(photoList, segments);
    }
     
    protected void createAnimation() {
        // With no bitmap info there is nothing to animate, and the duration stays at one speed
        // unit.
        if(mBitmapInfo == null )
        	return;
       
        // The animation is built only when both the source and viewport rects are non-empty,
        // otherwise drawFrame draws nothing; the segment count below is still computed either way.
        if(!mBitmapInfo.b.isEmpty() && !mViewportRect.isEmpty()){
        	mSrcAnimation =  (mReverse) ? (new SrcRightLeftAnimation(mBitmapInfo.b, mBitmapInfo.c, mViewportRect)):				
        				(new c_2(mBitmapInfo.b, mBitmapInfo.c, mViewportRect));
        }

        if(mBitmapInfo.a_5 !=null){
        	Bitmap bm = mBitmapInfo.a_5.q();
            if(bm !=null && bm.getWidth()> bm.getHeight()){
            	mSegments = bm.getWidth()/ bm.getHeight();
            	Logger.d(TAG, "segments:" + mSegments + " speed:" + mSpeed);
            }
            
        }
    }

    @Override
    public int getDuration() {
        return mSegments * mSpeed;
    }

    @Override
    public int getRequiredPhotoNum() {
        return 1;
    }
  
    @Override
    protected void onDataPrepared() {
        super.onDataPrepared();
        // The animation and the segment count are derived only after the superclass has finished
        // its own preparation.
        createAnimation();
    }
    
    public void drawFrame(ad.f_2 canvas, float globalProgress) {
        if (!mDataPrepared || mSrcAnimation == null || mBitmapInfo == null || mBitmapInfo.a_5 == null) {
            return;
        }
        mSrcAnimation.update(globalProgress);
        // A failing draw is caught and printed here rather than passed on to the caller.
        try {
        	canvas.c(mBitmapInfo.a_5, mBitmapInfo.c, mViewportRect);
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

}
