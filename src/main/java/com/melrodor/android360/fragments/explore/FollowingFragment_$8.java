/*
 * Posted by setLoadingVisible; run passes the visible flag captured at call time to the base
 * setLoadingVisible on the main thread.
 */
package com.melrodor.android360.fragments.explore;

class FollowingFragment_$8
    implements Runnable
{

    FollowingFragment_$8(FollowingFragment_ fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        fragment.superSetLoadingVisible(visible);
    }

    final FollowingFragment_ fragment;
    final boolean visible;
}
