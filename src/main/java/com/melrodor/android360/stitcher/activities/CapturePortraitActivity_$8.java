package com.melrodor.android360.stitcher.activities;

class CapturePortraitActivity_$8
    implements Runnable
{

    final CapturePortraitActivity_ activity;

    CapturePortraitActivity_$8(CapturePortraitActivity_ activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // Runs on the UI thread through the main-looper handler.
        CapturePortraitActivity_.callSuperShowUsernameDialog(activity);
    }
}
