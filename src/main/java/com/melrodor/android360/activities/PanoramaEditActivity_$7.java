/*
 * Click listener that forwards every click, whatever view fired it, to the activity's
 * onFlareEffectClicked handler.
 */
package com.melrodor.android360.activities;

import android.view.View;

class PanoramaEditActivity_$7
    implements View.OnClickListener
{

    final PanoramaEditActivity_ activity;

    PanoramaEditActivity_$7(PanoramaEditActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onFlareEffectClicked();
    }
}
