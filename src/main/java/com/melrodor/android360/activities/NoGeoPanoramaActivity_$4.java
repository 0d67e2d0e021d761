package com.melrodor.android360.activities;

import com.google.android.gms.maps.model.LatLng;

/**
 * Posted by moveCamera. The target LatLng is held until the main thread runs this.
 */
class NoGeoPanoramaActivity_$4
    implements Runnable
{

    final LatLng target;
    final NoGeoPanoramaActivity_ activity;

    NoGeoPanoramaActivity_$4(NoGeoPanoramaActivity_ activity, LatLng target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void run() {
        NoGeoPanoramaActivity_.callSuperMoveCamera(activity, target);
    }
}
