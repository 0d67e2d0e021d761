/*
 * Draws yaw progress as a pie in a fixed 50dp square: a background disc with a filled wedge on
 * top, whose sweep is the stored yaw converted from radians to degrees. Callers store the angle
 * with setYawProgress and pick the layout with rotate, which also switches the background
 * gradient; onDraw reads both on each redraw, so the wedge starts at the right by default and at
 * the top when rotated.
 */
package com.melrodor.android360.stitcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class AngleDetectorView extends View {
	
	private Paint bgPaint;
	private Paint paint;
	
	private double yawProgress;
	
	private int rectWidth,rectHeight;
	
	private int xpad,ypad;

	private RectF mainOval;
	private boolean rotateView = false;
	
	public AngleDetectorView(Context context) {
		super(context);
		yawProgress = 0;
		bgPaint = new Paint();
		paint = new Paint();
		bgPaint.setColor(Color.GRAY);
		paint.setColor(Color.DKGRAY);
		float dscale = getContext().getResources().getDisplayMetrics().density;
		// Converts 50dp to pixels with rounding; at density 1.5, 75.5 truncates to 75, so the view
		// is 75 px square.
		rectWidth = (int) ( 50 * dscale + 0.5f);
		rectHeight = (int) ( 50 * dscale + 0.5f);
		// The oval sits half a pixel inside the square on each side.
		mainOval = new RectF(xpad + 0.5f, ypad + 0.5f,
				rectWidth - 0.5f, rectHeight - 0.5f);
	}
	    
	public AngleDetectorView(Context context, AttributeSet attributes) {
		super(context, attributes);
		yawProgress = 0;
		float dscale = getContext().getResources().getDisplayMetrics().density;

		bgPaint = new Paint();
		paint = new Paint();
		paint.setColor(Color.argb(255, 30, 131, 197));
		bgPaint.setColor(Color.argb(255,15, 49, 71));
		
		bgPaint.setShadowLayer(2.0f*dscale, 0.0f, 0.0f, Color.argb(255,0, 0, 0));
		paint.setAntiAlias(true);
		bgPaint.setAntiAlias(true);
		
		xpad = (int) ( 0 * dscale + 0.5f);
		ypad = (int) ( 0 * dscale + 0.5f);
		
		rectWidth = (int) ( 50 * dscale + 0.5f);
		rectHeight = (int) ( 50 * dscale + 0.5f);
		
		mainOval = new RectF(xpad + 0.5f, ypad + 0.5f,
				rectWidth - 0.5f, rectHeight - 0.5f);
				
		TextPaint textPaint = new TextPaint();
	     textPaint.setAntiAlias(true);
	     textPaint.setTextSize((int) (10 * dscale + 0.5));
	     textPaint.setTextAlign(Paint.Align.CENTER);
	     textPaint.setColor(Color.BLACK);
	}
	
	public double getYawProgress() {
		return yawProgress;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	// Yaw progress in radians converted to a sweep in degrees
    	float leftArcStart = (float) (yawProgress / Math.PI) * 180;
    	
    	// Default layout: the background is a full circle, and the progress wedge from 0 degrees
    	// is drawn over it.
    	if (!rotateView) {
    		canvas.drawArc(mainOval, leftArcStart, 360, true, bgPaint);
			canvas.drawArc(mainOval, 0, leftArcStart, true, paint);
		} else {
			// Rotated layout: the progress arc starts at the top (270 degrees)
			float tleftArcStart = 0;
			// The background covers only what the wedge leaves and ends at 270. For 120 degrees it
			// starts at 30 and sweeps 240. For 60 it starts at 330 and sweeps 300, ending at 630,
			// which is 270 again.
			if (leftArcStart > 90) {
				tleftArcStart = 360 - leftArcStart;
				
				float startArc = leftArcStart - 90;
				float fillArc = tleftArcStart;
				
				canvas.drawArc(mainOval, startArc, fillArc, true, bgPaint);
			} else {
				float startArc = 270 + leftArcStart;
				float fillArc = 360 - leftArcStart;
								
				canvas.drawArc(mainOval, startArc, fillArc, true, bgPaint);

			}
			
			canvas.drawArc(mainOval, 270, leftArcStart, true, paint);
		}
    }
	
	//We make sure the component is squared.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Calls super, then always reports the fixed square, whatever the parent's specs.
		setMeasuredDimension(rectWidth, rectHeight);
	}

	/**
	 * Stores the layout for the next onDraw and puts a gradient on the background paint: left to
	 * right when rotated, top to bottom otherwise.
	 */
	public void rotate(boolean rotated) {
		rotateView = rotated;
		LinearGradient testShader;
		if (rotated)
			testShader = new LinearGradient(xpad, rectHeight/2f, rectWidth, rectHeight/2f, 
			            Color.argb(255,18, 84, 125),  Color.argb(255,14, 47, 68), Shader.TileMode.CLAMP);
		else 
			testShader = new LinearGradient(rectWidth/2f,ypad, rectWidth/2f,rectHeight, 
		            Color.argb(255,18, 84, 125),  Color.argb(255,14, 47, 68), Shader.TileMode.CLAMP);

	
			bgPaint.setShader(testShader);
	}
	
	/**
	 * Expects radians, so PI draws a half disc; the value only shows at the next onDraw.
	 */
	public void setYawProgress(double p) {
		yawProgress = p;
	}
}
