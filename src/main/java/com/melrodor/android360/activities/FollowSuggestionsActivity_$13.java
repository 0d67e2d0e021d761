/*
 * Task whose execute() calls FollowSuggestionsActivity_.runLoadOldSuggestions for the captured
 * activity, which reaches the base loadOldSuggestions; any Throwable goes to the thread's default
 * uncaught-exception handler instead of escaping execute().
 */
package com.melrodor.android360.activities;

import org.a.a.c_2;

class FollowSuggestionsActivity_$13 extends c_2
{

    final FollowSuggestionsActivity_ activity;

    @Override
    public void execute()
    {
        try
        {
            FollowSuggestionsActivity_.runLoadOldSuggestions(activity);
            return;
        }
        catch(Throwable throwable)
        {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    FollowSuggestionsActivity_$13(FollowSuggestionsActivity_ followsuggestionsactivity_, String s, int i, String s1)
    {
        super(s, i, s1);
        activity = followsuggestionsactivity_;
    }
}
