/*
 * Extends ConnectionsActivity so that openTranslate and the two toast methods are posted to a
 * main-looper handler, while followUser, unfollowUser and sendEvent are wrapped in tasks for
 * BackgroundExecutor. Each posted runnable or task later calls a package-private superX method,
 * which runs the base-class body with the captured arguments. onCreate assigns tmApi before the
 * base onCreate and installs its own OnViewChangedNotifier for that span only. Every
 * setContentView overload notifies it once the content is set, and static intent factories hand
 * out the matching intent builder.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrodor.android360.api.TmApiClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;

/**
 * Subclass that routes the overridden calls of ConnectionsActivity through a main-looper handler
 * or through task objects passed to BackgroundExecutor.execute, and runs the base bodies from there.
 */
public final class ConnectionsActivity_   extends ConnectionsActivity
    implements HasViews
{

    /**
     * Per-instance notifier; it is the static current notifier only during onCreate, and is told
     * about view changes by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the main thread whichever thread called
     * the public method; the caller returns before they run, even when it is already on the main
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public ConnectionsActivity_() {
    }

    /**
     * Assigns tmApi from TmApiClient_.getInstance_(this); onCreate calls this before the base
     * onCreate so code there can already use tmApi. The bundle is not read.
     */
    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current before is returned here and kept in previousNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs while onViewChangedNotifier_ is the one passed to OnViewChangedNotifier.replaceNotifier.
        super.onCreate(savedInstanceState);
        // Putting the earlier notifier back limits the swap to init_ and the base onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify only after the base call, so the views of the new content exist when listeners
        // are told.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void unfollowUser(final long targetUserId) {
        // Returns at once; the task later calls superUnfollowUser on an executor thread, so the
        // base body runs off the caller's thread.
        BackgroundExecutor.execute(new ConnectionsActivity_$6(this, "", 0, "", targetUserId));
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // The four values are captured unchanged; e.g. sendEvent("ui", "tap", "share", 3) later
        // runs super.sendEvent("ui", "tap", "share", 3) in the background.
        BackgroundExecutor.execute(new ConnectionsActivity_$4(this, "", 0, "", category, action, label, value));
    }

    @Override
    public void followUser(final long targetUserId) {
        // Only targetUserId is captured, and the caller gets no signal of when or whether the base
        // followUser finished.
        BackgroundExecutor.execute(new ConnectionsActivity_$5(this, "", 0, "", targetUserId));
    }

    @Override
    public void openTranslate(final String query) {
        // Posted rather than run, so the base openTranslate executes on the main thread after the
        // current message.
        handler_.post(new ConnectionsActivity_$1(this, query));
    }

    @Override
    public void showAlriZaToast(final String message) {
        handler_.post(new ConnectionsActivity_$2(this, message));
    }

    @Override
    public void showAlriZaToastTop(final String message) {
        handler_.post(new ConnectionsActivity_$3(this, message));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here only when SdkVersionHelper.getSdkInt() is below 5 and it is the
        // first press, not a repeat; super.onKeyDown still runs after that.
        if ((SdkVersionHelper.getSdkInt() <5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns a new builder for the given context; the caller then starts the screen through it,
     * e.g. with startForResult.
     */
    public static ConnectionsActivity_$IntentBuilder_ intent(Context context) {
        return new ConnectionsActivity_$IntentBuilder_(context);
    }

    public static ConnectionsActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new ConnectionsActivity_$IntentBuilder_(supportFragment);
    }

    // Base implementations, run by the posted runnables and background tasks
    void superOpenTranslate(String query) {
        // Calls the base body directly; invoking openTranslate here would only post another
        // runnable. Package-private so the static nested classes can reach it.
        super.openTranslate(query);
    }

    void superShowAlriZaToast(String message) {
        super.showAlriZaToast(message);
    }

    void superShowAlriZaToastTop(String message) {
        super.showAlriZaToastTop(message);
    }

    void superSendEvent(String category, String action, String label, long value) {
        super.sendEvent(category, action, label, value);
    }

    void superFollowUser(long targetUserId) {
        super.followUser(targetUserId);
    }

    void superUnfollowUser(long targetUserId) {
        super.unfollowUser(targetUserId);
    }


    /**
     * Main-thread runnable created by openTranslate; it holds the activity and query until the
     * handler runs it.
     */
    static class ConnectionsActivity_$1
        implements Runnable
    {

        final ConnectionsActivity_ activity;
        final String query;

        ConnectionsActivity_$1(ConnectionsActivity_ activity, String query)
        {
            super();
            this.activity = activity;
            this.query = query;
        }

        @Override
        public void run()
        {
            activity.superOpenTranslate(query);
        }
    }

    /**
     * Runnable posted by showAlriZaToast; it shows the message through the base method.
     */
    static class ConnectionsActivity_$2
        implements Runnable
    {

        final ConnectionsActivity_ activity;
        final String message;

        ConnectionsActivity_$2(ConnectionsActivity_ activity, String message)
        {
            super();
            this.activity = activity;
            this.message = message;
        }

        @Override
        public void run()
        {
            activity.superShowAlriZaToast(message);
        }
    }

    /**
     * Runnable posted by showAlriZaToastTop; it passes the message to the base method.
     */
    static class ConnectionsActivity_$3
        implements Runnable
    {

        final ConnectionsActivity_ activity;
        final String message;

        ConnectionsActivity_$3(ConnectionsActivity_ activity, String message)
        {
            super();
            this.activity = activity;
            this.message = message;
        }

        @Override
        public void run()
        {
            activity.superShowAlriZaToastTop(message);
        }
    }

    /**
     * Background task created by sendEvent, holding the activity and the four event values for
     * execute.
     */
    static class ConnectionsActivity_$4 extends BackgroundExecutor.Task
    {

        final ConnectionsActivity_ activity;
        final String action;
        final String category;
        final String label;
        final long value;

        ConnectionsActivity_$4(ConnectionsActivity_ activity, String id, int delay, String serial, String category, String action, String label, long value)
        {
            super(id, delay, serial);
            this.activity = activity;
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
        }

        @Override
        public void execute()
        {
            // Any Throwable from the base method, errors included, goes to the default
            // uncaught-exception handler for this thread instead of escaping execute.
            try
            {
                activity.superSendEvent(category, action, label, value);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
            return;
        }
    }

    /**
     * Task created by followUser; execute passes targetUserId to superFollowUser with the same
     * error handling as the sendEvent task.
     */
    static class ConnectionsActivity_$5 extends BackgroundExecutor.Task
    {

        final ConnectionsActivity_ activity;
        final long targetUserId;

        ConnectionsActivity_$5(ConnectionsActivity_ activity, String id, int delay, String serial, long targetUserId)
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
                activity.superFollowUser(targetUserId);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
            return;
        }
    }

    /**
     * Task created by unfollowUser, shaped like the followUser task but calling superUnfollowUser.
     */
    static class ConnectionsActivity_$6 extends BackgroundExecutor.Task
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
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
            return;
        }
    }
}
