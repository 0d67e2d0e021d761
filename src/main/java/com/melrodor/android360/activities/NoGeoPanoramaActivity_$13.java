package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Task built by sendEvent. execute passes the four captured values to the superclass sendEvent.
 */
class NoGeoPanoramaActivity_$13 extends BackgroundExecutor.Task
{

    final NoGeoPanoramaActivity_ activity;
    final String action;
    final String category;
    final String label;
    final long value;

    @Override
    public void execute()
    {
        try
        {
            NoGeoPanoramaActivity_.callSuperSendEvent(activity, category, action, label, value);
            return;
        }
        catch (Throwable throwable)
        {
            // Anything thrown, Errors included, is passed to the default uncaught handler rather
            // than thrown out of execute.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    NoGeoPanoramaActivity_$13(NoGeoPanoramaActivity_ activity, String id, int delay, String serial, String category, 
            String action, String label, long value)
    {
        // id, delay and serial are passed unchanged to the superclass constructor.
        super(id, delay, serial);
        this.activity = activity;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }
}
