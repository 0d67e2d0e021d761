package com.melrodor.android360.activities;

import com.alriza.api.models.AppAnalytics;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Task made by postAnalytics; it keeps the analytics object until execute() runs.
 */
class DemoActivity_$5 extends BackgroundExecutor.Task
{

    final DemoActivity_ activity;
    final AppAnalytics appAnalytics;

    DemoActivity_$5(DemoActivity_ activity, String id, int delay, String serial, AppAnalytics analytics)
    {
        super(id, delay, serial);
        this.activity = activity;
        appAnalytics = analytics;
    }

    @Override
    public void execute()
    {
        try
        {
            activity.superPostAnalytics(appAnalytics);
            return;
        }
        catch (Throwable throwable)
        {
            // Failures go to the default uncaught exception handler, not to the caller of
            // postAnalytics.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return;
    }
}
