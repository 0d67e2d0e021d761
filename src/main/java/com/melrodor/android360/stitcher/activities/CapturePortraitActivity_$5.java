package com.melrodor.android360.stitcher.activities;

class CapturePortraitActivity_$5
    implements Runnable
{

    final CapturePortraitActivity_ activity;
    final String text;

    CapturePortraitActivity_$5(CapturePortraitActivity_ activity, String text)
    {
        this.activity = activity;
        this.text = text;
    }

    public void run()
    {
        // The text was captured when the task was made and is passed through unchanged.
        CapturePortraitActivity_.callSuperOpenTranslate(activity, text);
    }
}
