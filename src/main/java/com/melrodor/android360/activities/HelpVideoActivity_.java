package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.a.a.b.a_2;
import org.a.a.b.c_2;
import org.a.a.e;

/**
 * Subclass of HelpVideoActivity that fills in tmApiDebug and runs analytics calls as background
 * tasks.
 */
public final class HelpVideoActivity_
    extends HelpVideoActivity
    implements a_2
{

    private final c_2 onViewChangedNotifier_ = new c_2();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before creation and the previous one restored after it, so
        // only setup done during this onCreate reaches it.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the parent's onCreate can already use tmApiDebug.
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back key event (keyCode 4, repeat count 0) calls onBackPressed.
        if ((e.a()< 5)&&(keyCode == 4)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are notified only once the parent has installed the content view.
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

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // Each analytics call below returns at once; the parent method runs later in the task, so
        // callers must not rely on it having finished.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    HelpVideoActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    // Exceptions from the task go to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void sendScreenView() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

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
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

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
