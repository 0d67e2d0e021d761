/*
 * Runnable that, when run, calls superSetEmptyLoadingView so the fragment's base empty-view setup
 * executes.
 */
package com.melrodor.android360.fragments.explore;

class PopularPlaceFragment_$3 implements Runnable {
	final com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment;

	PopularPlaceFragment_$3(com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.superSetEmptyLoadingView();
	}
}
