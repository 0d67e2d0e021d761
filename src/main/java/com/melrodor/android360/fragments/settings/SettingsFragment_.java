/*
 * Extends SettingsFragment. getPermissions and updatePermissions are handed to org.a.a.a_2.a as
 * tasks, and updateUiWithPermissions is posted to the main thread. The fetch and the UI update
 * therefore leave the caller's thread along separate paths. The view returned by onCreateView is
 * kept so that findViewById can search it. onViewChangedNotifier_ is swapped in during onCreate
 * and fired after onViewCreated.
 */
package com.melrodor.android360.fragments.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Permissions;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class SettingsFragment_
    extends SettingsFragment
    implements a_2
{

    private final c_2 onViewChangedNotifier_ = new c_2();
    private View contentView_;
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread calls
     * updateUiWithPermissions.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static SettingsFragment_$FragmentBuilder_ builder() {
        return new SettingsFragment_$FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
    }

    public View findViewById(int id) {
        // Returns null before onCreateView has stored a view and after onDestroyView has cleared
        // it.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    public void getPermissions() {
        // The task wraps the superclass call; this method returns without waiting for it.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    SettingsFragment_.super.getPermissions();
                } catch (Throwable e) {
                    // A failure in the superclass call goes to the default uncaught-exception
                    // handler instead of being lost inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by c_2.a is restored after super.onCreate, so the swap covers only
        // init_ and the superclass onCreate.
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
        // Cleared before super.onDestroyView so that findViewById returns null once the view is
        // gone.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has set up the view, passing this fragment, whose findViewById
        // now searches the stored view.
        onViewChangedNotifier_.a(this);
    }

    public void updatePermissions() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    SettingsFragment_.super.updatePermissions();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * permissions is final so the Runnable can capture it; the superclass method runs later on the
     * main thread, not before this returns.
     */
    public void updateUiWithPermissions(final Permissions permissions) {
        handler_.post(new Runnable() {


            public void run() {
                SettingsFragment_.super.updateUiWithPermissions(permissions);
            }

        }
        );
    }

}
