package com.melrodor.android360.activities;

/**
 * Posted by updateMarker and run on the main thread.
 */
class NoGeoPanoramaActivity_$12
    implements Runnable
{

    final NoGeoPanoramaActivity_ activity;

    NoGeoPanoramaActivity_$12(NoGeoPanoramaActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NoGeoPanoramaActivity_.callSuperUpdateMarker(activity);
    }
}
