/*
 * Extends c_2 and carries one analytics-style event (category, action, label, value) from
 * sendEvent to the parent's sendEvent, which runs when execute is called. Failures go to the
 * default uncaught-exception handler.
 */
package com.melrodor.android360.stitcher.activities;

import org.a.a.c_2;

class CaptureLandscapeActivity_$17 extends c_2
{

    final CaptureLandscapeActivity_ this$0;
    final String val$action;
    final String val$category;
    final String val$label;
    final long val$value;

    /**
     * The first three arguments go to c_2. The last four are kept in final fields, so execute
     * forwards exactly the values sendEvent received, whatever happens later.
     */
    CaptureLandscapeActivity_$17(CaptureLandscapeActivity_ capturelandscapeactivity_, String s, int i, String s1, String s2, String s3, String s4, long l)
    {
        super(s, i, s1);
        this.this$0 = capturelandscapeactivity_;
        val$category = s2;
        val$action = s3;
        val$label = s4;
        val$value = l;
    }

    public void execute()
    {
        try
        {
            this.this$0.super$sendEvent(val$category, val$action, val$label, val$value);
            return;
        }
        catch (Throwable throwable)
        {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
