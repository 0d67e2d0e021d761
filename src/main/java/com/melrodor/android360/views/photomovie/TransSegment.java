/*
 * Movie segment with a single TransLayer whose length grows with how wide its photo is. onPrepare
 * counts how many image heights fit across the width, and getDuration multiplies that count by the
 * speed. generatePhotoMovie builds one such segment per photo, all with the same speed and
 * direction.
 */
package com.melrodor.android360.views.photomovie;

import ad.f_2;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import xc.b_2;
import xc.d_2;

public class TransSegment extends com.hw.photomovie.segment.a_2 {

    private static final String TAG = "TransSegment";
    
    private int mSpeed;
    private int mSegments = 1;
    private TransLayer mTransLayer;

    public TransSegment() {
        this(4000, false);
    }

    public TransSegment(int speed, boolean reverse) {
        mSpeed = speed;
        // The direction has to reach the layer before its prepare runs, because prepare chooses
        // the animation from it.
        mTransLayer.setReverse(reverse);
        IS_DURATION_VARIABLE = true;
    }
    
    public static wc.a_2 generatePhotoMovie(d_2 photoList
    		, int speed, boolean reverse){
        // This argument is only the initial capacity; the loop then adds one segment for each
        // count of photoList.g().
        List segments = new ArrayList<>(photoList.g());
        for (int i = 0; i < photoList.g(); i++) {
        	segments.add(new TransSegment(speed, reverse));
        }
        return new wc.a_2(photoList, segments);
    }

    @Override
    protected com.hw.photomovie.segment.layer.b_2[] initLayers() {
        return new com.hw.photomovie.segment.layer.b_2[]{mTransLayer = new TransLayer()};
    }

    @Override
    public int getDuration() {
        // For example, a 4000x1000 photo gives 4 segments and, at the default speed of 4000, a
        // duration of 16000.
        return mSegments * mSpeed;
    }

    @Override
    public int getRequiredPhotoNum() {
        return 1;
    }

    @Override
    public boolean showNextAsBackground() {
        return true;
    }
    
    @Override
    public void allocPhotos(List<b_2> photoDataList) {
    	super.allocPhotos(photoDataList);
    }
    
    @Override
    public void drawFrame(f_2 canvas, float globalProgress) {
        super.drawFrame(canvas, globalProgress);
    }
    
    @Override
    public void onPrepare() {
        super.onPrepare();
        // An empty photo list or missing data throws inside this block and is only printed, which
        // leaves mSegments unchanged.
        try {
	        com.hw.photomovie.segment.b_2 ph = mPhotoDataMap.get(mPhotos.get(0));
	        
	        if(ph !=null){
		        ad.b_2 imgData = ph.a_5;
		        	if(imgData !=null){
		        		Bitmap bm = imgData.q();
		   	            if(bm !=null && bm.getWidth()> bm.getHeight()){
		            		Log.d(TAG, "bitmap:"+bm.getWidth() +"x"+bm.getHeight());
		            		 // This is integer division, so 1500x1000 gives 1, and square or tall
		            		 // images keep the default of 1.
		            		 mSegments = bm.getWidth()/ bm.getHeight();
		            	}
		        	}
	        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

 
}
