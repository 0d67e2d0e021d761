/*
 * Runnable holding a visibility flag; when run it passes the flag to superSetLoadingVisible, the
 * fragment's base method.
 */
package com.melrodor.android360.fragments.explore;

class PopularPlaceFragment_$6 implements Runnable {
	final com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment;
	final boolean visible;

	PopularPlaceFragment_$6(com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment, final boolean  visible) {
		this.fragment = fragment;
		this.visible = visible;
	}

	@Override
	public void run() {
		fragment.superSetLoadingVisible(visible);
	}
}
