/*
 * Positions a small arrow drawable against a larger frame drawable, both sized in dp scaled by
 * dpscale. move() maps yaw to x and pitch to y, picks the left or right arrow from yaw, and adds a
 * back-and-forth horizontal jitter on each call. During capture, the small element grows from its
 * centred size to the big frame over PAUSE_TIME. setElementPositions and reset place the elements
 * from the measured view size.
 */
package com.melrodor.android360.stitcher.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.melrodor.android360.R;
import com.melrodor.android360.stitcher.CaptureHelper;

// draws the UI elements responsible for showing the progress and the rotation
public class RotationIndicatorArrowView extends RotationIndicatorView
{
    private static final String TAG = "RotationIndicatorArrowView";
    private static final int ANIMATION_LIMIT = 10;
    private static int ANIMATION_INCREMENT = 3;
    
    private int alternateWidth = 97;
    private int alternateHeight = 115;
    private int newSmallWidth = 45;
    private int newSmallHeight = 52;
    
    private Drawable mArrowLeft;
    private Drawable mArrowRight;
    private int animationX = 0;
    private int animationIncrement = ANIMATION_INCREMENT;
    private int animationLimit;
    
    public RotationIndicatorArrowView(Context context,int i)
    {
        super(context,i);
        initializeArrowViewElements();
   }
   
    public RotationIndicatorArrowView(Context context,AttributeSet attrs)
    {
        super(context,attrs);
        initializeArrowViewElements();
    }
   
   
    /**
     * Loads the different elements that are used inside the canvas
     */
    private void initializeArrowViewElements(){
        // Overwrites the inherited sizes with this view's own dp values. For example, 97 dp at
        // dpscale 2 gives 194 px.
        bigwidth = (int)(alternateWidth * dpscale);
        bigheight = (int)(alternateHeight * dpscale);
        smallwidth = (int)(newSmallWidth * dpscale);
        smallheight = (int)(newSmallHeight * dpscale);
        // Jitter amplitude is 10 dp, so 20 px at dpscale 2.
        animationLimit = (int)(ANIMATION_LIMIT * dpscale);
    }
    
    @Override
    /**
     * animate the small indicator during the capture mode
     */
    protected void animateElementsDuringCapture() {
       
        if(startTime != -1){
            // This is the fraction of PAUSE_TIME elapsed since startTime, capped at 1. A startTime
            // of -1 keeps the ratio at 0.
            timeRatio = (float)(System.currentTimeMillis() - startTime)/(float)PAUSE_TIME;
            timeRatio=(timeRatio>1.0f?1.0f:timeRatio);
        }
        else{
            timeRatio=0;
        }
       
        // At ratio 0 the small element is centred in the big one, and at ratio 1 its corner
        // reaches bigx, bigy. For example, with bigwidth 194 and smallwidth 90, the x offset is 52
        // at ratio 0, 26 at ratio 0.5 and 0 at ratio 1.
        smallx=bigx+(int)((1-timeRatio)*((float)(bigwidth-smallwidth)/2.0f));
        smally=bigy+(int)((1-timeRatio)*((float)(bigheight-smallheight)/2.0f));
       
        // Size grows linearly, so at ratio 1 the small bounds match the big ones except for the
        // extra 4 dp on the left.
        int smalldy=smallheight+(int)(((float)(bigheight-smallheight))*timeRatio);
        int smalldx=smallwidth+(int)(((float)(bigwidth-smallwidth))*timeRatio);

        mSmall.setBounds(new Rect(smallx-(int)(4.0f*dpscale), smally, smallx+smalldx, smally+smalldy));

        mBig.setBounds(new Rect(bigx, bigy, bigx+bigwidth, bigy+bigheight));
    }

    @Override
    /**
     * Loads the drawable elements and scales the width and height.
     */
    protected void initializeIndicatorElements(){
        bigwidth=(int)(bigwidth*dpscale);
        bigheight=(int)(bigheight*dpscale);
        smallwidth=(int)(smallwidth*dpscale);
        smallheight=(int)(smallheight*dpscale);
       
        mBig = mCtx.getResources().getDrawable(R.drawable.big_empty);
        mArrowLeft = mCtx.getResources().getDrawable(R.drawable.capture_arrow_left);
        mArrowRight = mCtx.getResources().getDrawable(R.drawable.capture_arrow_right);
        // The left arrow is the initial drawable; move() swaps between the two arrows afterwards.
        mSmall = mArrowLeft;
    }

    @Override
    public void move(double yaw, double pitch, double horizontalAngle)
    {
        // determines the position of the small indicator on the UI
        if(yaw>1){
            // When horizontalAngle is non-zero it cancels out, so yaw becomes yaw + 1 -
            // THRESHOLD_UPPER. A yaw above 1 but not above the threshold is clamped to exactly 1.
            if(yaw>CaptureHelper.THRESHOLD_UPPER){
                yaw=( yaw*horizontalAngle + (1- CaptureHelper.THRESHOLD_UPPER)*horizontalAngle)/horizontalAngle;
            }
            else{
                yaw=1;
            }
        }
       
        // The centred x is scaled by yaw, so yaw 0 gives 0 and yaw 1 gives the centred position.
        // The clamp keeps the value within 0 to measured width minus smallwidth.
        smallx=(int)(((bigx+(bigwidth-smallwidth)/2)*(yaw)) );
       
        if(smallx>getMeasuredWidth()-smallwidth){
            smallx=getMeasuredWidth()-smallwidth;
        }
        else if(smallx<0){
            smallx=0;
        }
        // The shift comes after clamping, so the final x lies between smallwidth and the measured
        // width, before jitter.
        smallx = smallx + smallwidth;
        
        smallx += animationX;
        // The offset moves 3 px per call, not scaled, and reverses once it exceeds the limit. With
        // a limit of 20 it runs 0, 3, … 21, then down to -21 and back.
        animationX += animationIncrement;
        if(Math.abs(animationX) > animationLimit){
            animationIncrement *= -1;
        }

        // Because of the adjustment above, yaw exceeds 1 here only if the incoming yaw exceeded
        // both 1 and THRESHOLD_UPPER.
        if(yaw>1.0f){
        	mSmall = mArrowRight;
        }
        else{
        	mSmall = mArrowLeft;
        }
        
        // Pitch beyond pitchThreshold pins the arrow mMaxYMovement dp above the centre for
        // negative pitch or below it for positive pitch. Inside the threshold the offset is
        // linear, so half the threshold moves half the distance.
        if(Math.abs(pitch)>pitchThreshold){
            if(pitch<pitchThreshold){
                smally=(int)(smallyCenter-mMaxYMovement*dpscale);
            }
            else{
                smally=(int)(smallyCenter+mMaxYMovement*dpscale);
            }
        }
        else{
            smally=smallyCenter+(int)(mMaxYMovement*dpscale*pitch/pitchThreshold);
        }
    }
    
    @Override
    /**
     * Restores the image positions to what they were before the capturing process
     */
    public void reset(){
        // Vertically centred at x = smallwidth, which matches move()'s position for yaw 0 without
        // jitter.
        smally = (getMeasuredHeight() - smallheight) / 2;
        smallx = smallwidth;
    }

    @Override
    protected void setElementPositions() {
        // Centres the big frame in the view and the small element inside it, so the view must be
        // measured first.
        bigy=((getMeasuredHeight()-bigheight)/2);
        bigx=((getMeasuredWidth()-bigwidth)/2);
        smally=(getMeasuredHeight()-smallheight)/2;
        smallx=bigx+(bigwidth-smallwidth)/2;
    }
}
