/*
 * Runnable that, when run, passes the stored text and fragment to
 * FeaturedPlaceFragment_.callShowAlriZaToast, which reaches the superclass showAlriZaToast.
 */
package com.melrodor.android360.fragments.explore;

class FeaturedPlaceFragment_$1
    implements Runnable
{

    final FeaturedPlaceFragment_ fragment;
    final String text;

    FeaturedPlaceFragment_$1(FeaturedPlaceFragment_ fragment, String text) {
        super();
        this.fragment = fragment;
        this.text = text;
    }

    public void run() {
        FeaturedPlaceFragment_.callShowAlriZaToast(fragment, text);
    }
}
