/*
 * Task that postFeaturedAdAnalytics hands to org.a.a.a_2.a; execute sends the captured AdAnalytics
 * object to the base postFeaturedAdAnalytics.
 */
package com.melrodor.android360.fragments.explore;

import com.alriza.api.models.AdAnalytics;

import org.a.a.c_2;

class FollowingFragment_$12 extends c_2
{

    @Override
    public void execute() {
        try {
            fragment.superPostFeaturedAdAnalytics(analytics);
            return;
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
    }

    FollowingFragment_$12(FollowingFragment_ fragment, String id, int delay, String serial, AdAnalytics analytics) {
        // The id, delay and serial values go unchanged to the c_2 constructor; only the fragment
        // and the analytics object are kept in this class.
        super(id, delay, serial);
        this.fragment = fragment;
        this.analytics = analytics;
    }

    final FollowingFragment_ fragment;
    final AdAnalytics analytics;
}
