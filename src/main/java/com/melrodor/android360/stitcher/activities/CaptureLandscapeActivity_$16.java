/*
 * Extends c_2, and its execute runs the parent's bindGeocodingService through the super$ bridge.
 * bindGeocodingService creates it with empty strings and 0 for c_2 and passes it to org.a.a.a_2.a.
 */
package com.melrodor.android360.stitcher.activities;

import org.a.a.c_2;

class CaptureLandscapeActivity_$16 extends c_2
{

    final CaptureLandscapeActivity_ this$0;

    CaptureLandscapeActivity_$16(CaptureLandscapeActivity_ capturelandscapeactivity_, String s, int i, String s1)
    {
        super(s, i, s1);
        this.this$0 = capturelandscapeactivity_;
    }

    public void execute()
    {
        try
        {
            this.this$0.super$bindGeocodingService();
            return;
        }
        catch (Throwable throwable)
        {
            // Any Throwable is given to the default uncaught-exception handler for the current
            // thread and is not rethrown.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
