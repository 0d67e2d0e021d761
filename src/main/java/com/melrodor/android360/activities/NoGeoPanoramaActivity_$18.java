package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Task built by getTagSuggestions. It carries the categoryId string given at call time.
 */
class NoGeoPanoramaActivity_$18 extends BackgroundExecutor.Task
{

    final NoGeoPanoramaActivity_ activity;
    final String categoryId;

    @Override
    public void execute()
    {
        try
        {
            NoGeoPanoramaActivity_.callSuperGetTagSuggestions(activity, categoryId);
            return;
        }
        catch (Throwable throwable)
        {
            // Any Throwable is routed to the default uncaught handler, not out of execute.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    NoGeoPanoramaActivity_$18(NoGeoPanoramaActivity_ activity, String id, int delay, String serial, String categoryId)
    {
        super(id, delay, serial);
        this.activity = activity;
        this.categoryId = categoryId;
    }
}
