/*
 * Runnable that showAlriZaToast posts to the main-looper handler; when run it passes the captured
 * text to the base showAlriZaToast through runShowAlriZaToast.
 */
package com.melrodor.android360.activities;

class FollowSuggestionsActivity_$3
    implements Runnable
{

    final FollowSuggestionsActivity_ activity;
    final String text;

    FollowSuggestionsActivity_$3(FollowSuggestionsActivity_ followsuggestionsactivity_, String s)
    {
        activity = followsuggestionsactivity_;
        text = s;
    }

    @Override
    public void run()
    {
        FollowSuggestionsActivity_.runShowAlriZaToast(activity, text);
    }
}
