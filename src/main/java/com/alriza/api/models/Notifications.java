/*
 * Counts notifications whose read flag is false and checks whether none remain unread.
 */
package com.alriza.api.models;

import java.util.ArrayList;

public class Notifications {

    /**
     * An empty list gives 0; a null list throws on iteration.
     */
    public static int getUnreadCount(ArrayList<Notification> notifications) {
        int count=0;
        for (Notification notification : notifications) {
            if(!notification.isIs_read()) count++;
        }
        return count;
    }

    /**
     * Returns true for an empty list and stops at the first unread item.
     */
    public static boolean areAllRead(ArrayList<Notification> notifications) {
        for (Notification notification : notifications) {
            if(!notification.isIs_read()) return false;
        }
        return true;
    }
}
