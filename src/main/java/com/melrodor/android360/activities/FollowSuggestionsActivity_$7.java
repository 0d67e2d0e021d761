/*
 * Runnable that hideFollowProgress posts to the main-looper handler; when run it reaches the base
 * hideFollowProgress through runHideFollowProgress.
 */
package com.melrodor.android360.activities;

class FollowSuggestionsActivity_$7
    implements Runnable
{

    final FollowSuggestionsActivity_ activity;

    FollowSuggestionsActivity_$7(FollowSuggestionsActivity_ followsuggestionsactivity_)
    {
        activity = followsuggestionsactivity_;
    }

    @Override
    public void run()
    {
        FollowSuggestionsActivity_.runHideFollowProgress(activity);
    }
}
