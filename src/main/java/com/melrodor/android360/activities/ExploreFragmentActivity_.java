/*
 * Extends ExploreFragmentActivity to set its API client before creation, notify view listeners
 * whenever content is set, and move inherited methods onto other threads. openTranslate and both
 * toast methods are posted to the main-thread handler, while sendEvent runs on the
 * BackgroundExecutor; each wrapper then calls the superclass method of the same name.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;

public final class ExploreFragmentActivity_
    extends ExploreFragmentActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls the
     * wrapper.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier while super.onCreate runs, so anything registered
        // there attaches to this activity; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Comes before super.onCreate so tmApi is already set while the superclass's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below API level 5, a first press of back (keyCode 4 is KeyEvent.KEYCODE_BACK) also
        // calls onBackPressed; auto-repeats are ignored and the key still goes to super.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == 4)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    public void openTranslate(final String textToTrans) {
        // Always deferred, even from the UI thread, so the superclass call runs only after this
        // method returns.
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
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ExploreFragmentActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    // Errors from the background call are handed to the default uncaught-exception
                    // handler instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static ExploreFragmentActivity_$IntentBuilder_ intent(Context context) {
        return new ExploreFragmentActivity_$IntentBuilder_(context);
    }

    /**
     * The builder keeps this fragment so a result from startForResult comes back to it.
     */
    public static ExploreFragmentActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new ExploreFragmentActivity_$IntentBuilder_(supportFragment);
    }

}
