/*
 * Draws a rounded outline the size of the capture frame and moves it along one axis to guide the
 * user toward the next yaw position. initFrameDimensions must run first to set the frame size, its
 * centre position and the stroke inset. setOutline turns a target yaw into a pixel offset using
 * the field of view, and shiftOutline jumps the outline to it. moveFrame then pulls it back as the
 * detected yaw grows, until isCenter reports it home. rotate switches all of this from the
 * horizontal to the vertical axis, and locked and setRed recentre and recolour the outline.
 */
package com.melrodor.android360.stitcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Yaw alignment guidance: draws the outline of the captured frame and moves it
 * according to the detected yaw relative to the field of view.
 */
public class CapturedFrameView extends View {

	private Paint p;
	private Bitmap frameImage = null;
	private int frameWidth;
	private int frameHeight;
	private int frameEndX;
	private int frameEndY;
	private int frameX;
	private int frameY;
	private int frameTop;
	private int frameLeft;
	private int frameRight;
	private int frameBottom;
	private static final String TAG = "CapturedFrameView";
	private double horizOverlap = 0.20;
	/**
	 * Fallbacks equal to CaptureSurfaceBase's defaults, used until setFOV supplies the camera's
	 * values.
	 */
	private double hfov = 51.2f;
	private double vfov = 39.4f;
	private int lineTop;
	private int lineLeft;
	private int lineBottom;
	private int lineRight;
	private int frameShiftedPos;
	private int frameShiftedYPos;
	private float dpscale;
	private int viewHeight;
	private int frDiff;
	private int frameTarget = 0;
	private int newTarget;
	private int yawEasyMove;
	/**
	 * At 1.0, each moveFrame call puts the outline right on its target.
	 */
	private double easingFactor = 1.0;
	private boolean initCalled = false;
	private boolean rotated = false;
	private boolean lockOutline = false;
		
	private float pad;
	
	private final int lockColor = 0xff1a7fc1;
	
	private Context mCtx;
	
	public CapturedFrameView(Context context) {    
		super(context);
		
		mCtx = context;
		
		initView();
	}

	public CapturedFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mCtx = context;
		
		initView();
	}

	private void initView() {
		
		//instantiates color to draw frame
		p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.WHITE);
		p.setStrokeWidth(4.5f);
	}
	
	/**
	 * Instantiates the center frame size related members.
	 */
	public void initFrameDimensions(int x, int y,int width, int height){
		frameHeight = height;
		frameWidth = width;
		frameY = y;
		frameX = x;
		
		frameEndY = frameY + frameHeight;
		frameEndX = frameX + frameWidth;

		frameTop = frameY;
		frameLeft = frameX;
		
		initCalled = true;
		
		dpscale = this.getContext().getResources().getDisplayMetrics().density;
		// The outline is drawn 2dp inside its box on every side; pad stays 0 until this runs.
		pad = 2 * dpscale;
	}

	public boolean isCenter(){
		boolean isCenter;
		// Checks only the axis that moves, so the outline counts as centred once that edge is back
		// on the frame origin.
		if (rotated)
			isCenter = frameTop == frameY ? true : false;
		else
			isCenter = frameLeft == frameX ? true : false;
		return isCenter;
	}
	
	public void locked(boolean lockedOn) {
		lockOutline = lockedOn;
		// Locking snaps the outline back to the origin; while locked, moveFrame leaves the
		// position alone and only reapplies the lock colour.
		if (lockedOn){
			p.setColor(lockColor);
			
			frameLeft = frameX;
			frameTop = frameY;
			
		}else p.setColor(Color.WHITE);
		
	}

	/**
	 * Moves the frame outline towards the target given by the detected yaw.
	 */
	public void moveFrame(double iDetectedYaw,double iDetectedPitch) {
		   		
		// Example: frameX 100, frameWidth 400, hfov 51.2 and an outline set for 25.6 degrees give
		// frameShiftedPos 200 and frameLeft 300. At a detected 12.8 degrees, yawEasyMove is 100
		// and newTarget is 200, so frameLeft moves to 200; at 25.6 degrees it reaches frameX.
		double diffYaw = Math.toDegrees(iDetectedYaw);		
		
		if (!rotated) {
		    yawEasyMove = (int) (diffYaw * frameWidth / hfov);
		    
		    newTarget = frameX + frameShiftedPos - yawEasyMove;
		    		    
		    frDiff = (int) ((frameLeft - newTarget) * easingFactor);
		    
		    if (!lockOutline) {
		    	// Moves left toward the origin and snaps to frameX if it overshoots.
		    	if (frameLeft > frameX) frameLeft -= frDiff;
		    	else if (frameLeft < frameX) frameLeft = frameX;
		    	
		    } else setFrameColor(lockColor);
		    

		}else{
			// Rotated mode mirrors this vertically: the outline starts above frameY, moves down to
			// it, and snaps to frameY on a later call if it passes below.
			if (!lockOutline) {
					
				yawEasyMove = (int) (diffYaw * frameHeight  / vfov);
				
				newTarget = frameY - frameShiftedYPos + yawEasyMove;
				    
				frDiff = (int) ((newTarget - frameTop)* easingFactor );
				
				if (frameTop < frameY) frameTop += frDiff;
				else if (frameTop > frameY) frameTop = frameY;
				
			} else setFrameColor(lockColor);		
			
		}

	}

	RectF tempRect = new RectF(); 
	
	@Override
	protected void onDraw(Canvas canvas) {

		
		// Right and bottom are derived on each draw, so only frameLeft and frameTop need updating;
		// none of the moving methods invalidate, so the caller has to trigger the redraw.
		frameRight = frameLeft + frameWidth;
		frameBottom = frameTop + frameHeight;
		
		tempRect.set(frameLeft+pad, frameTop+pad, frameRight-pad, frameBottom-pad);
		canvas.drawRoundRect(tempRect, 5,5, p);

	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}	

	public void rotate(boolean rotation) {
		rotated = rotation;
		
		
	}
	    
	public void setFOV(double fov_x, double fov_y) {
		hfov = fov_x;
		vfov = fov_y;
		
	}


	public void setFrame(Bitmap bm) {
		this.frameImage = bm;
		
		// Puts the top edge a quarter of the way down the view, for example 200 px in an 800 px
		// view, and the left edge at frameX.
		frameTop = getHeight()/4;
		frameLeft = frameX;
	}


	public void setFrameColor(int color) {
		p.setColor(color);
		
	}

	/**
	 * Calculates the end position of the frame outline from the detected yaw.
	 */
	public void setOutline(double iDetectedYaw) {
	
		// Converts the yaw from radians to degrees and scales it by frame size over field of view,
		// so a yaw equal to the full hfov shifts the outline by one whole frame width.
		frameShiftedPos = (int) (frameWidth * Math.toDegrees(iDetectedYaw) / hfov);
		frameShiftedYPos = (int) (frameHeight * Math.toDegrees(iDetectedYaw) / vfov);
		
		if (!rotated) {
			frameEndX = frameX + frameShiftedPos;
		}else{
			// Rotated targets lie above the origin, because the shift is subtracted.
			frameEndY = frameY - frameShiftedYPos;
		
		}
						
	}

	/**
	 * Works like locked but uses red and leaves lockOutline unchanged, so moveFrame keeps moving
	 * the outline afterwards.
	 */
	public void setRed(boolean red) {
		if (red){
			p.setColor(Color.RED);
			
			frameLeft = frameX;
			frameTop = frameY;
			
			
		}else p.setColor(Color.WHITE);
		
	}


	/**
	 * Jumps the outline to the end set by setOutline, from where moveFrame eases it back.
	 */
	public void shiftOutline() {
		
		if (!rotated) this.frameLeft = frameEndX;
		else this.frameTop = frameEndY;
		
	}

	
}
