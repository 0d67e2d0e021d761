/*
 * Runnable that updateUi posts to the main-looper handler; when run it gives the captured list and
 * refresh flag to the base updateUi through runUpdateUi.
 */
package com.melrodor.android360.activities;

import java.util.ArrayList;

class FollowSuggestionsActivity_$6
    implements Runnable
{

    final FollowSuggestionsActivity_ activity;
    final ArrayList suggestions;
    final boolean refresh;

    FollowSuggestionsActivity_$6(FollowSuggestionsActivity_ followsuggestionsactivity_, ArrayList arraylist, boolean flag)
    {
        activity = followsuggestionsactivity_;
        // This is the caller's list reference, so changes made to it before run() executes are
        // what the base method sees.
        suggestions = arraylist;
        refresh = flag;
    }

    @Override
    public void run()
    {
        FollowSuggestionsActivity_.runUpdateUi(activity, suggestions, refresh);
    }
}
