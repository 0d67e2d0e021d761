/*
 * Wraps the panorama activity so that its view setup and threading are handled around the base
 * behaviour. During onCreate it puts its own view-change notifier in place, sets tmApi to the API
 * client, and then runs the base onCreate. Each setContentView variant then fires that notifier.
 * Some calls are posted to a main-looper Handler, and others run through BackgroundExecutor, which
 * routes any Throwable to the default uncaught-exception handler. Either way the caller returns at
 * once, so the work is not done when the call returns.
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

import com.alriza.api.models.Environment;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.models.OfflinePhoto;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reroutes many base-class methods. Some are posted to the main-thread handler; the
 * rest are wrapped in BackgroundExecutor.Task objects handed to BackgroundExecutor.execute. Each
 * override only forwards to the matching super method, so behaviour lives in PanoramaViewActivity.
 */
public final class PanoramaViewActivity_
    extends PanoramaViewActivity
    implements HasViews
{

    /**
     * This notifier is current only while onCreate runs and is fired by every setContentView
     * overload, so whatever registered with it can react to the new views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Because the Handler is bound to the main looper, runnables posted from any thread run on the
     * UI thread, in posting order, after the calling method has returned.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ and super.onCreate so that registrations made
        // during creation go to this activity's notifier; the previous notifier is restored right
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs first so tmApi is already set before any base onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // The client comes from TmApiClient_.getInstance_ with this activity as its context.
        TmApiClient_ _restService = TmApiClient_.getInstance_(this);
        tmApi = _restService;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier fires only after the base call has installed the layout, so listeners can
        // find its views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Older SDK versions have no built-in back handling, so forward the back key explicitly
        if (SdkVersionHelper.getSdkInt() < 5 && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        // Even after the back key is forwarded, the key still reaches super.onKeyDown, so the base
        // class sees it too.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds an intent builder that starts this activity from a Context.
     */
    public static PanoramaViewActivity_$IntentBuilder_ intent(Context context) {
        return new PanoramaViewActivity_$IntentBuilder_(context);
    }

    /**
     * Builds the same kind of intent builder from a Fragment.
     */
    public static PanoramaViewActivity_$IntentBuilder_ intent(Fragment fragment) {
        return new PanoramaViewActivity_$IntentBuilder_(fragment);
    }

    @Override
    public void showOfflineEnvironment(final Environment env, final OfflinePhoto offlinePhoto) {
        // The call is posted rather than called directly, so it runs later even when the caller is
        // already on the main thread; a Throwable here is not caught, unlike in the background
        // tasks.
        handler_.post(new Runnable() {


            public void run() {
                PanoramaViewActivity_.super.showOfflineEnvironment(env, offlinePhoto);
            }

        }
        );
    }

    @Override
    public void toggleSound() {
        // toggleSound runs on the main thread while playSound and stopSound run in the background,
        // so a toggle and a play issued together can run in either order.
        handler_.post(new Runnable() {


            public void run() {
                PanoramaViewActivity_.super.toggleSound();
            }

        }
        );
    }

    @Override
    public void setZoomableImageView(final OfflinePhoto offlineDisplayPhoto) {
        // The OfflinePhoto overload is posted to the main thread, the Bitmap overload is posted
        // through a named Runnable, and the no-argument overload runs in the background, so the
        // choice of overload decides the thread.
        handler_.post(new Runnable() {


            public void run() {
                PanoramaViewActivity_.super.setZoomableImageView(offlineDisplayPhoto);
            }

        }
        );
    }

    @Override
    public void playSound() {
        // super.playSound runs off the calling thread, and any Throwable it raises is caught
        // inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PanoramaViewActivity_.super.playSound();
                }  catch (Throwable e) {
                    // A failure goes to the process-wide default handler on the worker thread
                    // instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                PanoramaViewActivity_.super.showAlriZaToastTop(msg);
            }

        }
        );
    }

    @Override
    public void addFav(final long envId, final int page) {
        // Favourite changes run in the background, while updateUiFavCount is the posted
        // main-thread path for showing a count.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PanoramaViewActivity_.super.addFav(envId, page);
                }  catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadOfflineEnvironment(final Environment env, final OfflinePhoto offlinePhoto) {
        // loadOfflineEnvironment runs in the background but showOfflineEnvironment is posted, so
        // calls to the two run on different threads with no ordering between them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PanoramaViewActivity_.super.loadOfflineEnvironment(env, offlinePhoto);
                }  catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void removeFav(final long envId, final int page) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PanoramaViewActivity_.super.removeFav(envId, page);
                }  catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void incrementEnvironmentView(final Environment environment) {
        // The environment reference is captured as final and used whenever the task runs, not
        // copied at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PanoramaViewActivity_.super.incrementEnvironmentView(environment);
                }  catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void stopSound() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PanoramaViewActivity_.super.stopSound();
                }  catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateUiFavCount(final long envId, final int resId) {
        // Both values are captured as finals and passed unchanged once the runnable runs on the
        // main thread.
        handler_.post(new Runnable() {


            public void run() {
                PanoramaViewActivity_.super.updateUiFavCount(envId, resId);
            }

        }
        );
    }

    @Override
    public void flagComment(final long commentId) {
        // Both flagComment and deleteComment run in the background with the comment id captured at
        // call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PanoramaViewActivity_.super.flagComment(commentId);
                }  catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void openTranslate(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                PanoramaViewActivity_.super.openTranslate(msg);
            }

        }
        );
    }

    @Override
    public void changeDisplayModeIcon(final boolean isDisplayModeNoError) {
        handler_.post(new Runnable() {


            public void run() {
                PanoramaViewActivity_.super.changeDisplayModeIcon(isDisplayModeNoError);
            }

        }
        );
    }

    @Override
    public void getEnvironment(final long envId) {
        // getEnvironment runs in the background while loadEnvironment is posted to the main
        // thread, so fetching and loading are on different threads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PanoramaViewActivity_.super.getEnvironment(envId);
                }  catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendEvent(final String category, final String event, final String name, final long value) {
        // All four event arguments are captured as finals for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PanoramaViewActivity_.super.sendEvent(category, event, name, value);
                }  catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setZoomableImageView(final Bitmap displayPhoto) {
        // Unlike the other posted overloads, this one uses the named nested Runnable, which cannot
        // write PanoramaViewActivity_.super and so calls back through superSetZoomableImageView.
        handler_.post(new PanoramaViewActivity_$9(this, displayPhoto));
    }

    /** The superclass body, for the posted PanoramaViewActivity_$9. */
    void superSetZoomableImageView(Bitmap displayPhoto) {
        // The call goes straight to the base method, skipping this class's override, so it does
        // not post itself again.
        super.setZoomableImageView(displayPhoto);
    }

    @Override
    public void deleteComment(final long commentId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PanoramaViewActivity_.super.deleteComment(commentId);
                }  catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateUI(final long envId) {
        // updateUI runs on the main thread with the id captured when it was posted.
        handler_.post(new Runnable() {


            public void run() {
                PanoramaViewActivity_.super.updateUI(envId);
            }

        }
        );
    }

    @Override
    public void showAlriZaToast(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                PanoramaViewActivity_.super.showAlriZaToast(msg);
            }

        }
        );
    }

    @Override
    public void loadEnvironment(final Environment env) {
        // loadEnvironment is posted, so it runs after whatever is already queued on the main
        // looper.
        handler_.post(new Runnable() {


            public void run() {
                PanoramaViewActivity_.super.loadEnvironment(env);
            }

        }
        );
    }

    @Override
    public void setZoomableImageView() {
        // The no-argument overload is the only one run through BackgroundExecutor; its failures
        // are routed like the other background tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PanoramaViewActivity_.super.setZoomableImageView();
                }  catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }


    /**
     * As a static nested class it holds the activity explicitly, keeping both the activity and the
     * bitmap reachable until the runnable runs.
     */
    static class PanoramaViewActivity_$9
      implements Runnable
    {
      final PanoramaViewActivity_ activity;
      final Bitmap bitmap;

      PanoramaViewActivity_$9(PanoramaViewActivity_ activity, Bitmap bitmap)
      {
        this.activity = activity;
        this.bitmap = bitmap;
      }

      @Override
      public void run()
      {
        // This runs on the main thread because the runnable is posted to handler_.
        activity.superSetZoomableImageView(bitmap);
      }
    }
}
