/*
 * Posted by setUnreadCount; on the main thread, run forwards the captured stream type and count to
 * the base setUnreadCount, in posting order with the other tasks.
 */
package com.melrodor.android360.fragments.explore;

class FollowingFragment_$3
    implements Runnable
{

    FollowingFragment_$3(FollowingFragment_ fragment, int streamType, int count) {
        this.fragment = fragment;
        this.streamType = streamType;
        this.count = count;
    }

    @Override
    public void run() {
        fragment.superSetUnreadCount(streamType, count);
    }

    final FollowingFragment_ fragment;
    final int streamType;
    final int count;
}
