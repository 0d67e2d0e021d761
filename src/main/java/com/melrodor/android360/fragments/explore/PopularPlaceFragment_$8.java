/*
 * Runnable that, when run, calls superSetListRefreshing so the fragment's base refresh state is
 * set.
 */
package com.melrodor.android360.fragments.explore;

class PopularPlaceFragment_$8 implements Runnable {
	final com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment;

	PopularPlaceFragment_$8(com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.superSetListRefreshing();
	}
}
