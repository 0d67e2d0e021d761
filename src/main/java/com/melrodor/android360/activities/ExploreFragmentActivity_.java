package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrodor.android360.api.TmApiClient_;

import org.a.a.b.a_2;
import org.a.a.b.c_2;
import org.a.a.e;

/**
 * Subclass of ExploreFragmentActivity that fills in its dependencies and routes some calls through
 * a main-thread Handler or a background task.
 */
public final class ExploreFragmentActivity_
    extends ExploreFragmentActivity
    implements a_2
{

    private final c_2 onViewChangedNotifier_ = new c_2();
    private Handler handler_ = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed before init_ and super.onCreate run, so anything registered
        // during creation attaches to this activity's notifier; the returned previous one is put
        // back afterwards.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // tmApi must be assigned before super.onCreate, because the parent's onCreate may use it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode 4 is KeyEvent.KEYCODE_BACK; only the first press (repeat count 0) triggers
        // onBackPressed, so a held key does not fire it repeatedly.
        if ((e.a()< 5)&&(keyCode == 4)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are notified only after the parent has set the layout, so the views they look
        // up already exist.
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
    public void openTranslate(final String textToTrans) {
        // Posting to the main looper lets this be called from any thread, but the parent method
        // then runs later, not before this returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ExploreFragmentActivity_.super.openTranslate(textToTrans);
            }
        });
    }

    @Override
    public void showAlriZaToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ExploreFragmentActivity_.super.showAlriZaToast(msg);
            }
        });
    }

    @Override
    public void showAlriZaToastTop(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ExploreFragmentActivity_.super.showAlriZaToastTop(msg);
            }
        });
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // The parent's sendEvent runs as a task off the caller's thread; this method returns
        // before the event is sent.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    ExploreFragmentActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    // A failure inside the task is passed to the default uncaught-exception
                    // handler instead of being lost silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static ExploreFragmentActivity_$IntentBuilder_ intent(Context context) {
        return new ExploreFragmentActivity_$IntentBuilder_(context);
    }

    public static ExploreFragmentActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new ExploreFragmentActivity_$IntentBuilder_(supportFragment);
    }

}
