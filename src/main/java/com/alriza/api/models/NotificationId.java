/*
 * Wraps a single long id behind a getter and a setter; it is 0 until set.
 */
package com.alriza.api.models;

public class NotificationId {
    private long notification_id;

    public long getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(long notification_id) {
        this.notification_id = notification_id;
    }
}
