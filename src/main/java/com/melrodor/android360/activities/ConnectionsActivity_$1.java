package com.melrodor.android360.activities;

/**
 * Runnable posted by openTranslate; it carries the query to the base method.
 */
class ConnectionsActivity_$1
    implements Runnable
{

    final ConnectionsActivity_ activity;
    final String query;

    ConnectionsActivity_$1(ConnectionsActivity_ activity, String query)
    {
        super();
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run()
    {
        activity.superOpenTranslate(query);
    }
}
