package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Task made by deleteFromSDCard; it keeps the file name until execute() runs.
 */
class DemoActivity_$7 extends BackgroundExecutor.Task
{

    final DemoActivity_ activity;
    final String mFileName;

    DemoActivity_$7(DemoActivity_ activity, String id, int delay, String serial, String mFileName)
    {
        super(id, delay, serial);
        this.activity = activity;
        this.mFileName = mFileName;
    }

    @Override
    public void execute()
    {
        try
        {
            activity.superDeleteFromSDCard(mFileName);
            return;
        }
        catch (Throwable throwable)
        {
            // Failures go to the default uncaught exception handler, not to the caller of
            // deleteFromSDCard.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return;
    }
}
