/*
 * Runnable that stores an environment id, a fave count and a faved flag, and when run passes all
 * three to the fragment's superUpdateFavCountInList.
 */
package com.melrodor.android360.fragments.explore;

class ExploreFragment_$1 implements Runnable {
	final ExploreFragment_ fragment;
	final long envId;
	final int faves;
	final boolean faved;

	ExploreFragment_$1(ExploreFragment_ fragment, final long envId,
			final int faves, final boolean faved) {
		this.fragment = fragment;
		this.envId = envId;
		this.faves = faves;
		this.faved = faved;
	}

	@Override
	public void run() {
		fragment.superUpdateFavCountInList(envId, faves, faved);
	}
}
