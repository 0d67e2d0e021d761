/*
 * A spinner that can also report every programmatic setSelection call, even when the position
 * stays the same, to a second listener kept apart from the usual OnItemSelectedListener.
 */
package com.melrodor.android360.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinner extends AppCompatSpinner
{
    /**
     * Null until set; only setSelection(int) calls it.
     */
    AdapterView.OnItemSelectedListener listener;

    public CustomSpinner(final Context context) {
        super(context);
    }

    public void setOnItemSelectedEvenIfUnchangedListener(
            final AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * super runs first so the listener sees the new selection. The listener gets a null parent, a
     * null view and an id of 0, so it must not rely on those arguments.
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (listener != null) {
            listener.onItemSelected(null, null, position, 0);
        }


    }


    public CustomSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
    }
  }
