package com.melrodor.android360.activities;

/**
 * Runnable posted by showAlriZaToast; it shows the message through the base method.
 */
class DemoActivity_$3
    implements Runnable
{

    final DemoActivity_ activity;
    final String message;

    DemoActivity_$3(DemoActivity_ activity, String message)
    {
        super();
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run()
    {
        activity.superShowAlriZaToast(message);
    }
}
