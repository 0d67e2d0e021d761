/*
 * Runnable that carries an environment id, fave count and faved flag, and when run hands them to
 * the fragment's superUpdateFavCountInList so the base update runs.
 */
package com.melrodor.android360.fragments.explore;

class PopularPlaceFragment_$1 implements Runnable {
	final com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment;
	final long envId;
	final int faves;
	final boolean faved;

	PopularPlaceFragment_$1(com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment, long  envId, final int faves, boolean faved) {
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
