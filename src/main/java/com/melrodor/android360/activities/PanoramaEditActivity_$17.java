/*
 * Runnable whose run() reaches the parent class's onEffectLoadedFromImage through
 * callSuperOnEffectLoadedFromImage, bypassing the override that posted this runnable.
 */
package com.melrodor.android360.activities;

class PanoramaEditActivity_$17
    implements Runnable
{

    final PanoramaEditActivity_ activity;

    PanoramaEditActivity_$17(PanoramaEditActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PanoramaEditActivity_.callSuperOnEffectLoadedFromImage(activity);
    }
}
