/*
 * Posted by setListRefreshing to the main-looper handler; run invokes the base setListRefreshing
 * on the main thread.
 */
package com.melrodor.android360.fragments.explore;

class FollowingFragment_$10
    implements Runnable
{

    FollowingFragment_$10(FollowingFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.superSetListRefreshing();
    }

    final FollowingFragment_ fragment;
}
