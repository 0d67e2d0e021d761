/*
 * Runnable that refreshes the fragment's list with the activities captured at construction,
 * passing true as the ads handler does, unlike the places handler's false.
 */
package com.melrodor.android360.fragments.explore;

import java.util.ArrayList;

class PlaceFragment$7 implements Runnable {
					final PlaceFragment fragment;
					final ArrayList activities;

					PlaceFragment$7(PlaceFragment fragment, ArrayList activities) {
						this.fragment = fragment;
						this.activities = activities;
					}

					@Override
					public void run() {
						fragment.finishListRefresh(activities, true);
					}
				}
