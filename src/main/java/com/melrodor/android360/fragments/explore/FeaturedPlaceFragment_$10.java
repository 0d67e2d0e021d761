/*
 * Task object holding one AdAnalytics value; execute passes it with the stored fragment to
 * callPostAdAnalytics, which reaches the superclass postAdAnalytics. The id, delay and serial
 * arguments go straight to the superclass constructor.
 */
package com.melrodor.android360.fragments.explore;

import com.alriza.api.models.AdAnalytics;

import org.a.a.c_2;

class FeaturedPlaceFragment_$10 extends c_2
{

    final FeaturedPlaceFragment_ fragment;
    final AdAnalytics analytics;

    FeaturedPlaceFragment_$10(FeaturedPlaceFragment_ fragment, String id, int delay, String serial, AdAnalytics analytics) {
        super(id, delay, serial);
        this.fragment = fragment;
        this.analytics = analytics;
    }

    public void execute() {
        try {
            FeaturedPlaceFragment_.callPostAdAnalytics(fragment, analytics);
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
    }
}
