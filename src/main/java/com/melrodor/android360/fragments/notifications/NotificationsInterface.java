/*
 * Callbacks a host activity gives notification fragments: the badge count, the session, the API
 * client, and opening upgrades, search, links or 360 actions.
 */
package com.melrodor.android360.fragments.notifications;

import com.alriza.api.models.Session;
import com.melrodor.android360.api.TmApiClient;

public interface NotificationsInterface {

	public void updateActionbarNotificationCount(int count);

	Session getSession();

	/** The API client of the older generation (NotificationFragment's tabs). */
	TmApiClient getApiClient();

	void showUpgrades();

	void showSearch(String term);

	void showLink(String url);

	void show360Activity(String action);


}
