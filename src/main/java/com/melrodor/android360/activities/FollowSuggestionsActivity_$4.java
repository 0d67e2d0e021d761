/*
 * Runnable that openTranslate posts to the main-looper handler; when run it passes the captured
 * text to the base openTranslate through runOpenTranslate.
 */
package com.melrodor.android360.activities;

class FollowSuggestionsActivity_$4
    implements Runnable
{

    final FollowSuggestionsActivity_ activity;
    final String text;

    FollowSuggestionsActivity_$4(FollowSuggestionsActivity_ followsuggestionsactivity_, String s)
    {
        activity = followsuggestionsactivity_;
        text = s;
    }

    @Override
    public void run()
    {
        FollowSuggestionsActivity_.runOpenTranslate(activity, text);
    }
}
