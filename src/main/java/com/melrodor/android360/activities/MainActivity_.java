/*
 * Subclasses MainActivity so that chosen methods run on a fixed thread. Network, cache, purchase,
 * analytics and registration work is handed to BackgroundExecutor, while progress, dialogs,
 * toasts, imports and UI refreshes are posted to a Handler on the main looper. Each override only
 * reschedules the matching superclass method, so callers return at once and the real work happens
 * later. onCreate fills the two API client fields before the superclass runs and keeps a
 * view-change notifier current, so listeners fire on each setContentView. Static intent factories
 * return the builder that launches this activity.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AdAnalytics;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Notification;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends com.melrodor.android360.activities.MainActivity
    implements HasViews
{

    /**
     * Collects the listeners registered while it is the current notifier during onCreate. Every
     * setContentView overload fires it, so those listeners run once a layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, whichever
     * thread called the show, hide or update method.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Takes tmApi and tmApiDebug from the clients' getInstance_ factories and does nothing with
     * savedInstanceState.
     */
    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
    }

    /**
     * The returned builder's startForResult falls back to a plain startActivity when this context
     * is not an Activity.
     */
    public static MainActivity_$IntentBuilder_ intent(Context context) {
        return new MainActivity_$IntentBuilder_(context);
    }

    /**
     * On the returned builder, startForResult goes through this fragment, so the fragment receives
     * the result.
     */
    public static MainActivity_$IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MainActivity_$IntentBuilder_(fragment);
    }

    @Override
    public void cacheStreams() {
        // Runs the superclass body on the executor and returns at once, so the caller cannot see
        // when it finishes or what it produced. Any Throwable is handed to the default uncaught
        // handler rather than being lost inside the task. Every background override below follows
        // this same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.cacheStreams();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void checkDropboxStatus() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.checkDropboxStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void clearCache() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.clearCache();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void downloadImage(final String url) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.downloadImage(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void downloadUri(final Uri uri) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.downloadUri(uri);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getPurchases() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.getPurchases();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void hideProgress() {
        // post always queues, even when the caller is already on the main thread. The superclass
        // hideProgress therefore runs after this method returns and after any Runnables queued
        // before it. A showProgress followed by a hideProgress keeps that order.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.hideProgress();
            }
        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so view listeners registered during
        // init_ and super.onCreate attach to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before super.onCreate so that tmApi and tmApiDebug are already set when the
        // superclass body reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was current before, so only this activity's creation used
        // its own notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, route the first back key press to onBackPressed
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Only the first press counts. Repeat events from a held key are skipped, and
                    // super.onKeyDown still runs for every key after this check.
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void openTranslate(final String text) {
        // The text is opened on the UI thread only after this call has returned.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.openTranslate(text);
            }
        }
        );
    }

    @Override
    public void postAdAnalytics(final AdAnalytics analytics) {
        // The AdAnalytics object is passed by reference to the background task. Changes the caller
        // makes before the task runs are what the superclass sees.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.postAdAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postAnalytics(final AppAnalytics analytics) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.postAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postPurchaseInBackground(final String order_id, final long purchase_time, final String token, final String signature) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.postPurchaseInBackground(order_id, purchase_time, token, signature);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postUpgrades() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.postUpgrades();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void registerDeviceWithGcm() {
        // Returns before registration is attempted. A failure inside the superclass ends up in the
        // default uncaught handler, not with the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.registerDeviceWithGcm();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.sendEvent(category, action, label, value);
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
        // Fires after the layout is in place, so listeners held by the notifier can look up views
        // in it. The two overloads below do the same after their own super call.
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
    public void showDropboxDialog() {
        // Posting lets this be called from background tasks, such as those above, while the dialog
        // itself is still shown on the UI thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showDropboxDialog();
            }
        }
        );
    }

    @Override
    public void showProgress() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showProgress();
            }
        }
        );
    }

    @Override
    public void showAlriZaToast(final String msg) {
        // msg is shown in a later main-loop pass, so a burst of calls produces toasts in the order
        // they were called.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showAlriZaToast(msg);
            }
        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String msg) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showAlriZaToastTop(msg);
            }
        }
        );
    }

    @Override
    public void showUpdateDialog() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showUpdateDialog();
            }
        }
        );
    }

    @Override
    public void startImport(final String path) {
        // Unlike the download methods, the import entry runs on the UI thread. Any long work
        // inside it would hold up that thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.startImport(path);
            }
        }
        );
    }

    @Override
    public void updateGcmRegId(final String regId, final long user_id, final String access_token) {
        // All three arguments are captured when the task is created. user_id is copied as a
        // primitive, and the two strings are shared by reference.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.updateGcmRegId(regId, user_id, access_token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void updateGcmRegIdEmpty() {
        // Takes no arguments but is still run off the calling thread, the same way as
        // updateGcmRegId.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.updateGcmRegIdEmpty();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void updateSidebarUpgradeCount(final int count) {
        // count is an int captured by value, so later changes by the caller do not alter what the
        // sidebar shows.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.updateSidebarUpgradeCount(count);
            }
        }
        );
    }

    /**
     * The list reference is captured, not a copy of the list. If the caller changes allNotifs
     * before the posted Runnable runs, updateUi sees the changed contents.
     */
    @Override
    public void updateUi(final ArrayList<Notification> allNotifs) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.updateUi(allNotifs);
            }
        }
        );
    }

}
