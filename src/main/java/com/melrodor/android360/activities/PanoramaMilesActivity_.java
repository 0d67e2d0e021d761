/*
 * Extends PanoramaMilesActivity so that its API client fields are set before the parent's onCreate
 * runs, and reroutes several parent methods instead of running them in place. getMiles,
 * postAnalytics, sendEvent and setMiles wrap the parent call in a task handed to org.a.a.a_2.a.
 * openTranslate, setUpMapIfNeeded and both toast methods are posted to a main-looper Handler. Each
 * setContentView variant notifies onViewChangedNotifier_ after the view is set. IntentBuilder_
 * launches this activity from a Context or a support Fragment.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.a.a.b.a_2;
import org.a.a.b.c_2;
import org.a.a.e;

public final class PanoramaMilesActivity_
    extends PanoramaMilesActivity
    implements a_2
{

    /**
     * Owned by this activity: it is passed to c_2.a during onCreate and given this after every
     * setContentView.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread calls;
     * the caller returns before the parent method runs.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Fills the inherited tmApi and tmApiDebug fields; savedInstanceState is unused here.
     */
    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
    }

    public static PanoramaMilesActivity_ .IntentBuilder_ intent(Context context) {
        return new PanoramaMilesActivity_ .IntentBuilder_(context);
    }

    public static PanoramaMilesActivity_ .IntentBuilder_ intent(Fragment fragmentSupport) {
        return new PanoramaMilesActivity_ .IntentBuilder_(fragmentSupport);
    }

    @Override
    public void getMiles() {
        // The caller gets no result; a Throwable from the parent call goes to the default
        // uncaught-exception handler on whichever thread runs the task instead of reaching the
        // caller.
        org.a.a.c_2 task_ = new org.a.a.c_2("",0,"") {


            @Override
            public void execute() {
                try {
                    // The qualified super reaches the parent body; calling getMiles() here would
                    // re-enter this override and queue yet another task.
                    PanoramaMilesActivity_.super.getMiles();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        org.a.a.a_2.a(task_);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps what c_2.a returns and hands it back after super.onCreate, so the swap lasts only
        // through init and the parent's onCreate.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // Must precede super.onCreate so the parent's onCreate already sees the API client fields
        // set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Very old platform versions don't route the back key to onBackPressed() themselves
        if ((e.a()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            // Falls through to super.onKeyDown afterwards, so the key still gets the platform's
            // default handling too.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void openTranslate(final String translateLanguageCode) {
        // Posting defers the call even when already on the main thread, so it runs after the
        // current message finishes.
        handler_.post(new Runnable() {


            public void run() {
                PanoramaMilesActivity_.super.openTranslate(translateLanguageCode);
            }
        }
        );
    }

    @Override
    public void postAnalytics(final AppAnalytics appAnalytics) {
        org.a.a.c_2 task_ = new org.a.a.c_2("",0,"") {


            @Override
            public void execute() {
                try {
                    PanoramaMilesActivity_.super.postAnalytics(appAnalytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        org.a.a.a_2.a(task_);
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long val) {
        org.a.a.c_2 task_ = new org.a.a.c_2("",0,"") {


            @Override
            public void execute() {
                try {
                    PanoramaMilesActivity_.super.sendEvent(category, action, label, val);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        org.a.a.a_2.a(task_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called only after super.setContentView, so the new view hierarchy is in place when the
        // notifier receives this.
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
    public void setMiles(final int miles) {
        org.a.a.c_2 task_ = new org.a.a.c_2("",0,"") {


            @Override
            public void execute() {
                try {
                    PanoramaMilesActivity_.super.setMiles(miles);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        org.a.a.a_2.a(task_);
    }

    @Override
    public void setUpMapIfNeeded() {
        handler_.post(new Runnable() {


            public void run() {
                PanoramaMilesActivity_.super.setUpMapIfNeeded();
            }
        }
        );
    }

    @Override
    public void showAlriZaToast(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                PanoramaMilesActivity_.super.showAlriZaToast(msg);
            }
        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                PanoramaMilesActivity_.super.showAlriZaToastTop(msg);
            }
        }
        );
    }

    public static class IntentBuilder_
        extends org.a.a.a.a_2< PanoramaMilesActivity_ .IntentBuilder_ >
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PanoramaMilesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the Intent's context, and the fragment is kept so
            // startForResult can route the result to it.
            super(fragment.getActivity(), PanoramaMilesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment takes precedence so the result returns to that fragment; otherwise an
            // Activity context starts it with lastOptions, and any other context starts it
            // plainly, dropping requestCode so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    android.support.v4.app.a_2.a(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
