package com.melrodor.android360.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first lines; a tap shows all of it, another tap folds it again.
 */
public class ExpandingTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int FOLDED_LINES = 3;

    private boolean expanded;

    public ExpandingTextView(Context context) {
        this(context, null);
    }

    public ExpandingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
        // The view is its own click listener, so setting another click listener replaces the fold
        // toggle.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE lifts the line limit. Folding shows the first FOLDED_LINES lines
        // again.
        setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
    }
}
