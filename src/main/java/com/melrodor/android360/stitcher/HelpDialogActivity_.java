/*
 * Extends HelpDialogActivity and sets tmApi before onCreate runs. postAnalytics and sendEvent run
 * as BackgroundExecutor tasks. openTranslate and both toast methods are posted to the main thread
 * through a Handler. Each setContentView overload fires onViewChangedNotifier_ after the
 * superclass sets the content. onCreate installs that notifier as current only while init_ and the
 * superclass onCreate run, so anything registering with OnViewChangedNotifier in that window uses
 * this activity's notifier.
 */
package com.melrodor.android360.stitcher;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;

public final class HelpDialogActivity_
    extends HelpDialogActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper so posted Runnables run on the UI thread whichever thread calls the
     * wrapping method.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate so tmApi is already assigned when the superclass onCreate uses
        // it.
        tmApi = TmApiDebugClient_.getInstance_(this);
    }

    public static HelpDialogActivity_$IntentBuilder_ intent(Context context) {
        return new HelpDialogActivity_$IntentBuilder_(context);
    }

    public static HelpDialogActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new HelpDialogActivity_$IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaced; that one is put back afterwards so the
        // swap does not outlast this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key handling for API levels below Eclair
        if (SdkVersionHelper.getSdkInt() <(Build.VERSION_CODES.ECLAIR)) {
            // Only the first back press acts; holding the key gives a repeat count above zero. On
            // newer API levels this branch is skipped, and in every case the event still reaches
            // super.onKeyDown.
            if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void openTranslate(final String languageCode) {
        // Returns at once; openTranslate runs later on the main looper, so it may be called from a
        // background task.
        handler_.post(new Runnable() {


            public void run() {
                HelpDialogActivity_.super.openTranslate(languageCode);
            }

        }
        );
    }

    public void postAnalytics(final AppAnalytics appAnalytics) {
        // The superclass call is queued on BackgroundExecutor, and the caller does not wait for
        // it.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    HelpDialogActivity_.super.postAnalytics(appAnalytics);
                } catch (Throwable e) {
                    // The exception is forwarded with the executing thread, since nothing else
                    // would see a failure inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void sendEvent(final String category, final String action, final String label, final long value) {
        // All four arguments are final so the task can capture them; like postAnalytics, the call
        // is queued on BackgroundExecutor.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    HelpDialogActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fired after the superclass sets the content, so the new layout's views already exist
        // when notified; the other two overloads do the same.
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

    public void showAlriZaToast(final String message) {
        // Posted so a toast can be requested from any thread; the message is shown on the main
        // thread.
        handler_.post(new Runnable() {


            public void run() {
                HelpDialogActivity_.super.showAlriZaToast(message);
            }

        }
        );
    }

    public void showAlriZaToastTop(final String message) {
        // Same as showAlriZaToast: the superclass call runs later on the main thread.
        handler_.post(new Runnable() {


            public void run() {
                HelpDialogActivity_.super.showAlriZaToastTop(message);
            }

        }
        );
    }

}
