/*
 * Runnable that, when run, calls superShowFailedView so the fragment's base failure view is shown.
 */
package com.melrodor.android360.fragments.explore;

class PopularPlaceFragment_$4 implements Runnable {
	final com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment;

	PopularPlaceFragment_$4(com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.superShowFailedView();
	}
}
