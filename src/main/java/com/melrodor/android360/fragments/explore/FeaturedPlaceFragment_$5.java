/*
 * Runnable holding one visibility flag, passed to callSetLoadingVisible so the superclass
 * setLoadingVisible runs with that value.
 */
package com.melrodor.android360.fragments.explore;

class FeaturedPlaceFragment_$5
    implements Runnable
{

    final FeaturedPlaceFragment_ fragment;
    final boolean visible;

    FeaturedPlaceFragment_$5(FeaturedPlaceFragment_ fragment, boolean visible) {
        super();
        this.fragment = fragment;
        this.visible = visible;
    }

    public void run() {
        FeaturedPlaceFragment_.callSetLoadingVisible(fragment, visible);
    }
}
