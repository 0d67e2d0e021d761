package com.melrodor.android360.stitcher.activities;

class CapturePortraitActivity_$6
    implements Runnable
{

    final CapturePortraitActivity_ activity;

    CapturePortraitActivity_$6(CapturePortraitActivity_ activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // Runs on the UI thread through the main-looper handler.
        CapturePortraitActivity_.callSuperStartCaptureAfterAutofocus(activity);
    }
}
