/*
 * Callbacks a host activity gives the connection lists: follow actions, opening a profile, the
 * current session, and the user whose connections are shown.
 */
package com.melrodor.android360.fragments.connections;

import com.alriza.api.models.Session;

public interface ConnectionsInterface {
    public void follow(long userID);
    public void unfollow(long userID);
    public void showProfile(long userID);
    Session getSession();

    long getTargetUserId();
}
