package com.melrodor.android360.activities;

/**
 * Posted by updateTags and run on the main thread.
 */
class NoGeoPanoramaActivity_$10
    implements Runnable
{

    final NoGeoPanoramaActivity_ activity;

    NoGeoPanoramaActivity_$10(NoGeoPanoramaActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NoGeoPanoramaActivity_.callSuperUpdateTags(activity);
    }
}
