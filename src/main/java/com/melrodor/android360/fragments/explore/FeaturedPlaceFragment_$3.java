/*
 * Runnable that, when run, calls callSetEmptyLoadingView so the superclass setEmptyLoadingView
 * runs for the stored fragment.
 */
package com.melrodor.android360.fragments.explore;

class FeaturedPlaceFragment_$3
    implements Runnable
{

    final FeaturedPlaceFragment_ fragment;

    FeaturedPlaceFragment_$3(FeaturedPlaceFragment_ fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        FeaturedPlaceFragment_.callSetEmptyLoadingView(fragment);
    }
}
