/*
 * Task object holding one AdAnalytics value; execute hands it to callPostFeaturedAdAnalytics,
 * which runs the superclass postFeaturedAdAnalytics for the stored fragment.
 */
package com.melrodor.android360.fragments.explore;

import com.alriza.api.models.AdAnalytics;

import org.a.a.c_2;

class FeaturedPlaceFragment_$12 extends c_2
{

    final FeaturedPlaceFragment_ fragment;
    final AdAnalytics analytics;

    FeaturedPlaceFragment_$12(FeaturedPlaceFragment_ fragment, String id, int delay, String serial, AdAnalytics analytics) {
        super(id, delay, serial);
        this.fragment = fragment;
        this.analytics = analytics;
    }

    public void execute() {
        try {
            FeaturedPlaceFragment_.callPostFeaturedAdAnalytics(fragment, analytics);
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
    }
}
