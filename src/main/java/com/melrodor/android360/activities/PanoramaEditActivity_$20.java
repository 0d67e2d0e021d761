/*
 * Task extending c_2 that stores one purchase's six values and, in execute(), passes them
 * unchanged to the parent class's postPurchaseToApi via callSuperPostPurchaseToApi; any Throwable
 * is routed to the thread's default uncaught-exception handler.
 */
package com.melrodor.android360.activities;

import org.a.a.c_2;

class PanoramaEditActivity_$20 extends c_2
{

    final PanoramaEditActivity_ activity;
    final String order_id;
    final String upgrade_id;
    final long purchase_time;
    final String upgrade_type;
    final String signature;
    final String token;

    /**
     * Parameter order (order_id, purchase_time, token, signature, upgrade_id, upgrade_type)
     * differs from the field declarations; five are Strings, so callers must keep positions
     * matched.
     */
    PanoramaEditActivity_$20(PanoramaEditActivity_ activity, String id, int delay, String serial, String order_id, long purchase_time, String token, String signature, String upgrade_id, String upgrade_type) {
        super(id, delay, serial);
        this.activity = activity;
        this.order_id = order_id;
        this.purchase_time = purchase_time;
        this.token = token;
        this.signature = signature;
        this.upgrade_id = upgrade_id;
        this.upgrade_type = upgrade_type;
    }

    public void execute() {
        try {
            PanoramaEditActivity_.callSuperPostPurchaseToApi(activity, order_id, purchase_time, token, signature, upgrade_id, upgrade_type);
            return;
        }
        catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
