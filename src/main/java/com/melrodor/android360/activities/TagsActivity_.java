/*
 * Extends TagsActivity to set its API client and to move selected calls onto the right thread.
 * onCreate sets tmApi before the parent's onCreate runs. During that call, view-change notices go
 * through this instance's notifier. openTranslate and the two toast methods are posted to a
 * main-looper handler, and sendEvent runs on the AndroidAnnotations background executor. Each
 * wrapper then calls the parent's own implementation with the same arguments.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melrodor.android360.api.TmApiClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TagsActivity_
    extends TagsActivity
    implements HasViews
{

    /**
     * Gets a notice after each setContentView. It is made the current notifier only for the span
     * of onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so any Runnable posted here runs on the UI thread whatever thread
     * posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Runs before super.onCreate, so tmApi is already set for anything the parent's onCreate does.
     */
    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
    }

    public static TagsActivity_$IntentBuilder_ intent(Context context) {
        return new TagsActivity_$IntentBuilder_(context);
    }

    public static TagsActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new TagsActivity_$IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in so that views registered during the parent's
        // onCreate attach to it. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5, a first back press (repeat count 0) calls onBackPressed
        // directly. The event is still passed to super in every case.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void openTranslate(final String text) {
        // The call is queued rather than run at once, so this returns before the parent's
        // openTranslate executes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TagsActivity_ .super.openTranslate(text);
            }
        });
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // Any Throwable from the parent's work goes to the default uncaught exception
                // handler instead of staying on the executor thread.
                try {
                    TagsActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notice comes after the content is set, so listeners can find the views that were
        // just inflated.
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
    public void showAlriZaToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TagsActivity_ .super.showAlriZaToast(msg);
            }
        });
    }

    @Override
    public void showAlriZaToastTop(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TagsActivity_ .super.showAlriZaToastTop(msg);
            }
        });
    }

}
