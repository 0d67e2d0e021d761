/*
 * Tracks device orientation during panorama capture and works out the capture state from the
 * latest angles. Callers feed live yaw, pitch and roll through setCurrentValues and record each
 * captured frame with setCaptureValues. That call pushes the previous capture angles onto a list,
 * so resetToPrev can undo one frame. getCaptureState compares live yaw with the last capture yaw
 * using yawThreshold, and live pitch with basePitch using pitchThreshold. The capturing,
 * 360-complete and last-frame flags take priority over those angle checks, and reset clears all
 * capture state for a new run.
 */
package com.melrodor.android360.stitcher;

import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

public class CaptureHelper {

    private static final String TAG = "CaptureHelper";
    
    public static final int STATE_INCORRECT_YAW = 0;
    public static final int STATE_CAPTURE = 1;
    public static final int STATE_LAST_FRAME = 2;
    public static final int STATE_INCORRECT_PITCH = 3;
    public static final int STATE_COMPLETE_360 = 4;
    public static final int STATE_MISSED_OVERLAP = 5;
    public static final int STATE_CAPTURING = 7;
    public static final int STATE_NOT_STARTED = -1;
    
    /**
     * Marker for "no angle yet": captureYaw equal to it means no frame has been recorded since
     * construction or reset.
     */
    public static final float IMPOSSIBLE_ANGLE = 10f;
    public static final double PORTRAIT_YAW_THRESHOLD_AUTO = 0.3;
    public static final double PORTRAIT_YAW_THRESHOLD_MANUAL = 0.5;
    public static final double PORTRAIT_PITCH_THRESHOLD = 0.25;
    /**
     * Multipliers on yawThreshold: missedOverlap is true beyond 1.5 times the threshold, and
     * hasOvershot beyond 5 times.
     */
    public static final double THRESHOLD_UPPER = 1.5;
    public static final double THRESHOLD_OVERSHOT = 5.0;
    public static final int PAUSE_TIME = 250;
        
    private float currentYaw = IMPOSSIBLE_ANGLE;
    private float currentPitch = IMPOSSIBLE_ANGLE;
    private float currentRoll = IMPOSSIBLE_ANGLE;
    
    private float captureYaw = IMPOSSIBLE_ANGLE;
    private float capturePitch = IMPOSSIBLE_ANGLE;
    private float captureRoll = IMPOSSIBLE_ANGLE;
    
    private double yawThreshold = 0.0;
    private double pitchThreshold = 0.0;
    
    
    private float basePitch;
    
    private boolean state_capturing = false;
    private boolean complete_360 = false;
    private boolean last_frame = false;
    
    private int currentState = STATE_NOT_STARTED;
    private int previousState = STATE_NOT_STARTED;
    
    private ArrayList<EulerAngle> captureValues = new ArrayList<EulerAngle>();

    public CaptureHelper(double yawThres, double pitchThres, double rollThreshold, boolean defaultOrientation) {
        yawThreshold = yawThres;
        pitchThreshold = pitchThres;
    }
    
    /**
     * The checks run in a fixed priority, and the first match is both stored in currentState and
     * returned. Example with yawThreshold 0.3 and pitch in range: a yaw gain of 0.2 gives
     * STATE_INCORRECT_YAW, 0.4 gives STATE_CAPTURE, and 0.5 exceeds 0.45 and gives
     * STATE_MISSED_OVERLAP.
     */
    public int getCaptureState(){
         
        if(state_capturing) {
            currentState = STATE_CAPTURING;
            return currentState;
        }
        
        if(complete_360) {
            currentState = STATE_COMPLETE_360;
            return currentState;
        }
        
        // last_frame and all angle checks below apply only after a first frame has been recorded.
        if(captureYaw == IMPOSSIBLE_ANGLE) {
            currentState = STATE_NOT_STARTED;
            return currentState;
        }
        
        if(last_frame) {
            currentState = STATE_LAST_FRAME;
            return currentState;
        }
        
        if(incorrectPitch()) {
            currentState = STATE_INCORRECT_PITCH;
            return currentState;
        }
        
        // The difference is signed, so turning the other way also lands here, because a negative
        // difference is below the threshold.
        if((currentYaw - captureYaw) <= yawThreshold) {
            currentState = STATE_INCORRECT_YAW;
            return currentState;
        }
        
        if(missedOverlap()) {
            currentState = STATE_MISSED_OVERLAP;
            return currentState;
        }
        
        currentState = STATE_CAPTURE;
        
        return currentState;
    }
    
    public float getCaptureYaw() {
        return captureYaw;
    }
    
    public float getCurrentPitch() {
        return currentPitch;
    }
    
    public float getCurrentYaw() {
        return currentYaw;
    }
    
    public float getPitchDiff() {
        return currentPitch - basePitch;
    }
    
    public int getPreviousState() {
        return previousState;
    }
    
    public float getRollDiff() {
        return currentRoll - captureRoll;
    }
    
    public float getYawDiff() {
        return currentYaw - captureYaw;
    }
    
    public double getYawThreshold() {
        return yawThreshold;
    }
    
    public boolean hasOvershot() {
        return ( currentYaw - captureYaw) > (yawThreshold * THRESHOLD_OVERSHOT);
    }
    
    public boolean incorrectPitch() {
        return Math.abs(currentPitch - basePitch) > pitchThreshold;
    }
    
    
    public boolean missedOverlap() {
        return (currentYaw - captureYaw) > (yawThreshold * THRESHOLD_UPPER);
    }
    
    public boolean missedOverlapOpposite() {
        
        Logger.d(TAG, "missedOverlap currentYaw:"+currentYaw+" captureYaw:"+captureYaw+" yawThreshold:"+yawThreshold);
        
        // Mirror of missedOverlap for the opposite direction: with threshold 0.3, a yaw drop of
        // more than 0.45 returns true.
        return (currentYaw - captureYaw) < (yawThreshold * -1 *THRESHOLD_UPPER);
    }
    
    /**
     * Only the pitch reference comes from the arguments; current angles and thresholds keep their
     * values. Because captureYaw returns to the marker, getCaptureState reports STATE_NOT_STARTED
     * until the next setCaptureValues.
     */
    public void reset(float baseYaw, float basePitch, float baseRoll) {
        this.basePitch = basePitch;
        currentState = STATE_NOT_STARTED;
        previousState = STATE_NOT_STARTED;
        state_capturing = false;
        complete_360 = false;
        last_frame = false;
        captureYaw = IMPOSSIBLE_ANGLE;
        capturePitch = IMPOSSIBLE_ANGLE;
        captureRoll = IMPOSSIBLE_ANGLE;
        captureValues.clear();
    }
    
    public void resetToPrev() {
        
        // Pops the most recently saved angles; with an empty list, remove throws
        // IndexOutOfBoundsException.
        EulerAngle ea = captureValues.remove(captureValues.size()-1);
        captureYaw = ea.yaw;
        capturePitch = ea.pitch;
        captureRoll = ea.roll;
    }
    
    public void set360(boolean complete) {
        complete_360 = complete;
        last_frame = false;
    }
    
    public void setBasePitch(float basePitch) {
        this.basePitch = basePitch;
    }
    
    public void setCaptureState(int state){
        currentState = state;
    }
    
    public void setCaptureValues(float captureYaw,float capturePitch,float captureRoll) {
        // The angles being replaced are saved first, so the first call stores the marker values,
        // and undoing that frame brings back the not-started state.
        captureValues.add(new EulerAngle(this.captureYaw, this.capturePitch, this.captureRoll));
        this.captureYaw = captureYaw;
        this.capturePitch = capturePitch;
        this.captureRoll = captureRoll;
    }
    
    public void setCapturing(boolean capturing) {
        state_capturing = capturing;
    }
    
    public void setCurrentValues(float yaw, float pitch, float roll) {
        this.currentYaw = yaw;
        this.currentPitch = pitch;
        this.currentRoll = roll;
    }
    
    public void setLastFrame() {
        last_frame = true;
    }
    
    public void setPreviousState() {
        // Copies whatever currentState last held, which getCaptureState overwrites on each call.
        previousState = currentState;
    }

    public void setYawThreshold(double thres) {
        yawThreshold = thres;
    }
    
    public boolean wrongDirection() {
        // True only after a first capture. With threshold 0.3, a yaw drop of 0.3 or more counts as
        // the wrong direction.
        return (currentYaw - captureYaw) <= (yawThreshold*-1) && captureYaw != IMPOSSIBLE_ANGLE;
     }
    
    public static class EulerAngle {
        public float yaw;
        public float pitch;
        public float roll;
        
        public EulerAngle(float yaw, float pitch, float roll) {
         this.yaw = yaw;
         this.pitch = pitch;
         this.roll = roll;
        }
        @Override
        public String toString() {
            return yaw+" "+pitch+" "+roll+"\n";
        }
    }
}
