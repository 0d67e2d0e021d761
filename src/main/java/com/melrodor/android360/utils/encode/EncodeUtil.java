/*
 * Turns a wide strip image into a horizontal pan by cutting square crops, as tall as the bitmap,
 * at a fixed step and feeding them as frames to a video or GIF encoder. The video methods can
 * reverse the pan or wrap it past the edge, while the GIF method always wraps and steps forward.
 */
package com.melrodor.android360.utils.encode;

import sink.FileSinks;

import android.graphics.Bitmap;

import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.utils.Logger;

import codec.Codecs;

import render.PanoramaRenderer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EncodeUtil {
	private static final String TAG = "EncodeUtil";
	/**
	 * Shared with VideoEncoder: encodeVideo stamps it on the first frame only, while the API 18
	 * path draws it on every frame; null skips it.
	 */
	public static Bitmap watermark;
	
	public static void encodeVideo(File file, Bitmap bitmap, int percentOffset, boolean reverse, boolean repeat)
	{
		Logger.d(TAG,"encodeVideo start");
		
		try 
		{

			PanoramaRenderer pr = new PanoramaRenderer(FileSinks.sink(file), Codecs.DEFAULT);
			
		    int mSize = bitmap.getHeight();
			
		    // Step in pixels, as a percentage of the height with integer division: 5% of a
		    // 400-pixel strip gives 20.
		    int offset = percentOffset*mSize/100;
		    
		    int end = 0;
		    
		    if (!reverse)
		    {
		    	if (repeat)
		    	{
			    	Bitmap first = Bitmap.createBitmap(bitmap,0,0,mSize,mSize);

		    		// The first square is combined after the strip so that crops can continue past
		    		// the right edge into the start.
		    		bitmap = BitmapUtils.combine(bitmap,first);
		    	}
			    
			    end = bitmap.getWidth()-mSize;
			    
			    Logger.d(TAG,"offset:"+offset + " end:" + end);
			    
			    
			    // End is exclusive: width 2000, height 400 and step 20 give end 1600 and 80 frames
			    // at x = 0 to 1580.
			    for (int x = 0; x < end; x+=offset)
			    {
			    	
		    		Bitmap frame = Bitmap.createBitmap(bitmap,x,0,mSize,mSize);
		    		
		    		if (x == 0 && watermark != null)
		    		{
		    			frame = BitmapUtils.overlay(frame, watermark, 0, 0);
		    		}

			    	pr.addFrame(frame);
				    
				    Logger.d(TAG,"x:"+x);
			    }
		    }
		    else
		    {
		    	
		    	if (repeat)
		    	{
		    		Bitmap first = Bitmap.createBitmap(bitmap,bitmap.getWidth()-mSize,0,mSize,mSize);
		    		// Mirrors the forward case: the last square goes before the strip, and the
		    		// loop below walks down from end, stopping before x reaches 0.
		    		bitmap = BitmapUtils.combine(first, bitmap);
		    	}
		    	
		    	end = bitmap.getWidth()-mSize;
		    	
		    	Logger.d(TAG,"offset:"+offset + " end:" + end);
		    	
			    for (int x = end; x > 0; x-=offset)
			    {
		    		
		    		Bitmap frame = Bitmap.createBitmap(bitmap,x,0,mSize,mSize);
		    		
		    		if (x == end && watermark != null)
		    		{
		    			frame = BitmapUtils.overlay(frame, watermark, 0, 0);
		    		}

			    	pr.addFrame(frame);
				    
				    Logger.d(TAG,"x:"+x);
			    }
		    }

		    
		    pr.finish();
			
		    
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Logger.d(TAG,"encodeVideo done");
	}
	
	/**
	 * Uses the same crop walk as encodeVideo, but renders through VideoEncoder's surface-fed H.264
	 * encoder into an MP4.
	 */
	public static void encodeVideoApi18(File file, Bitmap bitmap, int percentOffset, boolean reverse, boolean repeat) {
		
		Logger.d(TAG,"encodeVideoApi18 start");
		
		VideoEncoder encoder = new VideoEncoder();
		
		try {
			encoder.prepareEncoder(file);
			
			int mSize = bitmap.getHeight();
			int offset = percentOffset*mSize/100;
			
		    int end = 0;

		    if (!reverse)
		    {
		    	
		    	if (repeat)
		    	{	
			    	Bitmap first = Bitmap.createBitmap(bitmap,0,0,mSize,mSize);
			    	bitmap = BitmapUtils.combine(bitmap,first);
		    	}

		    	end = bitmap.getWidth()-mSize;
		    	
			    for (int x = 0; x < end; x+=offset)
			    {
			    	Bitmap frame = Bitmap.createBitmap(bitmap,x,0,mSize,mSize);
			    	
			    	// Pulls any finished output into the muxer before drawing the next frame, so
			    	// encoder output does not back up.
			    	encoder.drainEncoder(false);
			    	encoder.generateFrame(frame);
			    }
		    }
		    else
		    {
		    	
		    	if (repeat)
		    	{	
		    		Bitmap first = Bitmap.createBitmap(bitmap,bitmap.getWidth()-mSize,0,mSize,mSize);
			    	bitmap = BitmapUtils.combine(first, bitmap);
		    	}

		    	end = bitmap.getWidth()-mSize;
		    	
			    for (int x = end; x > 0; x-=offset)
			    {
			    	Bitmap frame = Bitmap.createBitmap(bitmap,x,0,mSize,mSize);
			    	
			    	encoder.drainEncoder(false);
			    	encoder.generateFrame(frame);
			    }
		    }
		    
		    // Signals end of input and keeps draining until the end-of-stream buffer arrives,
		    // which completes the file.
		    encoder.drainEncoder(true);
		    
		    
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs even after an IOException, stopping and releasing the codec, surface and muxer.
			encoder.releaseEncoder();
		}
		
		Logger.d(TAG,"encodeVideoApi18 end");
		
	}

	/**
	 * Always wraps and steps forward by a fixed 5%; a null bitmap only logs.
	 */
	public static void encodeGif(String gifFilePath, Bitmap bitmap) {
		
		Logger.d(TAG,"encodeGif start");
		if (bitmap != null) {
			try {
				FileOutputStream fos = new FileOutputStream(gifFilePath);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				AnimatedGifEncoder encoder = new AnimatedGifEncoder();
				
				// Frames are encoded into memory and written to the file only after finish().
				encoder.start(bos);
				int mSize = bitmap.getHeight();
				
				Bitmap first = Bitmap.createBitmap(bitmap,0,0,mSize,mSize);
				bitmap = BitmapUtils.combine(bitmap,first);
				
				int percentOffset = 5;
				int offset = percentOffset*mSize/100;
				int end =  bitmap.getWidth()-mSize;
				
				Logger.d(TAG,"offset:"+offset + " end:" + end);
				
				for (int x = 0; x < end; x+=offset)
			    {
					encoder.addFrame(Bitmap.createBitmap(bitmap,x,0,mSize,mSize));
					Logger.d(TAG,"x:"+x);
					
			    }
			
				
				encoder.finish();
				fos.write(bos.toByteArray());
				fos.close();
			} catch (Exception e) {

				e.printStackTrace();

			}
		}
		else
		{
			Logger.d(TAG,"bitmap null");
		}
		
		Logger.d(TAG,"encodeGif done");

	}

}
