/*
 * Posted by setEmptyLoadingView; run performs the base setEmptyLoadingView on the main thread when
 * the main looper reaches it.
 */
package com.melrodor.android360.fragments.explore;

class FollowingFragment_$5
    implements Runnable
{

    FollowingFragment_$5(FollowingFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.superSetEmptyLoadingView();
    }

    final FollowingFragment_ fragment;
}
