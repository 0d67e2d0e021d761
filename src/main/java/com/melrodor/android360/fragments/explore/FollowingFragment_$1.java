/*
 * Carries one fave-count update to the main thread: updateFavCountInList posts it, and run passes
 * the captured environment id, count and faved flag to the base implementation.
 */
package com.melrodor.android360.fragments.explore;

class FollowingFragment_$1
    implements Runnable
{

    FollowingFragment_$1(FollowingFragment_ fragment, long envId, int faves, boolean faved) {
        this.fragment = fragment;
        this.envId = envId;
        this.faves = faves;
        this.faved = faved;
    }

    @Override
    public void run() {
        fragment.superUpdateFavCountInList(envId, faves, faved);
    }

    final FollowingFragment_ fragment;
    final long envId;
    final int faves;
    final boolean faved;
}
