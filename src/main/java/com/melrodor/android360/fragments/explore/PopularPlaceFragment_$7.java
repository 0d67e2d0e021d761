/*
 * Runnable holding a list of activities and a refresh flag; when run it passes both to
 * superFinishListRefresh, the base implementation.
 */
package com.melrodor.android360.fragments.explore;

import java.util.ArrayList;

class PopularPlaceFragment_$7 implements Runnable {
	final com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment;
	final ArrayList activities;
	final boolean refresh;

	/**
	 * The list reference is stored as given, so changes to it before run are visible to the base
	 * method.
	 */
	PopularPlaceFragment_$7(com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment, ArrayList  activities, final boolean refresh) {
		this.fragment = fragment;
		this.activities = activities;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		fragment.superFinishListRefresh(activities, refresh);
	}
}
