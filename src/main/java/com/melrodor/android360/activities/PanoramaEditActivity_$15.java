/*
 * Runnable whose run() reaches the parent class's loadExternalImage through
 * callSuperLoadExternalImage, skipping the override that queued it.
 */
package com.melrodor.android360.activities;

class PanoramaEditActivity_$15
    implements Runnable
{

    final PanoramaEditActivity_ activity;

    PanoramaEditActivity_$15(PanoramaEditActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PanoramaEditActivity_.callSuperLoadExternalImage(activity);
    }
}
