/*
 * Extends NotificationsActivity to wire in the API client and move each overridden call onto a
 * fixed thread. sendEvent is queued on the BackgroundExecutor, while openTranslate and both toast
 * methods are posted to the main looper. Each returns before the base method runs. onCreate sets
 * tmApi before the base onCreate, and each setContentView overload notifies the view-change
 * notifier once the layout is set.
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

public final class NotificationsActivity_
    extends NotificationsActivity
    implements HasViews
{

    /**
     * Made current during onCreate, and told after each setContentView that this activity's views
     * exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler, so posted runnables run on the UI thread after the current message.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Must run before super.onCreate so the base class already finds tmApi set.
     */
    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
    }

    public static com.melrodor.android360.activities.NotificationsActivity_$IntentBuilder_ intent(Context context) {
        return new com.melrodor.android360.activities.NotificationsActivity_$IntentBuilder_(context);
    }

    public static com.melrodor.android360.activities.NotificationsActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new com.melrodor.android360.activities.NotificationsActivity_$IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier for init_ and the base onCreate, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the first back press (repeat count 0) is routed to onBackPressed here;
        // super still receives every event.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void openTranslate(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NotificationsActivity_.super.openTranslate(message);
            }

        });
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NotificationsActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notified only after the layout is in place, so listeners can find views; the other two
        // overloads do the same.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void showAlriZaToast(final String msg) {
        // Posting lets worker threads call this; the base method runs on the UI thread later.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NotificationsActivity_.super.showAlriZaToast(msg);
            }

        });
    }

    @Override
    public void showAlriZaToastTop(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                NotificationsActivity_.super.showAlriZaToastTop(msg);
            }

        });
    }

}
