/*
 * Extends SearchActivity by routing each overridden action to the right thread and injecting the
 * API client. onCreate sets tmApi before the parent's onCreate runs, with onViewChangedNotifier_
 * installed as the current notifier for that span, and each setContentView overload fires it
 * afterwards. UI methods are posted to the main thread through handler_, while favourite, follow
 * and event methods are handed to BackgroundExecutor, so every wrapped call returns before the
 * parent's code runs. The static intent factories return the builder that launches this class.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Build;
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

public final class SearchActivity_ extends SearchActivity
    implements HasViews
{
    /**
     * Fired after every setContentView overload, so its listeners run once the content views
     * exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so Runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view-change notifications to this activity while it is created, then restore the previous notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so tmApi is already set if the parent's onCreate uses it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // This activity is the context passed to the client's getInstance_.
        tmApi = TmApiClient_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the parent sets the content means the new views can be found by the
        // listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SearchActivity_$IntentBuilder_ intent(Context context) {
        return new SearchActivity_$IntentBuilder_(context);
    }

    public static SearchActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new SearchActivity_$IntentBuilder_(supportFragment);
    }

    @Override
    public void updateFavCountInList(final long envId, final int faves, final boolean teliportiFaved) {
        // Posting queues the parent's update on the main thread; even a main-thread caller returns
        // first and sees the change only after the current message finishes.
        handler_ .post(new Runnable() {


            @Override
            public void run() {
                SearchActivity_ .super.updateFavCountInList(envId, faves, teliportiFaved);
            }

        }
        );
    }

    @Override
    public void openTranslate(final String content) {
        handler_ .post(new Runnable() {


            @Override
            public void run() {
                // The content string is captured as a final parameter, so the posted Runnable uses
                // the value passed in at call time.
                SearchActivity_ .super.openTranslate(content);
            }

        }
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All three checks must hold: an SDK below ECLAIR, the back key, and a first press with
        // repeat count 0; the event still goes on to super.onKeyDown either way.
        if ((SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void removeFav(final long envId, final int position) {
        // The task has an empty id, zero delay and an empty serial, so it runs on the executor's
        // thread with no queueing by id or serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchActivity_ .super.removeFav(envId, position);
                } catch (Throwable e) {
                    // Any Throwable from the parent's code goes to the default uncaught exception
                    // handler instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void addFav(final long envId, final int position) {
        // Same background dispatch as removeFav; envId and position are captured unchanged for the
        // parent's addFav.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchActivity_ .super.addFav(envId, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void followUser(final long userId) {
        // Follow requests run off the UI thread; any UI update the parent makes from there must
        // post back itself.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchActivity_ .super.followUser(userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String mssg) {
        // Posted to the main thread, so this may be called from a background task.
        handler_ .post(new Runnable() {


            @Override
            public void run() {
                SearchActivity_ .super.showAlriZaToastTop(mssg);
            }

        }
        );
    }

    @Override
    public void showAlriZaToast(final String mssg) {
        handler_ .post(new Runnable() {


            @Override
            public void run() {
                SearchActivity_ .super.showAlriZaToast(mssg);
            }

        }
        );
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // Event reports run in the background with the four values captured at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchActivity_ .super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void unfollowUser(final long userId) {
        // Mirrors followUser, running the parent's unfollowUser on the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchActivity_ .super.unfollowUser(userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
