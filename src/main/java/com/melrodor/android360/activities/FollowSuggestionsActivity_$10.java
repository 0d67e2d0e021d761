/*
 * Task whose execute() calls FollowSuggestionsActivity_.runFollowAll for the captured activity,
 * which reaches the base followAll; any Throwable goes to the thread's default uncaught-exception
 * handler instead of escaping execute().
 */
package com.melrodor.android360.activities;

import org.a.a.c_2;

class FollowSuggestionsActivity_$10 extends c_2
{

    final FollowSuggestionsActivity_ activity;

    @Override
    public void execute()
    {
        try
        {
            FollowSuggestionsActivity_.runFollowAll(activity);
            return;
        }
        catch(Throwable throwable)
        {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    FollowSuggestionsActivity_$10(FollowSuggestionsActivity_ followsuggestionsactivity_, String s, int i, String s1)
    {
        // The three leading arguments pass straight to c_2; followAll supplies "", 0, "".
        super(s, i, s1);
        activity = followsuggestionsactivity_;
    }
}
