/*
 * Click listener that ignores the clicked view and calls showSearch on the captured
 * FollowSuggestionsActivity_; onViewChanged attaches it to the second of two views.
 */
package com.melrodor.android360.activities;

import android.view.View;

class FollowSuggestionsActivity_$2
    implements View.OnClickListener
{

    final FollowSuggestionsActivity_ activity;

    FollowSuggestionsActivity_$2(FollowSuggestionsActivity_ followsuggestionsactivity_)
    {
        activity = followsuggestionsactivity_;
    }

    @Override
    public void onClick(View view)
    {
        activity.showSearch();
    }
}
