/*
 * Posted by MainFragment_.setUnreadIndicator; run forwards the captured stream type and count to
 * the base setUnreadIndicator on the main thread.
 */
package com.melrodor.android360.fragments.explore;

class MainFragment_$1
    implements Runnable
{

    MainFragment_$1(MainFragment_ fragment, int streamType, int count) {
        this.fragment = fragment;
        this.streamType = streamType;
        this.count = count;
    }

    @Override
    public void run() {
        fragment.superSetUnreadIndicator(streamType, count);
    }

    final MainFragment_ fragment;
    final int streamType;
    final int count;
}
