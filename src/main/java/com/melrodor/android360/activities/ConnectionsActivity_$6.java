package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Task made by unfollowUser; it keeps the target user id until execute() runs.
 */
class ConnectionsActivity_$6 extends BackgroundExecutor.Task
{

    final ConnectionsActivity_ activity;
    final long targetUserId;

    ConnectionsActivity_$6(ConnectionsActivity_ activity, String id, int delay, String serial, long targetUserId)
    {
        super(id, delay, serial);
        this.activity = activity;
        this.targetUserId = targetUserId;
    }

    @Override
    public void execute()
    {
        try
        {
            activity.superUnfollowUser(targetUserId);
            return;
        }
        catch (Throwable throwable)
        {
            // Failures go to the default uncaught exception handler, not to the caller of
            // unfollowUser.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return;
    }
}
