/*
 * Draws one horizontal line per adapter page, centred in the view. It tracks the selected page by
 * registering itself as a page-change listener on the pager given to setViewPager. Each page event
 * updates the highlight where needed and is then forwarded to an optional outside listener, so the
 * host keeps its own callbacks. setViewPager must be called before setCurrentItem, which goes
 * straight to the pager.
 */
package com.melrodor.android360.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of short lines under a ViewPager, one per page; the line of the current page is drawn
 * bright, the others dim.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gapWidth;
    private ViewPager viewPager;
    private int currentPage;
    private ViewPager.OnPageChangeListener listener;

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp converted to pixels; at density 2 this gives 24 px lines, 8 px gaps and
        // a 4 px stroke.
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        paint.setStrokeWidth(2 * density);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Read at bind time so the highlight is right before any page event arrives.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    /** The pager's page changes are passed on to this listener too. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both a pager and its adapter are set.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // e.g. 3 pages at density 1: 3*12 + 2*4 = 44 px, so a 100 px wide view starts the row at
        // 28.
        float total = count * lineWidth + (count - 1) * gapWidth;
        float left = (getWidth() - total) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
            // Each line starts one line width plus one gap after the previous one.
            float x = left + i * (lineWidth + gapWidth);
            canvas.drawLine(x, y, x + lineWidth, y, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the highlight; the scroll callbacks are just forwarded.
        currentPage = position;
        invalidate();
        // The page is stored and redrawn before the outside listener runs.
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
