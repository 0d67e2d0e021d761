/*
 * Extends PopularSwipeActivity to inject its API client before creation, to report content-view
 * changes, and to move many of the parent's methods onto set threads. UI-facing overrides post the
 * parent's body to the main looper through handler_, so they run later on the main thread even
 * when called from it. The remaining overrides hand the parent's body to BackgroundExecutor, and
 * any Throwable there goes to the default uncaught-exception handler. Callers therefore cannot
 * rely on any of these calls having finished when they return. The static intent factories start
 * the screen through PopularSwipeActivity_$IntentBuilder_.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Activity;
import com.melrodor.android360.api.TmApiClient_;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;

public final class PopularSwipeActivity_
    extends PopularSwipeActivity
    implements HasViews
{

    /**
     * Passed to OnViewChangedNotifier.replaceNotifier around onCreate so setContentView calls made
     * during super.onCreate are reported through this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * the wrapper, and they are taken from the queue in the order they were posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Runs before super.onCreate, so tmApi is already set when the parent's onCreate and anything
     * it triggers use it; savedInstanceState is not read here.
     */
    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was current before, so the swap stays limited to this
        // onCreate call.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has inflated or attached the view, so listeners that look
        // views up by id find them; the two overloads below follow the same order.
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
    public void openTranslate(final String text) {
        // Posting instead of calling directly means the translate step runs on the main thread
        // after the current message finishes, even when this is already the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PopularSwipeActivity_.super.openTranslate(text);
            }
        }
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling applies only while SdkVersionHelper.getSdkInt() is below 5; otherwise the key
        // goes straight to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finishListRefresh(final ArrayList<Activity> _activities, final boolean refresh) {
        // The list reference is captured as is, so any change the caller makes to it before the
        // runnable runs is seen by the parent's finishListRefresh.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PopularSwipeActivity_.super.finishListRefresh(_activities, refresh);
            }
        }
        );
    }

    /**
     * The parent's body is handed to BackgroundExecutor.execute rather than run inline, so this call
     * may return before the screen view is sent.
     */
    @Override
    public void sendScreenView() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PopularSwipeActivity_.super.sendScreenView();
                } catch (Throwable e) {
                    // Background failures are not swallowed: they go to the process-wide default
                    // handler as if thrown on this worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void showImageView(final String url) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PopularSwipeActivity_.super.showImageView(url);
            }
        }
        );
    }

    @Override
    public void deleteSwipeFav(final long envId) {
        // envId is copied into the task by value, and this method returns as soon as the task is
        // queued, before the parent's delete has run.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PopularSwipeActivity_.super.deleteSwipeFav(envId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void showNoActivityView() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PopularSwipeActivity_.super.showNoActivityView();
            }
        }
        );
    }

    @Override
    public void postSwipeFav(final long envId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PopularSwipeActivity_.super.postSwipeFav(envId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void setEmptyLoadingView() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PopularSwipeActivity_.super.setEmptyLoadingView();
            }
        }
        );
    }

    @Override
    public void sendPanoView() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PopularSwipeActivity_.super.sendPanoView();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void updateCard() {
        // Like the other posted wrappers, this never runs the parent body synchronously, so code
        // that reads card state right after calling it still sees the old state.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PopularSwipeActivity_.super.updateCard();
            }
        }
        );
    }

    @Override
    public void updateBlurImage(final Bitmap blurImage) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PopularSwipeActivity_.super.updateBlurImage(blurImage);
            }
        }
        );
    }

    @Override
    public void updateBlurImage(final int color) {
        // The Bitmap and int overloads post to the same handler, so whichever is called last is
        // applied last on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PopularSwipeActivity_.super.updateBlurImage(color);
            }
        }
        );
    }

    @Override
    public void loadStream() {
        // Because the parent's loadStream runs on a worker thread here, any view work it does has
        // to go through this class's posted wrappers rather than touching views directly.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PopularSwipeActivity_.super.loadStream();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void loadOldActivities() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PopularSwipeActivity_.super.loadOldActivities();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void animateView(final View view, final float scale) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PopularSwipeActivity_.super.animateView(view, scale);
            }
        }
        );
    }

    @Override
    public void showFailedView() {
        // Can be called from the worker threads of the background tasks above, since the view work
        // is moved to the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PopularSwipeActivity_.super.showFailedView();
            }
        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PopularSwipeActivity_.super.showAlriZaToastTop(message);
            }
        }
        );
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // All four arguments are captured when the task is created, so later changes by the caller
        // cannot alter the event the parent sends.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PopularSwipeActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void blurImage(final Bitmap image) {
        // The Bitmap is only referenced, not copied, so a caller that recycles or changes it
        // before the task runs affects what the parent blurs.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PopularSwipeActivity_.super.blurImage(image);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void showAlriZaToast(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PopularSwipeActivity_.super.showAlriZaToast(message);
            }
        }
        );
    }

    /**
     * Returns a builder with the intent prepared; nothing starts until a start method is called on
     * it.
     */
    public static PopularSwipeActivity_$IntentBuilder_ intent(Context context) {
        return new PopularSwipeActivity_$IntentBuilder_(context);
    }

    /**
     * Launching through this builder delivers any result to the fragment's onActivityResult, and
     * the fragment must be attached, since its activity supplies the context.
     */
    public static PopularSwipeActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new PopularSwipeActivity_$IntentBuilder_(supportFragment);
    }

}
