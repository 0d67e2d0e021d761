package com.melrodor.android360.activities;

import java.util.ArrayList;

/**
 * Posted by refreshList. It holds the caller's list itself, not a copy, until the main thread runs
 * this.
 */
class NoGeoPanoramaActivity_$6
    implements Runnable
{

    final ArrayList activities;
    final boolean refresh;
    final NoGeoPanoramaActivity_ activity;

    NoGeoPanoramaActivity_$6(NoGeoPanoramaActivity_ activity, ArrayList activities, boolean refresh) {
        this.activity = activity;
        this.activities = activities;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        NoGeoPanoramaActivity_.callSuperRefreshList(activity, activities, refresh);
    }
}
