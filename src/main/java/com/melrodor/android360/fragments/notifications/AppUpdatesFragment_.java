/*
 * Extends AppUpdatesFragment so that getAppUpdates runs its superclass body through
 * AndroidAnnotations' BackgroundExecutor. Meanwhile setEmptyLoadingView, showFailedView and
 * updateUi are posted to a main-looper Handler, so they can be called from the worker thread and
 * still reach the superclass on the main thread. The root view from onCreateView is kept until
 * onDestroyView so findViewById can resolve against it.
 */
package com.melrodor.android360.fragments.notifications;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AppUpdate;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppUpdatesFragment_
    extends AppUpdatesFragment
    implements HasViews
{

    /**
     * Holds the view from onCreateView until onDestroyView; findViewById relies on it being null
     * outside that window.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    // Runs UI updates on the main thread
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static AppUpdatesFragment_$FragmentBuilder_ builder() {
        return new AppUpdatesFragment_$FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void getAppUpdates() {
        // Loads the updates on a background thread
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                // Any Throwable from the superclass load is passed to the default uncaught
                // exception handler, together with the worker thread it happened on.
                try {
                    AppUpdatesFragment_.super.getAppUpdates();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value from OnViewChangedNotifier.replaceNotifier is restored after super.onCreate, so
        // this fragment's notifier is in place only during creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // notifyViewChanged is called only after super.onViewCreated, and contentView_ was already
        // set in onCreateView, so findViewById works for whatever is notified.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setEmptyLoadingView() {
        this.handler_.post(new Runnable() {


            public void run() {
                AppUpdatesFragment_.super.setEmptyLoadingView();
            }

        }
        );
    }

    @Override
    public void showFailedView() {
        this.handler_.post(new Runnable() {


            public void run() {
                AppUpdatesFragment_.super.showFailedView();
            }

        }
        );
    }

    @Override
    public void updateUi(final ArrayList<AppUpdate> appUpdates) {
        // The Runnable captures the ArrayList reference, so the superclass later receives the same
        // list object on the main thread rather than a copy taken at call time.
        this.handler_.post(new Runnable() {


            public void run() {
                AppUpdatesFragment_.super.updateUi(appUpdates);
            }

        }
        );
    }

}
