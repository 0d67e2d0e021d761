/*
 * Runnable holding an envId, a faves count and a faved flag, all passed unchanged to
 * callUpdateFavCountInList for the stored fragment when run, so the superclass
 * updateFavCountInList gets the same values.
 */
package com.melrodor.android360.fragments.explore;

class FeaturedPlaceFragment_$2
    implements Runnable
{

    final FeaturedPlaceFragment_ fragment;
    final long envId;
    final int faves;
    final boolean faved;

    FeaturedPlaceFragment_$2(FeaturedPlaceFragment_ fragment, long envId, int faves, boolean faved) {
        super();
        this.fragment = fragment;
        this.envId = envId;
        this.faves = faves;
        this.faved = faved;
    }

    public void run() {
        FeaturedPlaceFragment_.callUpdateFavCountInList(fragment, envId, faves, faved);
    }
}
