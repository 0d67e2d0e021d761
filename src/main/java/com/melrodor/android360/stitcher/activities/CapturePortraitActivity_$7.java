package com.melrodor.android360.stitcher.activities;

class CapturePortraitActivity_$7
    implements Runnable
{

    final CapturePortraitActivity_ activity;

    CapturePortraitActivity_$7(CapturePortraitActivity_ activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // Runs on the UI thread because dialogs need the main thread.
        CapturePortraitActivity_.callSuperShowCalibrationDialog(activity);
    }
}
