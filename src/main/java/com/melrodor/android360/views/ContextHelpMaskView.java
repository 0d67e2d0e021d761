/*
 * Paints a translucent white mask over the whole view except a rectangle of the target's size
 * anchored at the bottom-right corner. Nothing is drawn until setTarget supplies that size, builds
 * the paint and sets the flag onDraw checks; after that the mask stays on.
 */
package com.melrodor.android360.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.melrodor.android360.utils.Logger;

public class ContextHelpMaskView extends View {
    
    private Paint bgPaint;
    private static final String TAG="ContextHelpMaskView";
    private double dpscale;
    
  
    private Context ctx;
    /**
     * Set only by setTarget; while it is false onDraw paints nothing, so the null bgPaint left by
     * the one-argument constructor is never used.
     */
    private boolean toDraw=false;
    private Handler handler;
    private int xpad;
    private int ypad;
    private int targetWidth;
    private int targetHeight;
    private float targetX;
    private float targetY;
  

    public ContextHelpMaskView(Context c) {
        super(c);
        ctx = c;
        handler = new Handler();
    }

    public ContextHelpMaskView(final Context c, final AttributeSet attrs) {
        super(c, attrs);
        ctx = c;
        handler = new Handler();
        init();
    }

    private void init() {
        dpscale = getContext().getResources().getDisplayMetrics().density;
        xpad = (int)(10 * dpscale + 0.5);
        ypad = (int)(10 * dpscale + 0.5);
       
        bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setAlpha(120);
       
    }


    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        
        if(toDraw){
         
            // mask everything except the target area in the bottom-right corner
             canvas.drawRect(0, 0, getWidth(), getHeight()-targetHeight, bgPaint);
             // Example: a 1080x1920 view with a 200x150 target gets rectangles 0,0-1080,1770 and
             // 0,1770-880,1920, leaving 880,1770-1080,1920 clear.
             canvas.drawRect(new RectF(0, getHeight()-targetHeight, getWidth()-targetWidth, getHeight()), bgPaint);
             
           
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes whatever their mode, so the view fills the space its parent offers.
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
      
    }
    
    public void setTarget(float x, float y, int width, int height){
        // Builds the paint here too, since the one-argument constructor never calls init; a repeat
        // call just replaces it.
        init();
        
        targetHeight = height;
        targetWidth = width;
        targetX = x;
        targetY = y;
        
        Logger.d(TAG,"targetWidth = "+targetWidth+" targetHeight = "+targetHeight);
        Logger.d(TAG,"targetX = "+targetX+" targetY = "+targetY);
        
        toDraw = true;
    }
    
}
