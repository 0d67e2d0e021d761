/*
 * Stand-in for the Google Analytics v2 SDK's EasyTracker (libGoogleAnalyticsV2, not served by
 * any registry): the older screens report their start and stop to it. Analytics is not rebuilt;
 * it only keeps the name of the screen last started.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {

    private static final EasyTracker INSTANCE = new EasyTracker();

    private String currentScreen;

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    /** The tracker events are sent to (the older screens' lists report taps to it). */
    public static Tracker getTracker() {
        return Tracker.INSTANCE;
    }

    public void activityStart(Activity activity) {
        currentScreen = activity.getClass().getName();
    }

    public void activityStop(Activity activity) {
        if (activity.getClass().getName().equals(currentScreen))
            currentScreen = null;
    }
}
