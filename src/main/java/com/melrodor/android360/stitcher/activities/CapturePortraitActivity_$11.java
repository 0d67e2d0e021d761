package com.melrodor.android360.stitcher.activities;

class CapturePortraitActivity_$11
    implements Runnable
{

    final CapturePortraitActivity_ activity;

    CapturePortraitActivity_$11(CapturePortraitActivity_ activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // Runs on the UI thread, because the task is posted through the main-looper handler.
        CapturePortraitActivity_.callSuperSurfaceInitializationComplete(activity);
    }
}
