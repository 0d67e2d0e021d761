/*
 * Runnable that loads the fragment's cached activities when run.
 */
package com.melrodor.android360.fragments.explore;

class PlaceFragment$4 implements Runnable {
			
			final PlaceFragment fragment;

			PlaceFragment$4(PlaceFragment fragment) {
				this.fragment = fragment;
			}

			@Override
			public void run() {
				fragment.loadCachedActivities();
				
			}
		}
