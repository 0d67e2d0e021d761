/*
 * Runnable holding a list and a refresh flag, both passed unchanged to callFinishListRefresh and
 * so to the superclass finishListRefresh when run.
 */
package com.melrodor.android360.fragments.explore;

import java.util.ArrayList;

class FeaturedPlaceFragment_$4
    implements Runnable
{

    final FeaturedPlaceFragment_ fragment;
    /**
     * Raw ArrayList, so the Place element type declared on finishListRefresh is not kept here.
     */
    final ArrayList activities;
    final boolean refresh;

    FeaturedPlaceFragment_$4(FeaturedPlaceFragment_ fragment, ArrayList activities, boolean refresh) {
        super();
        this.fragment = fragment;
        this.activities = activities;
        this.refresh = refresh;
    }

    public void run() {
        FeaturedPlaceFragment_.callFinishListRefresh(fragment, activities, refresh);
    }
}
