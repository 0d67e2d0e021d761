/*
 * Passes each touch to a GestureDetector and turns its callbacks into empty hook methods for
 * subclasses to override. onTouch reports finger down, and up or cancel, straight from the raw
 * action before the detector sees the event. It then returns the detector's answer. A fling
 * becomes a swipe along its dominant axis only when both its distance and its speed reach the
 * thresholds.
 */
package com.melrodor.android360.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on a view as the story screen reads them: finger down and up, a single tap, and swipes
 * in the four directions.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Distance in pixels and speed in pixels per second; e.g. a 150 px fling at 50 px/s is
     * rejected.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true, so the view keeps receiving
                // the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onSingleTap();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can deliver a fling without its starting event.
                if (e1 == null)
                    return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The larger movement wins; dx = 120 and dy = -40 is a right swipe, and equal
                // movement counts as vertical.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY)
                        return false;
                    if (dx > 0)
                        onSwipeRight();
                    else
                        onSwipeLeft();
                } else {
                    if (Math.abs(dy) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY)
                        return false;
                    if (dy > 0)
                        onSwipeBottom();
                    else
                        onSwipeTop();
                }
                // Only a fling that passed the checks is reported as handled.
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction is compared unmasked, so pointer actions from a second finger match neither
        // branch.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            onActionDown();
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            onActionUp();
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Hook methods do nothing by default.
     */
    public void onActionDown() {
    }

    public void onActionUp() {
    }

    public void onSingleTap() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
