/*
 * Task whose execute() gives the captured category, action, label and value to
 * FollowSuggestionsActivity_.runSendEvent, which reaches the base sendEvent; any Throwable goes to
 * the thread's default uncaught-exception handler.
 */
package com.melrodor.android360.activities;

import org.a.a.c_2;

class FollowSuggestionsActivity_$9 extends c_2
{

    final FollowSuggestionsActivity_ activity;
    final String action;
    final String category;
    final String label;
    final long value;

    @Override
    public void execute()
    {
        try
        {
            FollowSuggestionsActivity_.runSendEvent(activity, category, action, label, value);
            return;
        }
        catch(Throwable throwable)
        {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }

    FollowSuggestionsActivity_$9(FollowSuggestionsActivity_ followsuggestionsactivity_, String s, int i, String s1, String s2, String s3, String s4, long l)
    {
        super(s, i, s1);
        activity = followsuggestionsactivity_;
        // s2, s3 and s4 map to category, action and label in that order, the same order sendEvent
        // received them, whatever order the fields are declared in.
        category = s2;
        action = s3;
        label = s4;
        value = l;
    }
}
