/*
 * Extends FollowersFragment to change where its methods run. The five UI-update overrides post the
 * parent's method to a main-looper Handler. getConnections and getOldConnections instead wrap the
 * parent call in a task passed to org.a.a.a_2.a, routing any Throwable to the default uncaught
 * exception handler. The view returned by the parent's onCreateView is kept so findViewById can
 * search it, and it is dropped in onDestroyView. The c_2 notifier is passed to c_2.a around
 * onCreate and called with this fragment once the view exists.
 */
package com.melrodor.android360.fragments.connections;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Connection;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class FollowersFragment_
    extends FollowersFragment
    implements a_2
{

    /**
     * Final, so the c_2.a call in onCreate and the call in onViewCreated use the same object.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main looper, so posted runnables run on the main thread no matter which thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Null before onCreateView and after onDestroyView, and findViewById returns null during those
     * periods.
     */
    private View contentView_;

    public static FollowersFragment_$FragmentBuilder_ builder() {
        return new FollowersFragment_$FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value c_2.a returns is kept and handed back to c_2.a after super.onCreate, so the
        // swap spans only init_ and the parent's onCreate.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown, so findViewById returns null from this point on.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, when contentView_ is already set from
        // onCreateView.
        onViewChangedNotifier_.a(this);
    }

    private void init_(Bundle savedInstanceState) {
    }

    /**
     * Searches only this fragment's own view tree. For example, a lookup made before onCreateView
     * returns null instead of throwing.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void finishListRefresh(final ArrayList<Connection> connections, final boolean refresh) {
        // post always queues the work, so the parent's finishListRefresh runs later even when the
        // caller is already on the main thread.
        handler_.post(new Runnable() {

                    @Override
                    public void run() {
                        FollowersFragment_.super.finishListRefresh(connections, refresh);
                    }

                }
        );
    }

    @Override
    public void getConnections() {
        // The parent's getConnections runs inside the task's execute. Any Throwable from it goes
        // to the default uncaught exception handler instead of propagating.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    FollowersFragment_.super.getConnections();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getOldConnections() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    FollowersFragment_.super.getOldConnections();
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
                        FollowersFragment_.super.setEmptyLoadingView();
                    }

                }
        );
    }

    @Override
    public void setEmptyNoNetwork() {
        handler_.post(new Runnable() {

                    @Override
                    public void run() {
                        FollowersFragment_.super.setEmptyNoNetwork();
                    }

                }
        );
    }

    @Override
    public void setLoadingVisible(final boolean visible) {
        // visible is captured as a final parameter, so the queued runnable applies the value from
        // the time of the call.
        handler_.post(new Runnable() {

                    @Override
                    public void run() {
                        FollowersFragment_.super.setLoadingVisible(visible);
                    }

                }
        );
    }

    @Override
    public void showNoConnectionsView() {
        handler_.post(new Runnable() {

                    @Override
                    public void run() {
                        FollowersFragment_.super.showNoConnectionsView();
                    }

                }
        );
    }

}
