package com.melrodor.android360.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages change only through its tabs or code while swiping is turned off, and
 * which can jump to a page without the scroll animation.
 */
public class NonSwipeableViewPager extends ViewPager {

    private boolean swipeEnabled = true;
    private boolean smoothScrollEnabled = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setSmoothScrollEnabled(boolean smoothScrollEnabled) {
        this.smoothScrollEnabled = smoothScrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off, the pager neither intercepts nor handles touches, so child views still
        // receive them.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this one-argument form follows smoothScrollEnabled. The two-argument form keeps the
        // caller's choice.
        super.setCurrentItem(item, smoothScrollEnabled);
    }
}
