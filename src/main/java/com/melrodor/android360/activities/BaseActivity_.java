/*
 * Subclasses BaseActivity to notify view listeners whenever the content view is set, to give
 * static intent() factories, and to move two calls onto other threads: showAlriZaToast runs on the
 * main thread through handler, and updateSession runs on a background executor. Each of those two
 * overrides hands off to a private super-caller, so the deferred work reaches the BaseActivity
 * code instead of re-entering this override.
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

import com.alriza.api.models.Session;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseActivity_
    extends BaseActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is the current one only while super.onCreate runs, so anything
        // that registers for view changes during creation attaches to it; the previous notifier is
        // put back afterwards, so an outer notifier keeps working.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are told only after the layout is in place, so their view lookups can find the
        // new views.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms up to Donut do not route the back key to onBackPressed themselves
        if ((SdkVersionHelper.getSdkInt() <= Build.VERSION_CODES.DONUT)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static BaseActivity_$IntentBuilder_ intent(Context context) {
        return new BaseActivity_$IntentBuilder_(context);
    }

    public static BaseActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new BaseActivity_$IntentBuilder_(supportFragment);
    }

    @Override
    public void showAlriZaToast(final String message) {
        // Posting to the main-looper handler lets callers on any thread ask for a toast; it shows
        // later, not before this method returns.
        handler.post(new Runnable() {


            public void run() {
                superShowAlriZaToast(message);
            }

        }
        );
    }

    @Override
    public void updateSession(final Session session) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    superUpdateSession(session);
                } catch (Throwable e) {
                    // Any Throwable from the session update is passed to the process-wide default
                    // handler for the worker thread instead of being left to the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    private void superShowAlriZaToast(String message) {
        super.showAlriZaToast(message);
    }

    private void superUpdateSession(Session session) {
        super.updateSession(session);
    }

}
