/*
 * Runnable that, when run, calls callScrollToTop so the superclass scrollToTop runs for the stored
 * fragment.
 */
package com.melrodor.android360.fragments.explore;

class FeaturedPlaceFragment_$8
    implements Runnable
{

    final FeaturedPlaceFragment_ fragment;

    FeaturedPlaceFragment_$8(FeaturedPlaceFragment_ fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        FeaturedPlaceFragment_.callScrollToTop(fragment);
    }
}
