/*
 * Draws up to three captured-image thumbnails in a row, or in a column stacked upward from the
 * bottom when rotated, with the third one framed by a blue border. init turns the 36 dp thumbnail
 * size and the padding into pixels. setBitmaps scales incoming images to that size, and onDraw
 * places them using those paddings, so init must run first. rotate only flips the flag that the
 * next draw reads.
 */
package com.melrodor.android360.stitcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

class CapturedThumbView extends View{

	/**
	 * bmp1 sits nearest the row start or column bottom; bmp3 sits farthest and is the framed one.
	 */
	private Bitmap bmp1;
	private Bitmap bmp2;
	private Bitmap bmp3;
	private Paint p;
	private BitmapDrawable bd;
	private int border;
	private int left;
	private int right;
	private int top;
	private int bottom;
	private Paint borderPaint;
	private boolean rotated = false;
	private int frameAlpha = 0;
	private int anim_state = 0;
	private Context ctx;
	
	private double dpscale;
	private int xpad;
	private int ypad;
	
	private int bmpWidth;
	private int bmpHeight;
	private int thumbWidth = 36;
	private int thumbHeight = 36;

	public CapturedThumbView(Context context) {
        super(context);
        init();
    }

    public CapturedThumbView(Context context, AttributeSet a) {
        super(context, a);
        ctx = context;
        init();
    }

    private Bitmap addInnerGlow(Bitmap src) {
        if (src == null)
			return null;
        // copy of the source bitmap, returned unchanged
        Bitmap bmOut = Bitmap.createBitmap(src);
        bmOut.extractAlpha();
        new Canvas(bmOut);
        return bmOut;
    }

    
    private void init(){
    	dpscale = getContext().getResources().getDisplayMetrics().density;
        
        // Adding 0.5 before the cast rounds to the nearest pixel: density 1.5 gives 54 px, and
        // density 2 gives 72 px, with xpad 40, ypad 20 and border 6 below.
        bmpWidth = (int) ((thumbWidth * dpscale) + 0.5);
        bmpHeight = (int) ((thumbHeight * dpscale) + 0.5);
    	
    	p = new Paint();
    	
    	xpad = (int) (20 * dpscale + 0.5);
    	ypad = (int) (10 * dpscale + 0.5);
    	border = (int) (3 * dpscale + 0.5);
    	
    	BlurMaskFilter blurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER);
    	borderPaint = new Paint();
    	borderPaint.setColor(Color.rgb(12, 101, 179));
    }
    
    private Bitmap scaleBitmap (Bitmap bm) {
    	if (bm == null) return null;
        
        int width = bmpWidth; 
        int height = bmpHeight; 
        
        Bitmap resizedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        resizedBitmap.eraseColor(0);
        
        Canvas canvas = new Canvas(resizedBitmap);       
        Matrix matrix = new Matrix();
        matrix.setScale((float)width/bm.getWidth(), 
        		(float)height/bm.getHeight(), 
        		bm.getWidth()/2, bm.getHeight()/2);
        
        canvas.drawBitmap(bm, matrix, null);
        		
        return resizedBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// Slot n (1 to 3) has its top n * (ypad + size) above the bottom, e.g. bottom - 92, - 184
    	// and - 276 for 72 px thumbnails, leaving 20 px gaps. The width can stand in for the
    	// height because both come from the same 36 dp value.
    	if(rotated){
    		if(bmp3 != null){
    			// The rectangle is drawn first and reaches border pixels past the thumbnail on
    			// each side, so only a frame shows around it.
    			left = getLeft()-border;
    			top = getBottom()-((ypad + bmp3.getWidth()) * 3) -border;
    			
    			right = left + bmp3.getWidth() + (2*border);
    	    	bottom = top + bmp3.getHeight() + (2*border);
    	    	canvas.drawRect(left, top, right, bottom, borderPaint);
    			canvas.drawBitmap(bmp3, getLeft(), getBottom()- ((ypad + bmp3.getWidth()) * 3), null);
    		}
    		
    		
    		if(bmp2 != null){
    			canvas.drawBitmap(bmp2, getLeft(), getBottom()- ((ypad + bmp2.getWidth()) * 2), null);
    		}
    		
    		if(bmp1 != null){
    			canvas.drawBitmap(bmp1, getLeft(), getBottom()- (ypad + bmp1.getWidth()), null);
    		}
    	}
    	else{
    		
    		if(bmp3 != null){
    			// Slot n starts at n * xpad + (n - 1) * size, e.g. left + 40, + 152 and + 264 for
    			// 72 px thumbnails, so neighbours are xpad apart.
    			left = getLeft() + (xpad * 3) + (bmp3.getWidth() * 2) -border;
    			top = getTop()-border;
    			
    			right = left + bmp3.getWidth() + (2*border);
    	    	bottom = top + bmp3.getHeight() + (2*border);
    	    	canvas.drawRect(left, top, right, bottom, borderPaint);
    			
    			canvas.drawBitmap(bmp3, getLeft() + (xpad * 3) + (bmp3.getWidth() * 2), getTop(), null);
    		}
    		
    		if(bmp2 != null){
    			canvas.drawBitmap(bmp2, getLeft() + (xpad * 2) + bmp2.getWidth(), getTop(), null);
    		}
    		
    		if(bmp1 != null){
    			canvas.drawBitmap(bmp1, getLeft() + xpad, getTop(), null);
    		}
    	}
        
    }
    

    public void rotate(boolean rotated){
    	this.rotated = rotated;
    }

    /**
     * Values above 1 count as 1 and the cast truncates, so 0.5 gives alpha 127.
     */
    public void setAlphaVal(double alpha_val){
    	frameAlpha = (int) (255 * (alpha_val > 1 ? 1 : alpha_val));
    	p.setAlpha(frameAlpha);
    }
    
    /**
     * Each slot is cleared first, so a null argument empties that slot; the next draw shows
     * whatever is stored.
     */
    public void setBitmaps(Bitmap bmp1, Bitmap bmp2, Bitmap bmp3){
    	this.bmp1 = null;
    	if(bmp1 != null)
    		this.bmp1 = Bitmap.createScaledBitmap(bmp1, bmpWidth, bmpHeight, true);
    	this.bmp2 = null;
    	if(bmp2 != null)
    		this.bmp2 = Bitmap.createScaledBitmap(bmp2, bmpWidth, bmpHeight, true);
    	this.bmp3 = null;
    	if(bmp3 != null)
			this.bmp3 = Bitmap.createScaledBitmap(bmp3, bmpWidth, bmpHeight, true);
    }
}
