package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Task made by sendEvent; it keeps category, action, label and value until execute() runs.
 */
class DemoActivity_$4 extends BackgroundExecutor.Task
{

    final DemoActivity_ activity;
    final String action;
    final String category;
    final String label;
    final long value;

    DemoActivity_$4(DemoActivity_ activity, String id, int delay, String serial, String category, String action, String label, long value)
    {
        super(id, delay, serial);
        this.activity = activity;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    @Override
    public void execute()
    {
        try
        {
            activity.superSendEvent(category, action, label, value);
            return;
        }
        catch (Throwable throwable)
        {
            // A throwable goes to the default uncaught handler instead of leaving execute(), so
            // the failure is still reported.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return;
    }
}
