/*
 * Task that loadStream hands to org.a.a.a_2.a; execute calls the base loadStream, which takes no
 * arguments, so only the fragment is captured.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.c_2;

class FollowingFragment_$18 extends c_2
{

    @Override
    public void execute() {
        try {
            fragment.superLoadStream();
            return;
        } catch (Throwable e) {
            // Failures from the base call go to the default uncaught-exception handler.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
    }

    FollowingFragment_$18(FollowingFragment_ fragment, String id, int delay, String serial) {
        super(id, delay, serial);
        this.fragment = fragment;
    }

    final FollowingFragment_ fragment;
}
