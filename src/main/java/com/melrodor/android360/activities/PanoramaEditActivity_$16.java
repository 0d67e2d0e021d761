/*
 * Runnable whose run() reaches the parent class's setupViewerFragment through
 * callSuperSetupViewerFragment, bypassing the override that posted this runnable.
 */
package com.melrodor.android360.activities;

class PanoramaEditActivity_$16
    implements Runnable
{

    final PanoramaEditActivity_ activity;

    PanoramaEditActivity_$16(PanoramaEditActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PanoramaEditActivity_.callSuperSetupViewerFragment(activity);
    }
}
