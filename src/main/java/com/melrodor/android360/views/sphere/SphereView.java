package com.melrodor.android360.views.sphere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The place the panorama editor's layout keeps for its sphere preview (R.id.sphere_view); the
 * editor shows the panorama in its viewer and draws nothing here.
 */
public class SphereView extends View {

    public SphereView(Context context) {
        super(context);
    }

    /**
     * This constructor is the one layout inflation calls.
     */
    public SphereView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
