package com.melrodor.android360.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

/**
 * A SlidingDrawer whose handle takes plain clicks (the host opens and closes it from the handle's
 * click listener), and that can be disabled so that it is not dragged open.
 */
public class ClickableSlidingDrawer extends SlidingDrawer {

    private boolean disabled;

    public ClickableSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        // A locked drawer does not respond to drags, and unlock() gives them back.
        if (disabled)
            lock();
        else
            unlock();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // An enabled, closed drawer does not intercept, so touches reach the handle as clicks.
        // Otherwise the drawer's own handling applies.
        return !disabled && !isOpened() ? false : super.onInterceptTouchEvent(event);
    }
}
