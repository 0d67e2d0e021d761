package com.melrodor.android360.fragments.notifications;

/**
 * Lets a notifications screen push the unread count to the host activity's action bar.
 */
public interface NotificationsInterface {

	public void updateActionbarNotificationCount(int count);


}
