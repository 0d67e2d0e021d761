/*
 * On refresh, reloads the fragment's stream and then resets its scroll listener's saved last
 * visible index.
 */
package com.melrodor.android360.fragments.explore;

import android.support.v4.widget.bt;

class PlaceFragment$1 implements bt {

	final PlaceFragment fragment;

	PlaceFragment$1(PlaceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		
		fragment.loadStream();
		
		fragment.scrollListener.resetLastVisibleIndex();
	
	}
}
