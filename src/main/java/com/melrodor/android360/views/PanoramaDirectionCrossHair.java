/*
 * Draws a centered aiming overlay: a faint black wash over the whole view, a centered rectangle
 * outlined in white, a small cross at the center and white lines running from each edge toward the
 * rectangle. flash() starts flashRunnable on a Handler, which fades a white fill of the rectangle
 * in and out over several frames and invalidates after each one. When the frames run out it calls
 * back the hosting Context, which must implement OnCrossHairFlashComplete or the cast fails.
 * onMeasure sizes the rectangle from the measured width and screen density before onDraw uses it.
 */
package com.melrodor.android360.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class PanoramaDirectionCrossHair extends View {
    
    private Paint bgPaint;
    private Paint crossHairPaint;
    private Paint rectanglePaint;
    private Paint linePaint;
    private static final String TAG="PanoramaDirectionCrossHair";
    private double dpscale;
    
    /**
     * Plain pixel sizes, not scaled by dpscale, unlike the outer rectangle set in onMeasure.
     */
    private int crossHairWidth = 40;
    private int crossHairHeight = 40;
    
    private int rectangleHeight = 40;
    private int rectangleWidth = 40;
    
    private int outerRectWidth = 450;
    private int outerRectHeight = 200;
    Context ctx;
    private Rect rectangleRect;
    private int xpad;
    private int ypad;
    Handler handler;
    
    private int animDuration = 200;
    int frameInterval = 20;
    int currentFrame = 0;
    /**
     * 200 / 20 gives 10 frames of 20 ms each.
     */
    int totalFrames = animDuration/frameInterval;
    boolean isAnimating = false;
    int currentAlpha = 0;
    
    /**
     * Runs on the Handler's thread once per frame. Frames 0 to 5 raise the alpha by 5 each,
     * peaking at 30, and frames 6 to 9 lower it to 10. At frame 10 the counters reset, the plain
     * outline is redrawn and the Context is told the flash is done.
     */
    Runnable flashRunnable = new Runnable() {
        
        @Override
        public void run() {
            if(currentFrame < totalFrames){
                // fade in during the first half, fade out during the second
                if(currentFrame > (totalFrames/2)){
                    currentAlpha = currentAlpha - 5;
                }else{
                    currentAlpha = currentAlpha + 5;
                }
                currentFrame++;
                flashRectanglePaint.setAlpha(currentAlpha);
                invalidate();
                
                // Posts itself again instead of looping, so each frame gets drawn between steps.
                handler.postDelayed(this, frameInterval);
            }else{
                isAnimating = false;
                currentAlpha = 0;
                currentFrame = 0;
                handler.removeCallbacks(flashRunnable);
                invalidate();
                ((OnCrossHairFlashComplete)ctx).finishCrossHairComplete();
            }
           
            
            
        }
    };
    Paint flashRectanglePaint;
    
    public PanoramaDirectionCrossHair(final Context c, final AttributeSet attrs) {
        super(c, attrs);
        ctx = c;
        // A no-argument Handler binds to the Looper of the thread that builds the view, so
        // flashRunnable runs on that thread.
        handler = new Handler();
        init();
    }

    private void init() {
        dpscale = getContext().getResources().getDisplayMetrics().density;
        xpad = (int)(10 * dpscale + 0.5);
        ypad = (int)(10 * dpscale + 0.5);
        
        bgPaint = new Paint();
        bgPaint.setColor(Color.BLACK);
        bgPaint.setAlpha(20);
        
        crossHairPaint = new Paint();
        crossHairPaint.setColor(Color.WHITE);
        crossHairPaint.setAlpha(128);
        
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAlpha(200);
        
        rectanglePaint = new Paint();
        rectanglePaint.setStyle(Paint.Style.STROKE);
        rectanglePaint.setStrokeWidth(1);
        rectanglePaint.setColor(Color.TRANSPARENT);
        // setARGB replaces the transparent color just set, so the outline is opaque white.
        rectanglePaint.setARGB(255, 255, 255, 255);
        
        flashRectanglePaint = new Paint();
        flashRectanglePaint.setStrokeWidth(1);
        flashRectanglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        flashRectanglePaint.setColor(Color.WHITE);
        flashRectanglePaint.setAlpha(0);
        
        
    }

    /**
     * A call made during a flash reports completion at once without restarting it, so each call
     * still gets one callback.
     */
    public void flash(){
        if(!isAnimating){
            isAnimating = true;
            handler.postDelayed(flashRunnable, frameInterval);
        }else{
            ((OnCrossHairFlashComplete)ctx).finishCrossHairComplete();
        }
        
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        
        //background
        canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        
        Rect rect = new Rect();
        
        //cross-hair
        float cx = getWidth()/2f;
        float cy = getHeight()/2f;
        
        //rectangle
        int rectleft = getWidth()/2 - outerRectWidth/2;
        int rectright = getWidth()/2 + outerRectWidth/2;
        int recttop = getHeight()/2 - outerRectHeight/2;
        int rectbottom = getHeight()/2 + outerRectHeight/2;
        
        rect.set(rectleft, recttop, rectright, rectbottom);
        
        // While flashing, the rectangle is filled with the fading white instead of outlined.
        if(isAnimating){
            canvas.drawRect(rect, flashRectanglePaint);
            
        }else{
            canvas.drawRect(rect, rectanglePaint);
            
        }
        
        
        //cross hair rect
        int chleft = getWidth()/2 - crossHairWidth/2;
        int chright = getWidth()/2 + crossHairWidth/2;
        int chtop = getHeight()/2 - crossHairHeight/2;
        int chbottom = getHeight()/2 + crossHairHeight/2;
        
        
        //draw lines
        canvas.drawLine(chleft, cy, chright, cy, linePaint);
        canvas.drawLine(cx, chtop, cx, chbottom, linePaint);
        // Each of the four axis lines stops half of rectangleHeight or rectangleWidth, 20 px,
        // short of the rectangle. With a 1080 px width at density 3, the rectangle spans 195 to
        // 885, so the left line runs from 0 to 175.
        canvas.drawLine(cx, 0, cx, recttop - rectangleHeight/2, linePaint);
        canvas.drawLine(cx, rectbottom + rectangleHeight/2, cx, getHeight(), linePaint);
        
        canvas.drawLine(0, cy, rectleft- rectangleWidth/2, cy, linePaint);
        canvas.drawLine(rectright + rectangleWidth/2, cy, getWidth(), cy, linePaint);
         
        
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        // Recomputed on every measure; the field values 450 and 200 apply only before the first
        // measure. Uses w, since getWidth may still be the previous size here.
        outerRectWidth = (int) (w - (130 * dpscale));
        outerRectHeight = (int) (200 * dpscale);
        
    }
    
}
