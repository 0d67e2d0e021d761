/*
 * Runnable that showAlriZaToastTop posts to the main-looper handler; when run it passes the
 * captured text to the base showAlriZaToastTop through runShowAlriZaToastTop.
 */
package com.melrodor.android360.activities;

class FollowSuggestionsActivity_$5
    implements Runnable
{

    final FollowSuggestionsActivity_ activity;
    final String text;

    FollowSuggestionsActivity_$5(FollowSuggestionsActivity_ followsuggestionsactivity_, String s)
    {
        activity = followsuggestionsactivity_;
        text = s;
    }

    @Override
    public void run()
    {
        FollowSuggestionsActivity_.runShowAlriZaToastTop(activity, text);
    }
}
