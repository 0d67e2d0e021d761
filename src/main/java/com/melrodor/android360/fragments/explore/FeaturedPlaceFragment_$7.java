/*
 * Runnable that, when run, calls callSetListRefreshing so the superclass setListRefreshing runs
 * for the stored fragment.
 */
package com.melrodor.android360.fragments.explore;

class FeaturedPlaceFragment_$7
    implements Runnable
{

    final FeaturedPlaceFragment_ fragment;

    FeaturedPlaceFragment_$7(FeaturedPlaceFragment_ fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        FeaturedPlaceFragment_.callSetListRefreshing(fragment);
    }
}
