package com.melrodor.android360.stitcher.activities;

import org.androidannotations.api.BackgroundExecutor;

class CapturePortraitActivity_$12 extends BackgroundExecutor.Task
{

    final CapturePortraitActivity_ activity;

    public void execute()
    {
        try
        {
            // Goes through the static bridge because a separate class cannot call the superclass
            // method directly.
            CapturePortraitActivity_.callSuperBindGeocodingService(activity);
            return;
        }
        catch (Throwable throwable)
        {
            // A failure is passed to the default uncaught handler rather than lost silently with
            // the background task.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    CapturePortraitActivity_$12(CapturePortraitActivity_ activity, String id, int delay, String serial)
    {
        super(id, delay, serial);
        this.activity = activity;
    }
}
