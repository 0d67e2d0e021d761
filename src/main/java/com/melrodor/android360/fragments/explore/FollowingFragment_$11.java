/*
 * Task that addFav hands to org.a.a.a_2.a; execute runs the base addFav with the environment id
 * and fave count captured at call time.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.c_2;

class FollowingFragment_$11 extends c_2
{

    @Override
    public void execute() {
        try {
            fragment.superAddFav(envId, faves);
            return;
        } catch (Throwable e) {
            // A Throwable from the base call goes to the default uncaught-exception handler with
            // the current thread instead of escaping execute.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
    }

    FollowingFragment_$11(FollowingFragment_ fragment, String id, int delay, String serial, long envId, int faves) {
        super(id, delay, serial);
        this.fragment = fragment;
        this.envId = envId;
        this.faves = faves;
    }

    final FollowingFragment_ fragment;
    final long envId;
    final int faves;
}
