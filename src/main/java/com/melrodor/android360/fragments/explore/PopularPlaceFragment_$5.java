/*
 * Runnable that, when run, calls superScrollToTop so the fragment's base scroll code executes.
 */
package com.melrodor.android360.fragments.explore;

class PopularPlaceFragment_$5 implements Runnable {
	final com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment;

	PopularPlaceFragment_$5(com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.superScrollToTop();
	}
}
