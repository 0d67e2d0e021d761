/*
 * Task extending c_2 whose execute() runs the parent class's embedEffectInImage through
 * callSuperEmbedEffectInImage; a Throwable from that call is handed to the current thread's
 * default uncaught-exception handler rather than thrown from execute().
 */
package com.melrodor.android360.activities;

import org.a.a.c_2;

class PanoramaEditActivity_$19 extends c_2
{

    final PanoramaEditActivity_ activity;

    PanoramaEditActivity_$19(PanoramaEditActivity_ activity, String id, int delay, String serial) {
        super(id, delay, serial);
        this.activity = activity;
    }

    public void execute() {
        try {
            PanoramaEditActivity_.callSuperEmbedEffectInImage(activity);
            return;
        }
        catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
