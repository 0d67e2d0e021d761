package com.melrodor.android360.stitcher.activities;

import org.androidannotations.api.BackgroundExecutor;

class CapturePortraitActivity_$14 extends BackgroundExecutor.Task
{

    final CapturePortraitActivity_ activity;
    final String category;
    final String action;
    final String label;
    final long value;

    public void execute()
    {
        try
        {
            // Uses the values copied when the task was made, not the ones current when it runs.
            CapturePortraitActivity_.callSuperSendEvent(activity, category, action, label, value);
            return;
        }
        catch (Throwable throwable)
        {
            // A failure is passed to the default uncaught handler rather than dropped inside the
            // task.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    CapturePortraitActivity_$14(CapturePortraitActivity_ activity, String id, int delay, String serial, String category, String action, String label, 
            long value)
    {
        // id, delay and serial go to the BackgroundExecutor.Task constructor; the activity always
        // passes empty strings and a zero delay.
        super(id, delay, serial);
        this.activity = activity;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }
}
