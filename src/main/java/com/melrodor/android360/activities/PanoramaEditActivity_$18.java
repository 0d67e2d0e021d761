/*
 * Task extending c_2 that holds one event (category, action, label, value); execute() forwards it
 * to the parent class's sendEvent via callSuperSendEvent, and any Throwable goes to the thread's
 * default uncaught-exception handler instead of leaving execute().
 */
package com.melrodor.android360.activities;

import org.a.a.c_2;

class PanoramaEditActivity_$18 extends c_2
{

    final PanoramaEditActivity_ activity;
    final String action;
    final String category;
    final String label;
    final long value;

    /**
     * Arguments arrive as category, action, label, unlike the field order; all three are Strings,
     * so a swapped call still compiles.
     */
    PanoramaEditActivity_$18(PanoramaEditActivity_ activity, String id, int delay, String serial, String category, String action, String label, long value) {
        super(id, delay, serial);
        this.activity = activity;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    public void execute() {
        try {
            PanoramaEditActivity_.callSuperSendEvent(activity, category, action, label, value);
            return;
        }
        catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
