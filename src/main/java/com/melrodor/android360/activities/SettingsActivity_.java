/*
 * Extends SettingsActivity by injecting two API clients and routing each overridden action to a
 * thread. onCreate sets tmApiDebug and tmApi before the parent's onCreate, with
 * onViewChangedNotifier_ swapped in around that call, and each setContentView overload calls its a
 * method afterwards. updateUiWithPermissions and the two toast methods are posted to the main
 * thread through handler_. postAnalytics, getPermissions, clearCache and updatePermissions are
 * wrapped in tasks given to org.a.a.a_2.a, and their Throwables go to the default uncaught
 * exception handler.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Permissions;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.a.a.b.a_2;
import org.a.a.b.c_2;
import org.a.a.e;

public final class SettingsActivity_ extends SettingsActivity
    implements a_2
{
    /**
     * Swapped in around onCreate and passed this activity after each setContentView overload.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread from any caller.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view-change notifications to this activity while it is created, then restore the previous notifier
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Both clients are set by init_ first, so the parent's onCreate can rely on them.
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // This activity is the context passed to both getInstance_ calls.
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
        tmApi = TmApiClient_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called only after the parent has set the content, so the new views already exist.
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a(this);
    }

    public static SettingsActivity_$IntentBuilder_ intent(Context context) {
        return new SettingsActivity_$IntentBuilder_(context);
    }

    public static SettingsActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new SettingsActivity_$IntentBuilder_(supportFragment);
    }

    @Override
    public void updateUiWithPermissions(final Permissions data) {
        // The Permissions object is captured and applied on the main thread later, so the caller
        // returns before the UI changes.
        handler_ .post(new Runnable() {


            @Override
            public void run() {
                SettingsActivity_ .super.updateUiWithPermissions(data);
            }

        }
        );
    }

    @Override
    public void postAnalytics(final AppAnalytics appAnalytics) {
        // The task is built with an empty string, zero and an empty string, and the parent's
        // postAnalytics runs inside its execute method.
        org.a.a.a_2 .a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_ .super.postAnalytics(appAnalytics);
                } catch (Throwable e) {
                    // Failures inside the task reach the default uncaught exception handler
                    // instead of being swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getPermissions() {
        org.a.a.a_2 .a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The parent's getPermissions runs inside the task, so any UI result it
                    // produces has to come back through a posted method such as
                    // updateUiWithPermissions.
                    SettingsActivity_ .super.getPermissions();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void clearCache() {
        // Cache clearing is wrapped the same way, so callers return before it finishes.
        org.a.a.a_2 .a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_ .super.clearCache();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showStartClearCacheToast() {
        // Posted to the main thread, so this toast can be shown from inside a background task.
        handler_ .post(new Runnable() {


            @Override
            public void run() {
                SettingsActivity_ .super.showStartClearCacheToast();
            }

        }
        );
    }

    @Override
    public void updatePermissions() {
        // Same task wrapping as getPermissions, applied to updatePermissions.
        org.a.a.a_2 .a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_ .super.updatePermissions();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showAlriZaToast(final String mssg) {
        handler_ .post(new Runnable() {


            @Override
            public void run() {
                SettingsActivity_ .super.showAlriZaToast(mssg);
            }

        }
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed runs only when e.a() is below ECLAIR, the key is back and this is the
        // first press; the event still goes on to super.onKeyDown.
        if ((e.a() < Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
