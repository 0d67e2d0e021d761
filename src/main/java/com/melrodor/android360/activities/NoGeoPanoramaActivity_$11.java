package com.melrodor.android360.activities;

/**
 * Posted by animateNotGeotaggedLayout and run on the main thread.
 */
class NoGeoPanoramaActivity_$11
    implements Runnable
{

    final NoGeoPanoramaActivity_ activity;

    NoGeoPanoramaActivity_$11(NoGeoPanoramaActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NoGeoPanoramaActivity_.callSuperAnimateNotGeotaggedLayout(activity);
    }
}
