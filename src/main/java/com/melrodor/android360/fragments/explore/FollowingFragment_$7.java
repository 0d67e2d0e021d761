/*
 * Posted by setEmptyNoNetwork; run performs the base setEmptyNoNetwork on the main thread when the
 * main looper reaches it.
 */
package com.melrodor.android360.fragments.explore;

class FollowingFragment_$7
    implements Runnable
{

    FollowingFragment_$7(FollowingFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.superSetEmptyNoNetwork();
    }

    final FollowingFragment_ fragment;
}
