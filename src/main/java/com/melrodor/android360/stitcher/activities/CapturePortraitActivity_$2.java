package com.melrodor.android360.stitcher.activities;

class CapturePortraitActivity_$2
    implements Runnable
{

    final CapturePortraitActivity_ activity;
    final String text;

    CapturePortraitActivity_$2(CapturePortraitActivity_ activity, String text)
    {
        this.activity = activity;
        this.text = text;
    }

    public void run()
    {
        // The text was captured when the task was made and is passed through unchanged.
        CapturePortraitActivity_.callSuperShowAlriZaToast(activity, text);
    }
}
