/*
 * Subclass of NewsFragment that routes the parent's methods through other execution paths.
 * getNotifications, getOldNotifications and markAllAsRead each wrap the parent call in a c_2 task
 * handed to a_2.a. The view-changing methods are posted to a main-looper Handler so they run on
 * the UI thread. The view returned by onCreateView is kept until onDestroyView, and findViewById
 * searches it.
 */
package com.melrodor.android360.fragments.notifications;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Notification;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class NewsFragment_
    extends NewsFragment
    implements a_2
{

    /**
     * Null before onCreateView and after onDestroyView, so findViewById returns null in those
     * windows.
     */
    private View contentView_;
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public NewsFragment_() {
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public void getNotifications() {
        // The parent call runs only when the task's execute method is invoked, not directly in
        // this method.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            public void execute() {
                try {
                    // NewsFragment_.super reaches NewsFragment's version; a plain call would hit
                    // this override and wrap it again.
                    NewsFragment_.super.getNotifications();
                } catch (Throwable e) {
                    // Throwables are passed to the default uncaught-exception handler instead of
                    // escaping execute.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void getOldNotifications() {
        // Wrapped the same way as getNotifications.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            public void execute() {
                try {
                    NewsFragment_.super.getOldNotifications();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void markAllAsRead() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            public void execute() {
                try {
                    NewsFragment_.super.markAllAsRead();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void onCreate(Bundle savedInstanceState) {
        // Keeps the value c_2.a returns for this fragment's notifier and passes it back to c_2.a
        // once super.onCreate finishes.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // Runs before the parent's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    /**
     * Takes the saved state but does nothing with it.
     */
    private void init_(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public void onDestroyView() {
        // Cleared before the parent tears down, so later findViewById calls return null.
        contentView_ = null;
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.a(this);
    }

    public void setEmptyLoadingView() {
        // Posting defers the call even from the main thread, so the view may not have changed when
        // this returns.
        handler_.post(new Runnable() {

            public void run() {
                NewsFragment_.super.setEmptyLoadingView();
            }

        });
    }

    public void setEmptyNoNetwork() {
        handler_.post(new Runnable() {

            public void run() {
                NewsFragment_.super.setEmptyNoNetwork();
            }

        });
    }

    /**
     * Final so the runnable can capture the value.
     */
    public void setLoadingVisible(final boolean loadingVisible) {
        handler_.post(new Runnable() {

            public void run() {
                NewsFragment_.super.setLoadingVisible(loadingVisible);
            }

        });
    }

    public void showNoNotificationsView() {
        handler_.post(new Runnable() {

            public void run() {
                NewsFragment_.super.showNoNotificationsView();
            }

        });
    }

    public void updateStoredNotificationCount(final int storedCount) {
        handler_.post(new Runnable() {

            public void run() {
                NewsFragment_.super.updateStoredNotificationCount(storedCount);
            }

        });
    }

    public void updateUi(final ArrayList<Notification> notifications, final boolean newNotifications) {
        handler_.post(new Runnable() {

            public void run() {
                // The list is captured by reference, so changes made before the runnable runs are
                // seen by the parent.
                NewsFragment_.super.updateUi(notifications, newNotifications);
            }

        });
    }

    /**
     * Each call returns a new builder; its build() gives a NewsFragment_ with the arguments set.
     */
    public static NewsFragment_$FragmentBuilder_ builder() {
        return new NewsFragment_$FragmentBuilder_();
    }

}
