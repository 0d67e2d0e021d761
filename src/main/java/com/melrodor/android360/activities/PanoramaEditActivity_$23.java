/*
 * Task extending c_2 carrying one DebugMessage; execute() hands it to the parent class's
 * sendDebugMessageInBackground through callSuperSendDebugMessageInBackground. Any Throwable from
 * that call goes to the current thread's default uncaught-exception handler rather than
 * propagating out.
 */
package com.melrodor.android360.activities;

import com.alriza.api.models.DebugMessage;

import org.a.a.c_2;

class PanoramaEditActivity_$23 extends c_2
{

    final PanoramaEditActivity_ activity;
    final DebugMessage dbm;

    PanoramaEditActivity_$23(PanoramaEditActivity_ activity, String id, int delay, String serial, DebugMessage dbm) {
        super(id, delay, serial);
        this.activity = activity;
        this.dbm = dbm;
    }

    public void execute() {
        try {
            PanoramaEditActivity_.callSuperSendDebugMessageInBackground(activity, dbm);
            return;
        }
        catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
