package com.dropbox.sync.android;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Class for managing background task operations that need to execute serially.
 */
class CoreBackgroundProcessor
{
    static final String TAG = CoreBackgroundProcessor.class.getName();

    private static final Object sInitLock = new Object();
    private static CoreBackgroundProcessor sInstance;
    private static final int NUM_THREADS = 1;

    /**
     * Number of queued tasks not yet finished; guarded by this object's monitor through
     * incTaskCount and decTaskCount.
     */
    int mTaskCount = 0;
    /**
     * A single worker thread makes every queued task run one at a time, in submission order.
     */
    final ScheduledExecutorService mSched = Executors.newScheduledThreadPool(
        NUM_THREADS, new CoreBackgroundProcessor$BackgroundThreadFactory());
    private DbxSyncService$ActivityTracker mActivityTracker;
    private Context mContext;

    private CoreBackgroundProcessor()
    {
    }

    /**
     * Queue a task that updates the account info.
     */
    void updateAccountInfo(DbxAccount account)
    {
        executeTask(new CoreBackgroundProcessor$RunAccountInfoUpdate(this, account));
    }

    /**
     * Queue a task for executing requests to notify the server
     * of local unlink events.
     */
    void notifyServerOfLocalUnlink(DbxAccount account)
    {
        // Only accounts that are already unlinked locally may queue a server notification.
        CoreAssert.isTrue(!account.isLinked());
        executeTask(new CoreBackgroundProcessor$RunNotifyServerOfLocalUnlink(this, account));
    }

    /**
     * Queue a task that processes a server initiated unlink.
     */
    void processServerInitiatedUnlink(DbxAccount account)
    {
        executeTask(new CoreBackgroundProcessor$RunServerInitiatedUnlink(this, account));
    }

    /**
     * Sets the context and creates the activity tracker. Only the first call has
     * an effect; later calls are ignored.
     */
    synchronized void setContext(Context context)
    {
        if (mContext == null) {
            mContext = context;
            mActivityTracker = new DbxSyncService$ActivityTracker(mContext);
        }
    }

    private void executeTask(Runnable command)
    {
        // The count is raised before the task is handed to the executor, so the task's own
        // decrement can never run ahead of the increment and trip the assertion in decTaskCount.
        incTaskCount();
        mSched.execute(command);
    }

    /**
     * Returns the shared instance, creating it if needed.
     */
    public static CoreBackgroundProcessor getInstance()
    {
        synchronized (sInitLock) {
            if (sInstance == null) {
                sInstance = new CoreBackgroundProcessor();
            }
            return sInstance;
        }
    }

    public static void shutDown()
    {
        synchronized (sInitLock) {
            if (sInstance != null) {
                // shutdownNow drops queued tasks, so their matching decTaskCount calls never
                // happen; the next getInstance builds a fresh processor starting at zero.
                sInstance.mSched.shutdownNow();
                sInstance = null;
            }
        }
    }

    /**
     * Any task in flight marks activity as foreground. Before setContext has run there is no
     * tracker, and only the count changes.
     */
    final synchronized void incTaskCount()
    {
        mTaskCount++;
        if (mActivityTracker != null) {
            mActivityTracker.setState(DbxSyncService$ActivityTracker$State.FOREGROUND);
        }
    }

    /**
     * Every decrement must pair with an earlier incTaskCount. Activity drops to idle only when the
     * last pending task finishes.
     */
    final synchronized void decTaskCount()
    {
        CoreAssert.isTrue(mTaskCount > 0);
        mTaskCount--;
        if (mActivityTracker != null && mTaskCount == 0) {
            mActivityTracker.setState(DbxSyncService$ActivityTracker$State.IDLE);
        }
    }
}
