/*
 * Runnable that rebuilds the fragment's grid from the feature list captured at construction, so
 * the update can be handed off and run later.
 */
package com.melrodor.android360.fragments.explore;

import java.util.ArrayList;

class PlaceFragment$6 implements Runnable {
				final PlaceFragment fragment;
				final ArrayList features;

				PlaceFragment$6(PlaceFragment fragment, ArrayList features) {
					this.fragment = fragment;
					this.features = features;
				}

				@Override
				public void run() {
					fragment.updateGridLayout(features);
				}
			}
