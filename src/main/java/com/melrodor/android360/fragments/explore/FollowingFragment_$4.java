/*
 * Posted by scrollToTop; run performs the base scrollToTop on the main thread when the main looper
 * reaches it.
 */
package com.melrodor.android360.fragments.explore;

class FollowingFragment_$4
    implements Runnable
{

    FollowingFragment_$4(FollowingFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.superScrollToTop();
    }

    final FollowingFragment_ fragment;
}
