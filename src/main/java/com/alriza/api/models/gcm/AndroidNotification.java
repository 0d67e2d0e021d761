package com.alriza.api.models.gcm;

/**
 * A push payload: {"android":{"notification":{...}}}.
 */
public class AndroidNotification {
    /**
     * Stays null until filled, so check it before calling getNotification.
     */
    private Android android;

    public Android getAndroid() {
        return android;
    }

    /**
     * The android part of a push payload.
     */
    public static class Android {
        private Notification notification;

        public Notification getNotification() {
            return notification;
        }
    }
}
