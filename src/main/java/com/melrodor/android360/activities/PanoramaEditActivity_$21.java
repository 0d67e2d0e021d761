/*
 * Task extending c_2 that keeps one AppAnalytics reference and, in execute(), passes it to the
 * parent class's postAnalytics through callSuperPostAnalytics. A Throwable raised there is given
 * to the current thread's default uncaught-exception handler instead of escaping execute().
 */
package com.melrodor.android360.activities;

import com.alriza.api.models.AppAnalytics;

import org.a.a.c_2;

class PanoramaEditActivity_$21 extends c_2
{

    final PanoramaEditActivity_ activity;
    final AppAnalytics analytics;

    PanoramaEditActivity_$21(PanoramaEditActivity_ activity, String id, int delay, String serial, AppAnalytics analytics) {
        super(id, delay, serial);
        this.activity = activity;
        this.analytics = analytics;
    }

    public void execute() {
        try {
            PanoramaEditActivity_.callSuperPostAnalytics(activity, analytics);
            return;
        }
        catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
