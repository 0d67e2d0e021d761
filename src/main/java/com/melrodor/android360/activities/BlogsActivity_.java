/*
 * Extends BlogsActivity so that the API client is set before the activity's own onCreate runs, and
 * so that view-changed listeners fire whenever a content view is set. Each overridden worker
 * method is either queued on a BackgroundExecutor task or posted to a main-looper Handler before
 * it calls the BlogsActivity version. Background methods such as getBlogs can therefore call
 * updateUi, showFailedView or hideProgress, and those calls still reach the main thread. The
 * nested IntentBuilder_ starts the activity from a Context or a Fragment.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.BlogPost;
import com.melrodor.android360.api.TmApiClient_;

import java.util.ArrayList;
import org.androidannotations.api.BackgroundExecutor;

public final class BlogsActivity_
    extends BlogsActivity
    implements org.androidannotations.api.view.HasViews
{

    /**
     * Holds the listeners registered while this notifier is current during onCreate, and
     * setContentView invokes them once a layout exists.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread in the order posted,
     * whatever thread made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * savedInstanceState is not read here; the only effect is assigning tmApi from
     * TmApiClient_.getInstance_ with this activity as context.
     */
    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this activity's notifier current while it initializes, then restore the previous one
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so tmApi is already set if the BlogsActivity onCreate body
        // starts a request such as getBlogs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later-created objects from registering their
        // listeners with this activity.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Starting through this Context builder with startForResult launches with a request code only
     * when the context is an Activity.
     */
    public static BlogsActivity_ .IntentBuilder_ intent(Context context) {
        return new BlogsActivity_ .IntentBuilder_(context);
    }

    /**
     * Results from a launch built here go to the fragment, because startForResult prefers the
     * stored fragment.
     */
    public static BlogsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new BlogsActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK versions below 5 does an initial back press (repeat count 0) call
        // onBackPressed directly, and held-key repeats are ignored; in every case the event still
        // goes on to super.onKeyDown.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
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
    public void setContentView(int layoutResID) {
        // The super call comes before the notification so that listeners find the inflated views;
        // the two other overloads follow the same order.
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
    public void downloadImage(final String url) {
        // The task has an empty id, zero delay and an empty serial, so the call returns at once
        // and the download runs on an executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BlogsActivity_.super.downloadImage(url);
                } catch (Throwable e) {
                    // Any Throwable from the work goes to the default uncaught exception handler,
                    // which receives the worker thread, so failures are not silently lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void hideProgress() {
        // post returns immediately, so a background caller does not wait for the progress view to
        // hide.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BlogsActivity_.super.hideProgress();
            }
        }
        );
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // The four arguments are captured as finals and passed unchanged, so value keeps its full
        // long range.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BlogsActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showFailedView() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BlogsActivity_.super.showFailedView();
            }
        }
        );
    }

    @Override
    public void showProgress() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BlogsActivity_.super.showProgress();
            }
        }
        );
    }

    @Override
    public void startImport(final String path) {
        // The path is captured when startImport is called, and the import starts later on the main
        // thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BlogsActivity_.super.startImport(path);
            }
        }
        );
    }

    @Override
    public void downloadUri(final Uri uri) {
        // Runs off the main thread like downloadImage, and failures go to the same uncaught
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BlogsActivity_.super.downloadUri(uri);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getBlogs() {
        // Blog loading runs in the background, and any UI updates it triggers through this class's
        // UI overrides are posted back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BlogsActivity_.super.getBlogs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadOldBlogs() {
        // Same dispatch as getBlogs; nothing in this class orders the two tasks, because both are
        // submitted with an empty serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BlogsActivity_.super.loadOldBlogs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void openTranslate(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BlogsActivity_.super.openTranslate(text);
            }
        }
        );
    }

    @Override
    public void setEmptyLoadingView() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BlogsActivity_.super.setEmptyLoadingView();
            }
        }
        );
    }

    @Override
    public void showAlriZaToast(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BlogsActivity_.super.showAlriZaToast(message);
            }
        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BlogsActivity_.super.showAlriZaToastTop(message);
            }
        }
        );
    }

    @Override
    public void updateSidebarUpgradeCount() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BlogsActivity_.super.updateSidebarUpgradeCount();
            }
        }
        );
    }

    @Override
    public void updateUi(final ArrayList<BlogPost> blogPosts, final boolean refresh) {
        // The list reference is captured rather than copied, so changes made to blogPosts before
        // the post runs are visible to the BlogsActivity updateUi.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BlogsActivity_.super.updateUi(blogPosts, refresh);
            }
        }
        );
    }

    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder<BlogsActivity_ .IntentBuilder_>
    {

        /**
         * Non-null only when the Fragment constructor built this builder; startForResult checks it
         * to choose how to launch.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BlogsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BlogsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment builder wins, so the result returns to that fragment; otherwise an
            // Activity context gets a launch with requestCode and lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // With a non-Activity context the requestCode is dropped and a plain
                    // startActivity is used, so no result is delivered.
                    context.startActivity(intent);
                }
            }
        }

    }

}
