package com.melrodor.android360.activities;

/**
 * Runnable posted by openTranslate; it carries the query to the base.
 */
class DemoActivity_$2
    implements Runnable
{

    final DemoActivity_ activity;
    final String query;

    DemoActivity_$2(DemoActivity_ activity, String query)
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
