/*
 * Posted by showNoActivityView; run performs the base showNoActivityView on the main thread when
 * the main looper reaches it.
 */
package com.melrodor.android360.fragments.explore;

class FollowingFragment_$6
    implements Runnable
{

    FollowingFragment_$6(FollowingFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.superShowNoActivityView();
    }

    final FollowingFragment_ fragment;
}
