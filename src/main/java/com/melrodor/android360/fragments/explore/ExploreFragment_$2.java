/*
 * Runnable that stores an error string and, when run, passes it to the fragment's
 * superShowAlriZaToast.
 */
package com.melrodor.android360.fragments.explore;

class ExploreFragment_$2 implements Runnable {
	final ExploreFragment_ fragment;
	final String error;

	ExploreFragment_$2(ExploreFragment_ fragment, final String error) {
		this.fragment = fragment;
		this.error = error;
	}

	@Override
	public void run() {
		fragment.superShowAlriZaToast(error);
	}
}
