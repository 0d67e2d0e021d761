package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Task built by updatePanoTags. It carries no arguments beyond the activity.
 */
class NoGeoPanoramaActivity_$19 extends BackgroundExecutor.Task
{

    final NoGeoPanoramaActivity_ activity;

    @Override
    public void execute()
    {
        try
        {
            NoGeoPanoramaActivity_.callSuperUpdatePanoTags(activity);
            return;
        }
        catch (Throwable throwable)
        {
            // Any Throwable is routed to the default uncaught handler, not out of execute.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    NoGeoPanoramaActivity_$19(NoGeoPanoramaActivity_ activity, String id, int delay, String serial)
    {
        super(id, delay, serial);
        this.activity = activity;
    }
}
