package com.alriza.api.models;

/**
 * How many new items wait in each stream.
 */
public class UnreadCounts {
    /**
     * Count for the following stream; 0 when absent, as int fields default to 0.
     */
    private int following;

    public int getFollowing() {
        return following;
    }
}
