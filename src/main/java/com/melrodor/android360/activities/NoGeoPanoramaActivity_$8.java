package com.melrodor.android360.activities;

/**
 * Posted by setEmptyNoNetwork and run on the main thread.
 */
class NoGeoPanoramaActivity_$8
    implements Runnable
{

    final NoGeoPanoramaActivity_ activity;

    NoGeoPanoramaActivity_$8(NoGeoPanoramaActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NoGeoPanoramaActivity_.callSuperSetEmptyNoNetwork(activity);
    }
}
