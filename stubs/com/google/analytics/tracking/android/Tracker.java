/*
 * Stand-in for the Google Analytics v2 SDK's Tracker (see EasyTracker): events are not sent
 * anywhere.
 */
package com.google.analytics.tracking.android;

public class Tracker {

    static final Tracker INSTANCE = new Tracker();

    public void sendEvent(String category, String action, String label, Long value) {
    }
}
