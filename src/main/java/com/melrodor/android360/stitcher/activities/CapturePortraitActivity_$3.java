package com.melrodor.android360.stitcher.activities;

class CapturePortraitActivity_$3
    implements Runnable
{

    final CapturePortraitActivity_ activity;

    CapturePortraitActivity_$3(CapturePortraitActivity_ activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // Runs on the UI thread through the main-looper handler.
        CapturePortraitActivity_.callSuperFinishCapture(activity);
    }
}
