/*
 * Draws a big ball fixed at the view's center and a small ball that moves sideways with the
 * rotation ratio and up or down with the pitch ratio. onMeasure places the big ball and records
 * the vertical center, and the reset variants set the starting x. move computes smallx, smally and
 * smallAlpha, which onDraw applies. While locked, onDraw instead grows the small ball over
 * pauseTime until it fills the big one. Subclasses override drawLine and setSmallAlpha, and
 * showTint swaps the small ball between blue and red drawables.
 */
package com.melrodor.android360.stitcher.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.melrodor.android360.R;
import com.melrodor.android360.stitcher.CaptureHelper;
import com.melrodor.android360.utils.Logger;

/**
 * Class responsible to show the rotation of the capture gyro
 */
public class RotationIndicatorView extends RotationIndicatorBaseView {

	private static final String TAG = "RotationIndicatorView";
	private boolean tintSet;
	
	/**
	 * Stays -1 until onMeasure; onDraw draws nothing while smallx is negative.
	 */
	protected int bigx = -1;
	protected int bigy = -1;
	protected int smallx = -1;
	protected int smally = -1;
	/**
	 * Overwritten in onMeasure with the centered smally.
	 */
	protected int smallyCenter = 50;
	/**
	 * Sizes are given in dp and scaled to pixels in initialize; 75 at density 2 becomes 150.
	 */
	protected int bigwidth = 75;
	protected int bigheight = 75;
	protected int smallwidth = 35;
	protected int smallheight = 35; // magnet small
	protected double smallAlpha;
	protected float timeRatio;
	protected long startTime;
	
	/**
	 * Pitch ratio at which the small ball reaches its largest vertical offset and fades to zero
	 * alpha.
	 */
	protected double pitchThreshold;

	protected Drawable mBig;
	protected Drawable mSmall;
	protected Drawable mSmallBlue;
	protected Drawable mSmallRed;
	protected float dpscale;
	protected int mMaxYMovement = 25;
	private Paint mLinePaint; 
	protected boolean lock = false;

	protected int initialX = 0; // initial X position of the small indicator in
								// pixels
	private int pauseTime;
	// Default pause of the older indicators that have no setPauseTime call.
	protected static final int PAUSE_TIME = CaptureHelper.PAUSE_TIME;
	protected Context mCtx;
	private boolean isCustomWidth = false;
	/**
	 * -1 means the width follows the view width on each reset or measure.
	 */
	protected int rotationIndicatorWidth = -1;

	public RotationIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;

		initialize();

	}

	private void initialize() {
		dpscale = getResources().getDisplayMetrics().density;
		initializeIndicatorElements();

		bigwidth *= dpscale;
		bigheight *= dpscale;
		smallwidth *= dpscale;
		smallheight *= dpscale;

		pitchThreshold = .25;

		mLinePaint = new Paint();
		mLinePaint.setColor(Color.WHITE);
		mLinePaint.setAlpha(128);
		
		smallAlpha = 255;
		
	}

	public RotationIndicatorView(Context context, int totalWidthInPixels) {
		super(context);
		mCtx = context;
		rotationIndicatorWidth = totalWidthInPixels;
		isCustomWidth = totalWidthInPixels != -1;
		initialize();
	}

	/**
	 * Animate indicator elements
	 */
	protected void animateElementsDuringCapture() {
		if (startTime != -1) {
			// Elapsed time since setLocked(true) divided by pauseTime, clamped to 1; with
			// pauseTime 1000, 500 ms gives 0.5.
			timeRatio = (System.currentTimeMillis() - startTime) / (float) pauseTime; // scale value between		
			timeRatio = (timeRatio > 1f) ? 1f : timeRatio;
		} else
			timeRatio = 0;

		// resize small
		smallx = bigx + (int) ((1f - timeRatio) * (bigwidth - smallwidth) / 2f);
		// Shrinks the inset as timeRatio rises; with big 150 and small 70, ratio 0.5 gives an
		// inset of 20 and a width of 110, and ratio 1 matches the big ball's bounds.
		smally = bigy + (int) ((1f - timeRatio) * (bigheight - smallheight) / 2f);
		mSmall.setBounds(smallx, smally,
				smallx + smallwidth + (int) (timeRatio * (bigwidth - smallwidth)),
				smally + smallheight + (int) (timeRatio * (bigheight - smallheight)));

		// resize big
		mBig.setBounds(bigx, bigy, bigx + bigwidth, bigy + bigheight);
	}

	/**
	 * Draw indicator line
	 */
	protected void drawLine(Canvas canvas) {
		// Draw semi-transparent white line
		canvas.drawRect(0, getMeasuredHeight() / 2, getWidth(),
				(getMeasuredHeight() / 2) + 2, mLinePaint);

	}

	public int getPauseTime() {
		return pauseTime;
	}

	/**
	 * Initialize the elements of the indicator that will be displayed and
	 * performed.
	 */
	protected void initializeIndicatorElements() {
		mBig = getResources().getDrawable(
				R.drawable.background_capture_ball_big);

		mSmallBlue = getResources().getDrawable(
				R.drawable.background_capture_ball_small);
		mSmallRed = getResources().getDrawable(
				R.drawable.background_capture_ball_small_red);
		
		mSmall = mSmallBlue;

	}

	/**
	 * Move small circle to the given rotation degree ratio. The ratio is the
	 * ratio of left fill.
	 */
	@Override
	public void move(double xRotationRatio, double yRotationRatio, double xRotationThreshold) {

		// Ratios from 1 to 1.5 clamp to 1; above 1.5 the formula reduces to ratio minus 0.5, so
		// 2.0 becomes 1.5.
		if (xRotationRatio > 1) {
			if (xRotationRatio > 1.5)
				xRotationRatio = (xRotationRatio * xRotationThreshold - .5* xRotationThreshold) / xRotationThreshold;
			else
				xRotationRatio = 1;
		}

		// Reduces to (width - smallwidth)/2. With width 1000, small 70 and initialX equal to
		// width, ratio 0 puts the small ball's right edge at 1000, ratio 1 centers it (smallx
		// 535), and ratio 0.5 gives 768.
		int steps = (rotationIndicatorWidth - bigwidth) / 2 + (bigwidth - smallwidth)/ 2;
		int shift = (int) (xRotationRatio * (steps));
		smallx = rotationIndicatorWidth + (initialX - rotationIndicatorWidth) / 2 - shift;

		// Beyond the threshold the ball snaps to the full offset; inside it moves linearly.
		// Threshold 0.25, ratio 0.1, max 25 and density 2 give an offset of 20 px.
		if (Math.abs(yRotationRatio) > pitchThreshold)
		{
			if (yRotationRatio < pitchThreshold)
				smally = (int) (smallyCenter - (mMaxYMovement * dpscale));
			else
				smally = (int) (smallyCenter + (mMaxYMovement * dpscale));
		}
		else
			smally = smallyCenter + (int) (mMaxYMovement * dpscale * (yRotationRatio/pitchThreshold));
	
		
		// 255 at zero pitch falling to 0 at the threshold; ratio 0.1 gives 153. The base
		// setSmallAlpha ignores it.
		smallAlpha = (1-Math.min(Math.abs(yRotationRatio)/pitchThreshold, 1))*255f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (smallx < 0) {
			return;
		}
		// Unlocked, smallx is the small ball's right edge.
		if (!lock)
			mSmall.setBounds(smallx - smallwidth, smally, smallx, smally+smallheight);
		else {
			animateElementsDuringCapture();
		}

		setSmallAlpha();
		
		drawLine(canvas);
		mBig.draw(canvas);
		mSmall.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));

		setElementPositions();

		// The centered small y becomes the baseline for pitch offsets in move.
		smallyCenter = smally;
		mBig.setBounds(bigx, bigy, bigx + bigwidth, bigy + bigheight);

	}

	@Override
	public void reset() {
		// Starts the small ball at the right edge with initialX equal to the width.
		smally = (getMeasuredHeight() - smallheight) / 2;
		smallx = getWidth();
		initialX = getWidth();
		
		if (!isCustomWidth)
			rotationIndicatorWidth = initialX;
		
		
		Logger.d(TAG, "initialX on reset() " + initialX);
	}

	protected void setElementPositions() {
		bigy = (getMeasuredHeight() - bigheight) / 2;
		bigx = (getMeasuredWidth() - bigwidth) / 2;

		smally = (getMeasuredHeight() - smallheight) / 2;
		smallx = bigx + (bigwidth - smallwidth) / 2;

		initialX = getWidth();
		
		if (!isCustomWidth)
			rotationIndicatorWidth = initialX;
		
		Logger.d(TAG, "initialX on setElementPositions " + initialX);

	}

	@Override
	public void setLocked(boolean lock) {
		this.lock = lock;
		// Locking or unlocking restores full alpha; locking also starts the fill timer.
		smallAlpha = 255;
		
		Logger.d(TAG, "Lock set to " + lock);

		if (this.lock)
		{
			startTime = System.currentTimeMillis();
		}
			
	}

	public void setMaxYMovement(int maxYMovement) {
		this.mMaxYMovement = maxYMovement;
	}

	public void setPauseTime(int pauseTime) {
		this.pauseTime = pauseTime;
	}

	protected void setSmallAlpha() {
		
		//small blue is always full alpha
		mSmall.setAlpha(255);
	
	}

	public void showTint(boolean showTint) {
		
		// The drawable is swapped only when the tint state changes.
		if (showTint)
		{
			if (!tintSet)
			{
				tintSet = true;
				
				mSmall = mSmallRed;
			}
		}
		else if (tintSet)
		{
			tintSet = false;
			
			mSmall = mSmallBlue;
		}
		
		
	}

	@Override
	public void reset(int xOffset) {
		smally = (getMeasuredHeight() - smallheight) / 2;
		// Starts the small ball at half the width plus xOffset.
		initialX = getWidth()/2 + xOffset;
		
		if (!isCustomWidth)
			rotationIndicatorWidth = initialX;
		
		smallx = initialX;
		Logger.d(TAG, "initialX on reset " + initialX);
		
	}

}
