/*
 * Task object holding an envId and a faves count; execute passes both with the stored fragment to
 * callRemoveFav, reaching the superclass removeFav.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.c_2;

class FeaturedPlaceFragment_$11 extends c_2
{

    final FeaturedPlaceFragment_ fragment;
    final long envId;
    final int faves;

    FeaturedPlaceFragment_$11(FeaturedPlaceFragment_ fragment, String id, int delay, String serial, long envId, int faves) {
        super(id, delay, serial);
        this.fragment = fragment;
        this.envId = envId;
        this.faves = faves;
    }

    public void execute() {
        try {
            FeaturedPlaceFragment_.callRemoveFav(fragment, envId, faves);
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
    }
}
