/*
 * Runnable whose only action is to call the fragment's getContent.
 */
package com.melrodor.android360.fragments.explore;

class PlaceFragment$5 implements Runnable {
			final PlaceFragment fragment;

			PlaceFragment$5(PlaceFragment fragment) {
				this.fragment = fragment;
			}

			@Override
			public void run() {
				fragment.getContent();
			}
		}
