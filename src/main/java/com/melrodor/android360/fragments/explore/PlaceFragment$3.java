/*
 * Click listener whose only action is to call the fragment's refresh.
 */
package com.melrodor.android360.fragments.explore;

import android.view.View;

class PlaceFragment$3 implements View.OnClickListener {
			final PlaceFragment fragment;

			PlaceFragment$3(PlaceFragment fragment) {
				this.fragment = fragment;
			}

			@Override
			public void onClick(View v) {
				fragment.refresh();
			}
		}
