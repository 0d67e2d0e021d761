package com.melrodor.android360.stitcher.activities;

class CapturePortraitActivity_$4
    implements Runnable
{

    final CapturePortraitActivity_ activity;

    CapturePortraitActivity_$4(CapturePortraitActivity_ activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // Runs on the UI thread because changing views needs the main thread.
        CapturePortraitActivity_.callSuperSetCaptureStartButtonRes(activity);
    }
}
