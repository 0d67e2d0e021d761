/*
 * Posted by finishListRefresh; run hands the list and refresh flag to the base finishListRefresh
 * on the main thread.
 */
package com.melrodor.android360.fragments.explore;

import java.util.ArrayList;

class FollowingFragment_$9
    implements Runnable
{

    FollowingFragment_$9(FollowingFragment_ fragment, ArrayList activities, boolean refresh) {
        this.fragment = fragment;
        // Only the reference is stored, so changes made to the list before the post runs are seen
        // by the base method.
        this.activities = activities;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        fragment.superFinishListRefresh(activities, refresh);
    }

    final FollowingFragment_ fragment;
    final ArrayList activities;
    final boolean refresh;
}
