/*
 * Extends InteractionsActivity to wire in the API client and move each overridden call onto a
 * fixed thread. deleteComment, flagComment, followUser, unfollowUser and sendEvent are queued on
 * the BackgroundExecutor. Thumb loading, toasts, openTranslate and updateUI are posted to the main
 * looper. Each override returns before the base method runs. onCreate sets tmApi before the base
 * onCreate, and every setContentView overload notifies the view-change notifier once the layout is
 * set.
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

public final class InteractionsActivity_
    extends InteractionsActivity
    implements HasViews
{

    /**
     * Made current during onCreate, and told after each setContentView that this activity's views
     * exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread even when posted from a
     * worker, and always after the current message rather than inline.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Must run before super.onCreate so the base class already finds tmApi set.
     */
    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
    }

    /**
     * Entry point for starting this activity from a Context; start it through the returned
     * builder.
     */
    public static com.melrodor.android360.activities.InteractionsActivity_$IntentBuilder_ intent(Context context) {
        return new com.melrodor.android360.activities.InteractionsActivity_$IntentBuilder_(context);
    }

    /**
     * Variant for a support Fragment, so a later startForResult delivers the result to that
     * fragment.
     */
    public static com.melrodor.android360.activities.InteractionsActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new com.melrodor.android360.activities.InteractionsActivity_$IntentBuilder_(supportFragment);
    }

    @Override
    public void deleteComment(final long added_id) {
        // The call returns at once; the base method runs later through BackgroundExecutor, not on the
        // caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InteractionsActivity_.super.deleteComment(added_id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void flagComment(final long added_id) {
        // Same pattern as deleteComment: the caller gets neither a result nor an exception back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InteractionsActivity_.super.flagComment(added_id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void followUser(final long targetUserId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InteractionsActivity_.super.followUser(targetUserId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void loadPanoThumb(final String thumbUrl) {
        // Posting keeps the base method on the UI thread; calls posted in quick succession run in
        // posting order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                InteractionsActivity_.super.loadPanoThumb(thumbUrl);
            }

        });
    }

    @Override
    public void loadUserThumb(final String thumbUrl) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                InteractionsActivity_.super.loadUserThumb(thumbUrl);
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier as the current one and restores the previous one
        // afterwards, so anything registered during init_ and the base onCreate attaches here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the first back press (repeat count 0) is routed to onBackPressed here;
        // key repeats are ignored, and super still receives every event.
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
                InteractionsActivity_.super.openTranslate(message);
            }

        });
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InteractionsActivity_.super.sendEvent(category, action, label, value);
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
        // Posting lets the executor's worker threads call this.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                InteractionsActivity_.super.showAlriZaToast(msg);
            }

        });
    }

    @Override
    public void showAlriZaToastTop(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                InteractionsActivity_.super.showAlriZaToastTop(msg);
            }

        });
    }

    @Override
    public void unfollowUser(final long targetUserId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InteractionsActivity_.super.unfollowUser(targetUserId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void updateUI(final long added_id) {
        // added_id is captured as a final and reaches the base method unchanged when the runnable
        // runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                InteractionsActivity_.super.updateUI(added_id);
            }

        });
    }

}
