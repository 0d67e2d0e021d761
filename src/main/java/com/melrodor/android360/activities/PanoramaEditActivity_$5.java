/*
 * Click listener that forwards every click, whatever view fired it, to the activity's toggleImage
 * method.
 */
package com.melrodor.android360.activities;

import android.view.View;

class PanoramaEditActivity_$5
    implements View.OnClickListener
{

    final PanoramaEditActivity_ activity;

    PanoramaEditActivity_$5(PanoramaEditActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleImage();
    }
}
