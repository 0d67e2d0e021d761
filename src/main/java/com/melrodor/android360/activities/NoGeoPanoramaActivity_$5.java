package com.melrodor.android360.activities;

/**
 * Posted by showEmptyView. The flag is captured by value when the runnable is created.
 */
class NoGeoPanoramaActivity_$5
    implements Runnable
{

    final boolean noActivities;
    final NoGeoPanoramaActivity_ activity;

    NoGeoPanoramaActivity_$5(NoGeoPanoramaActivity_ activity, boolean noActivities) {
        this.activity = activity;
        this.noActivities = noActivities;
    }

    @Override
    public void run() {
        NoGeoPanoramaActivity_.callSuperShowEmptyView(activity, noActivities);
    }
}
