package com.melrodor.android360.activities;

/**
 * Posted by clearMap and run on the main thread.
 */
class NoGeoPanoramaActivity_$9
    implements Runnable
{

    final NoGeoPanoramaActivity_ activity;

    NoGeoPanoramaActivity_$9(NoGeoPanoramaActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NoGeoPanoramaActivity_.callSuperClearMap(activity);
    }
}
