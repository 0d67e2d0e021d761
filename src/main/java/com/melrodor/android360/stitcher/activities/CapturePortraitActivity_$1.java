package com.melrodor.android360.stitcher.activities;

class CapturePortraitActivity_$1
    implements Runnable
{

    final CapturePortraitActivity_ activity;

    CapturePortraitActivity_$1(CapturePortraitActivity_ activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // Runs on the UI thread, because the task is posted through the main-looper handler.
        CapturePortraitActivity_.callSuperOnNativeThumbnailsGenerated(activity);
    }
}
