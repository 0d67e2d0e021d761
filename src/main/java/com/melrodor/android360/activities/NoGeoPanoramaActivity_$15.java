package com.melrodor.android360.activities;

import com.alriza.api.models.AppAnalytics;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Task built by postAnalytics. The AppAnalytics object is held by reference until execute runs.
 */
class NoGeoPanoramaActivity_$15 extends BackgroundExecutor.Task
{

    final NoGeoPanoramaActivity_ activity;
    final AppAnalytics analytics;

    @Override
    public void execute()
    {
        try
        {
            NoGeoPanoramaActivity_.callSuperPostAnalytics(activity, analytics);
            return;
        }
        catch (Throwable throwable)
        {
            // Any Throwable is routed to the default uncaught handler and not rethrown from
            // execute.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    NoGeoPanoramaActivity_$15(NoGeoPanoramaActivity_ activity, String id, int delay, String serial, AppAnalytics analytics)
    {
        super(id, delay, serial);
        this.activity = activity;
        this.analytics = analytics;
    }
}
