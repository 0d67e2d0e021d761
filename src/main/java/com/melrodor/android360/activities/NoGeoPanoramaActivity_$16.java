package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Task built by loadOldActivities. It carries the userId as it was when the call was made.
 */
class NoGeoPanoramaActivity_$16 extends BackgroundExecutor.Task
{

    final NoGeoPanoramaActivity_ activity;
    final long userId;

    @Override
    public void execute()
    {
        try
        {
            NoGeoPanoramaActivity_.callSuperLoadOldActivities(activity, userId);
            return;
        }
        catch (Throwable throwable)
        {
            // Any Throwable is routed to the default uncaught handler, not out of execute.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    NoGeoPanoramaActivity_$16(NoGeoPanoramaActivity_ activity, String id, int delay, String serial, long userId)
    {
        super(id, delay, serial);
        this.activity = activity;
        this.userId = userId;
    }
}
