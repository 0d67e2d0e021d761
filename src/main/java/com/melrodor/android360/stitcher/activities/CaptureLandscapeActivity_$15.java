/*
 * Extends c_2, and its execute runs the parent's initializeCaptureHelper through the super$
 * bridge. initializeCaptureHelper creates it with empty strings and 0 for c_2 and passes it to
 * org.a.a.a_2.a.
 */
package com.melrodor.android360.stitcher.activities;

import org.a.a.c_2;

class CaptureLandscapeActivity_$15 extends c_2
{

    final CaptureLandscapeActivity_ this$0;

    CaptureLandscapeActivity_$15(CaptureLandscapeActivity_ capturelandscapeactivity_, String s, int i, String s1)
    {
        super(s, i, s1);
        this.this$0 = capturelandscapeactivity_;
    }

    public void execute()
    {
        try
        {
            this.this$0.super$initializeCaptureHelper();
            return;
        }
        catch (Throwable throwable)
        {
            // Any Throwable is given to the default uncaught-exception handler for the current
            // thread, so execute never throws.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
