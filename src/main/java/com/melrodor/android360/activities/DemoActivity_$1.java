package com.melrodor.android360.activities;

/**
 * Runnable posted by showAlriZaToastTop; it passes the message to the base method.
 */
class DemoActivity_$1
    implements Runnable
{

    final DemoActivity_ activity;
    final String message;

    DemoActivity_$1(DemoActivity_ activity, String message)
    {
        super();
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run()
    {
        activity.superShowAlriZaToastTop(message);
    }
}
