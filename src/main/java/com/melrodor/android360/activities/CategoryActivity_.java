/*
 * Subclass of CategoryActivity that sends each overridden parent method to the thread it needs and
 * then calls the super implementation. Data and network work such as loadStream, addFav and
 * postAnalytics is queued on BackgroundExecutor. View updates such as showEmptyView and
 * setLoadingVisible are posted to a main-looper Handler. During onCreate it injects tmApi and
 * tmApiDebug before the parent runs. Each setContentView overload then fires this activity's
 * OnViewChangedNotifier, so listeners registered during creation see the new views.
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

import com.alriza.api.models.Activity;
import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryActivity_
    extends CategoryActivity
    implements HasViews
{

    /**
     * Holds the view-change listeners registered while this instance is the global notifier in
     * onCreate; the setContentView overloads fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so Runnables posted here run on the UI thread whichever thread
     * calls the wrapper.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Runs before super.onCreate, so the parent can already use tmApi and tmApiDebug in its own
     * onCreate; savedInstanceState is not read here.
     */
    private void init_(Bundle savedInstanceState) {
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
        tmApi = TmApiClient_.getInstance_(this);
    }

    /**
     * Entry point for launching from a context; callers chain builder options and then start.
     */
    public static CategoryActivity_$IntentBuilder_ intent(Context context) {
        return new CategoryActivity_$IntentBuilder_(context);
    }

    /**
     * Fragment variant, so a result for startForResult comes back to the fragment instead of its
     * activity.
     */
    public static CategoryActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new CategoryActivity_$IntentBuilder_(supportFragment);
    }

    @Override
    public void addFav(final long envId, final int faves) {
        // Returns at once; the parent's addFav runs later on a BackgroundExecutor thread with the
        // captured envId and faves.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CategoryActivity_.super.addFav(envId, faves);
                } catch (Throwable e) {
                    // Without this, a failure would stay inside the executor; it goes to the
                    // default uncaught-exception handler instead, as if thrown on this worker
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void finishListRefresh(final ArrayList<Activity> activities, final boolean isRefresh) {
        // The caller returns at once; the parent's list update runs later on the UI thread. The
        // list itself is captured, not copied, so later changes to it by the caller are visible
        // when the Runnable runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.finishListRefresh(activities, isRefresh);
            }

        });
    }

    @Override
    public void getTagName() {
        // Off the UI thread; any view changes the parent makes afterwards need the posted wrappers
        // below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CategoryActivity_.super.getTagName();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void hideEmptyViews() {
        // Posted rather than called directly, so background tasks such as loadStream can call it
        // safely.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.hideEmptyViews();
            }

        });
    }

    @Override
    public void loadOldActivities() {
        // Queued separately from loadStream, so the two background loads can overlap.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CategoryActivity_.super.loadOldActivities();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void loadStream() {
        // Background load; the parent reports back through the UI-posted methods such as
        // finishListRefresh, showEmptyView and setEmptyNoNetwork.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CategoryActivity_.super.loadStream();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was global before. Swapping in this activity's
        // notifier makes listeners registered during init_ and super.onCreate attach here.
        // Restoring the old one afterwards keeps later registrations out of it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below API level 5 is back handled by hand: for example, SDK 4 with KEYCODE_BACK and
        // repeat count 0 calls onBackPressed, while a held key, with repeat count 1 or more, does
        // not. super.onKeyDown runs in every case.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void openTranslate(final String url) {
        // UI-thread post; the url is passed through unchanged.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.openTranslate(url);
            }

        });
    }

    @Override
    public void postAnalytics(final AppAnalytics mAnalytics) {
        // Background so that sending analytics never blocks the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CategoryActivity_.super.postAnalytics(mAnalytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void postSubscribeNotification(final boolean sub) {
        // Background; sub is captured at call time, so quick toggles queue separate tasks in call
        // order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CategoryActivity_.super.postSubscribeNotification(sub);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void removeFav(final long envId, final int faves) {
        // Mirror of addFav on the background executor; matching the displayed count is left to
        // updateFavCountInList.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CategoryActivity_.super.removeFav(envId, faves);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // Background task with all four event fields captured; value is a long, passed as is.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CategoryActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has installed the layout, so listeners can find its views;
        // notifying first would find none.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Same ordering as the layout-ID overload.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same ordering; params are applied by super before listeners run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setEmptyNoNetwork() {
        // UI-thread post, so background loads can switch to the no-network state.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.setEmptyNoNetwork();
            }

        });
    }

    @Override
    public void setFeatureDesc(final String desc) {
        // Posted so the text is set on the UI thread even when the description was fetched in the
        // background.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.setFeatureDesc(desc);
            }

        });
    }

    @Override
    public void setFeatureTitle(final String name) {
        // Same main-thread posting as setFeatureDesc.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.setFeatureTitle(name);
            }

        });
    }

    @Override
    public void setHeaderImage(final String logoUrl) {
        // Runs on the UI thread; loading the image at logoUrl is left to the parent.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.setHeaderImage(logoUrl);
            }

        });
    }

    @Override
    public void setLoadingVisible(final boolean isVisible) {
        // Posted calls run in order, so a show followed by a hide from any thread keeps that
        // order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.setLoadingVisible(isVisible);
            }

        });
    }

    @Override
    public void showEmptyLoaingView() {
        // UI-thread post; the method name is kept as the parent declares it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.showEmptyLoaingView();
            }

        });
    }

    @Override
    public void showEmptyView() {
        // UI-thread post, used alongside hideEmptyViews; the final state is whichever posted call
        // runs last.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.showEmptyView();
            }

        });
    }

    @Override
    public void showSubscribeDialog() {
        // Dialogs must be shown on the UI thread, so this is posted as well.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.showSubscribeDialog();
            }

        });
    }

    @Override
    public void showAlriZaToast(final String text) {
        // Posted so toasts can be raised from background task results.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.showAlriZaToast(text);
            }

        });
    }

    @Override
    public void showAlriZaToastTop(final String text) {
        // Same posting as showAlriZaToast, with the parent's top placement.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.showAlriZaToastTop(text);
            }

        });
    }

    @Override
    public void updateFavCountInList(final long envId, final int faves, final boolean isFeatured) {
        // Runs on the UI thread after background fav changes; envId identifies the row, faves is
        // the new count, and isFeatured is passed through to the parent.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryActivity_.super.updateFavCountInList(envId, faves, isFeatured);
            }

        });
    }

}
