/*
 * Task object with no payload whose execute calls callLoadStream, running the superclass
 * loadStream on the stored fragment.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.c_2;

class FeaturedPlaceFragment_$16 extends c_2
{

    final FeaturedPlaceFragment_ fragment;

    FeaturedPlaceFragment_$16(FeaturedPlaceFragment_ fragment, String id, int delay, String serial) {
        super(id, delay, serial);
        this.fragment = fragment;
    }

    public void execute() {
        try {
            FeaturedPlaceFragment_.callLoadStream(fragment);
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
    }
}
