/*
 * Extends HelpVideoActivity to set its debug API client before creation, notify view listeners
 * whenever content is set, and run sendEvent, sendScreenView and postAnalytics on the
 * BackgroundExecutor rather than the caller's thread. Each background wrapper calls the superclass
 * method of the same name and passes any Throwable to the default uncaught-exception handler.
 * Static intent methods return the builder that starts this activity.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;

public final class HelpVideoActivity_
    extends HelpVideoActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is active only while super.onCreate runs, so registrations made
        // there bind here; the earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Placed before super.onCreate so tmApiDebug is set while the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, a first, non-repeated back press (keyCode 4 is KeyEvent.KEYCODE_BACK)
        // also triggers onBackPressed; the event is still passed to super.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == 4)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners on this activity's notifier are told after each of the three setContentView
        // variants, once the new content is in place.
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

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // Returns at once; the event is sent later on an executor thread, so callers get no result
        // or exception from it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    HelpVideoActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void sendScreenView() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    HelpVideoActivity_.super.sendScreenView();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void postAnalytics(final AppAnalytics analytics) {
        // The analytics object is captured by reference and read when the task runs, so changes
        // made to it after this call can still be sent.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    HelpVideoActivity_.super.postAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static HelpVideoActivity_$IntentBuilder_ intent(Context context) {
        return new HelpVideoActivity_$IntentBuilder_(context);
    }

    public static HelpVideoActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new HelpVideoActivity_$IntentBuilder_(supportFragment);
    }

}
