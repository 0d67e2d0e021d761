/*
 * Runnable that showFollowProgress posts to the main-looper handler; when run it reaches the base
 * showFollowProgress through runShowFollowProgress.
 */
package com.melrodor.android360.activities;

class FollowSuggestionsActivity_$8
    implements Runnable
{

    final FollowSuggestionsActivity_ activity;

    FollowSuggestionsActivity_$8(FollowSuggestionsActivity_ followsuggestionsactivity_)
    {
        activity = followsuggestionsactivity_;
    }

    @Override
    public void run()
    {
        FollowSuggestionsActivity_.runShowFollowProgress(activity);
    }
}
