package com.alriza.api.models;

/**
 * Counters that come with a stream.
 */
public class StreamNotifications {
    private int ads_count;
    /**
     * Stays null until filled; check it before calling getFollowing.
     */
    private UnreadCounts unread;

    public int getAds_count() {
        return ads_count;
    }

    public UnreadCounts getUnread() {
        return unread;
    }
}
