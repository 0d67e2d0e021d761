/*
 * Runnable whose run() calls callSuperSetZoomableImageView, reaching the parent class's
 * setZoomableImageView instead of the override that posted it.
 */
package com.melrodor.android360.activities;

class PanoramaEditActivity_$12
    implements Runnable
{

    final PanoramaEditActivity_ activity;

    PanoramaEditActivity_$12(PanoramaEditActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PanoramaEditActivity_.callSuperSetZoomableImageView(activity);
    }
}
