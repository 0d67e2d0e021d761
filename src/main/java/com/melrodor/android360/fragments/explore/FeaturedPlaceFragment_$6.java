/*
 * Runnable that, when run, calls callShowFailedView so the superclass showFailedView runs for the
 * stored fragment.
 */
package com.melrodor.android360.fragments.explore;

class FeaturedPlaceFragment_$6
    implements Runnable
{

    final FeaturedPlaceFragment_ fragment;

    FeaturedPlaceFragment_$6(FeaturedPlaceFragment_ fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        FeaturedPlaceFragment_.callShowFailedView(fragment);
    }
}
