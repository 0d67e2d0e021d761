package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Task made by postPurchaseInBackground; it keeps the order id, time, token and signature until
 * execute() runs.
 */
class DemoActivity_$6 extends BackgroundExecutor.Task
{

    final DemoActivity_ activity;
    final long purchase_time;
    final String signature;
    final String token;
    final String order_id;

    DemoActivity_$6(DemoActivity_ activity, String id, int delay, String serial, String order_id, long purchase_time, String token, String signature)
    {
        super(id, delay, serial);
        this.activity = activity;
        this.order_id = order_id;
        this.purchase_time = purchase_time;
        this.token = token;
        this.signature = signature;
    }

    @Override
    public void execute()
    {
        try
        {
            activity.superPostPurchaseInBackground(order_id, purchase_time, token, signature);
            return;
        }
        catch (Throwable throwable)
        {
            // A throwable from the base purchase post goes to the default uncaught handler, not to
            // the caller.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return;
    }
}
