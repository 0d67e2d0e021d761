/*
 * Draws a speed bar, horizontal or vertical when rotated, whose fill grows with speed relative to
 * the threshold fastSpeed and whose color runs from green through yellow to red, with a thin white
 * marker at half length. setSpeedBarDimensions derives every pixel position from rectWidthDip and
 * the density, so rotate calls it again after changing that length. setSpeed and setMinThreshold
 * only store values read by the next onDraw.
 */
package com.melrodor.android360.stitcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedIndicatorView extends View {

	private Paint paint;
    private Paint boundaryPaint;
    private Paint bgPaint;

	private float scale;
	private float rectWidthDip = 200;
	private float rectHeightDip = 20;
	private int padTop = 0;
	private float rectHeight;
	private float rectWidth;
	private float boundaryPos;
	private float spBoundaryPos;
	private double gyDivision;
	private double yrDivision;
	private float linePos;

	private float spBoundaryWidth;
	
    private RectF baseHRect;
    private RectF baseVRect;
	
	private double speed = 0.0;
	private double fastSpeed = 0.05;
	private double indicatorWidth = 0.0;
	private double indicatorWidthDip = 0.0;
	private int indicatorDivVal;
	private int indicatorColor;
	
	private boolean rotateView = false;

	public SpeedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);

        boundaryPaint = new Paint();
        boundaryPaint.setColor(Color.WHITE);

        bgPaint = new Paint();
        bgPaint.setColor(Color.LTGRAY);

		paint = new Paint();
		
		scale = getContext().getResources().getDisplayMetrics().density;
		
        rectWidth = ((rectWidthDip * scale) + 0.5f);
        rectHeight = ((rectHeightDip * scale)+ 0.5f +padTop);
        
        setSpeedBarDimensions();

	}
	
	private void setSpeedBarDimensions(){
        rectWidth = ((rectWidthDip * scale) + 0.5f);

        // Color regions split at half (boundaryPos) and seven tenths (spBoundaryPos) of the
        // length.
        boundaryPos = ((rectWidthDip * scale * 0.5f) +0.5f);
        spBoundaryPos = ((rectWidthDip * scale * 0.7f) +0.5f);
        linePos =  ((rectWidthDip * scale * 0.5f) +0.5f);
        spBoundaryWidth = ((rectWidthDip * scale /100f) +0.5f);
        
        //green -> yellow over 255 steps
        gyDivision = (boundaryPos / 255f);
        //yellow -> red over 255 steps
        yrDivision = ((spBoundaryPos - boundaryPos) / 255f);

        
        baseHRect = new RectF(0, padTop, rectWidth, rectHeight);
        baseVRect = new RectF(padTop, 0, rectHeight, rectWidth);
	}

	public SpeedIndicatorView(Context context) {
		this(context, null);

   
	}
	
	public double getMinThreshold() {
		return fastSpeed;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Speed equal to fastSpeed fills three quarters of the bar (150 of 200 dp), past
		// spBoundaryPos, so it is red; half length is reached at two thirds of fastSpeed.
		indicatorWidthDip = ((speed/fastSpeed) * (rectWidthDip*3f))/4; 
		indicatorWidth = (indicatorWidthDip * scale) +0.5;
		
		if(indicatorWidth > boundaryPos){
			if(indicatorWidth > spBoundaryPos){
				indicatorColor = Color.RED;
			}
			else{
				// Past half length, green falls from 255 toward spBoundaryPos, going from yellow
				// to red.
				indicatorDivVal =(int)( (indicatorWidth- boundaryPos)/yrDivision);
				indicatorColor = Color.argb(255, 255, 255-(indicatorDivVal), 50);
			}
		}
		else{
			// Red rises while green stays 255. At density 1 and half of fastSpeed, indicatorWidth
			// is 75.5 and gyDivision is 100.5 / 255, giving 191 and color (191, 255, 50).
			indicatorDivVal = (int) (indicatorWidth/gyDivision); 
			indicatorColor = Color.argb(255, indicatorDivVal, 255, 50);
		}
		
		// Clamping comes after the color choice, so high speeds stay red but the fill stops at the
		// bar's end.
		if(indicatorWidth > rectWidth)
			indicatorWidth = rectWidth;
		else if(indicatorWidth < 0)
			indicatorWidth = 0;
		
		paint.setColor(indicatorColor);
		
		
		if(rotateView){

			canvas.drawRect(baseVRect, bgPaint);
			// When rotated, the fill grows up from the bottom of the swapped rectangle, and the
			// marker sits linePos above that bottom.
			canvas.drawRect(padTop, rectWidth - (float)indicatorWidth, rectHeight, rectWidth, paint);
			
			canvas.drawRect(padTop, rectWidth - linePos, rectHeight, rectWidth - linePos + spBoundaryWidth, boundaryPaint);
        	
		}
		
		else{
			canvas.drawRect(baseHRect, bgPaint);
			canvas.drawRect(0, padTop, (float)indicatorWidth, rectHeight, paint);
			canvas.drawRect(linePos, padTop, linePos + spBoundaryWidth, rectHeight, boundaryPaint);
		}

	}
	
    public void setSpeed(double speed_val){
    	speed    		= speed_val;
    }
    
    public void setMinThreshold(double fastSpeed_val){
    	fastSpeed 		= fastSpeed_val;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
    	int desiredWidth = (int) rectWidth;
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view is measured as a square of the bar length, whatever the specs ask.
        setMeasuredDimension(desiredWidth, desiredWidth);
    	
    }
    
    public void rotate(boolean rotate_val){
    	// The 50 dp change applies only when the orientation really changes, so repeated calls
    	// with the same value do not shrink the bar again.
    	if(rotate_val && !rotateView){
    		rectWidthDip -= 50;
    		setSpeedBarDimensions();
    	}
    	else if(!rotate_val && rotateView){
    		rectWidthDip += 50;
    		setSpeedBarDimensions();
    	}
    	
    	rotateView = rotate_val;
    }
    
}
