/*
 * ViewPager that takes its height from its first page. After the normal measure it measures child
 * 0 with its own specs and sets its height from that child, keeping the width the superclass
 * chose.
 */
package com.melrodor.android360.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * EXACTLY returns the spec size; otherwise it returns the child's height, or 0 with no child,
     * capped by any AT_MOST limit. Example: AT_MOST 800 with a 1200 px child gives 800.
     */
    private int measureHeight(int measureSpec, View view) {
        
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // set the height from the base view if available
            if (view != null) {
                result = view.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
    
   
    

    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        
        View view = getChildAt(0);
        if (view != null) {
            // The child gets the pager's specs unchanged, so an AT_MOST height also bounds the
            // child.
            view.measure(width, height);
        }
        
        int measureHeight = measureHeight(heightMeasureSpec, view);
        setMeasuredDimension(getMeasuredWidth(), measureHeight);
    }

    
}
