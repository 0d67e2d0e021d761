package com.melrodor.android360.activities;

/**
 * Runnable posted by showAlriZaToastTop; it passes the message to the base method.
 */
class ConnectionsActivity_$3
    implements Runnable
{

    final ConnectionsActivity_ activity;
    final String message;

    ConnectionsActivity_$3(ConnectionsActivity_ activity, String message)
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
