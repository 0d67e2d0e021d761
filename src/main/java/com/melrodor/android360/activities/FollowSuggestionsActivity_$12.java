/*
 * Task whose execute() calls FollowSuggestionsActivity_.runFollowUser with the captured activity
 * and user id, which reaches the base followUser; any Throwable is sent to the thread's default
 * uncaught-exception handler.
 */
package com.melrodor.android360.activities;

import org.a.a.c_2;

class FollowSuggestionsActivity_$12 extends c_2
{

    final FollowSuggestionsActivity_ activity;
    final long targetUserId;

    @Override
    public void execute()
    {
        try
        {
            FollowSuggestionsActivity_.runFollowUser(activity, targetUserId);
            return;
        }
        catch(Throwable throwable)
        {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    FollowSuggestionsActivity_$12(FollowSuggestionsActivity_ followsuggestionsactivity_, String s, int i, String s1, long l)
    {
        super(s, i, s1);
        activity = followsuggestionsactivity_;
        // The id is fixed when followUser builds the task, so a later call cannot change it.
        targetUserId = l;
    }
}
