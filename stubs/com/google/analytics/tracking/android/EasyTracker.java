/*
 * Stand-in for the Google Analytics v2 SDK's EasyTracker (libGoogleAnalyticsV2, not served by
 * any registry): the older screens report their start and stop to it. Analytics is not rebuilt;
 * these calls do nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {

    private static final EasyTracker INSTANCE = new EasyTracker();

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    /** The tracker events are sent to (the older screens' lists report taps to it). */
    public static Tracker getTracker() {
        return Tracker.INSTANCE;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
