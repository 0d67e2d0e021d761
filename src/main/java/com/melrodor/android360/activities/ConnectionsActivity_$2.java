package com.melrodor.android360.activities;

/**
 * Runnable posted by showAlriZaToast; it shows the message through the base method.
 */
class ConnectionsActivity_$2
    implements Runnable
{

    final ConnectionsActivity_ activity;
    final String message;

    ConnectionsActivity_$2(ConnectionsActivity_ activity, String message)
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
