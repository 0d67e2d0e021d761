/*
 * Extends SignupDialogFragment so that onCreate sets tmApi from the host activity before the base
 * onCreate runs. The inflated view is kept for findViewById from onCreateView until onDestroyView.
 * checkEmailLogin and sendForgotPasswordEmail hand the base method to org.a.a.a_2.a instead of
 * calling it directly. The four show methods post the base method to a main-looper Handler, so
 * they return before the base code runs.
 */
package com.melrodor.android360.fragments.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrodor.android360.api.TmApiClient_;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class SignupDialogFragment_
    extends SignupDialogFragment
    implements a_2
{

    private final c_2 onViewChangedNotifier_ = new c_2();
    private View contentView_;
    /**
     * Bound to the main looper when the fragment is constructed, so runnables posted from any
     * thread run on the main thread in the order they were posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static SignupDialogFragment_$FragmentBuilder_ builder() {
        return new SignupDialogFragment_$FragmentBuilder_();
    }

    public SignupDialogFragment_ () {
    }

    public View findViewById(int id) {
        // contentView_ is set only from onCreateView until onDestroyView, so a lookup outside that
        // span returns null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's notifier current while injecting, then restore the previous one
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // init_ runs first so tmApi is already set if the base onCreate reads it. getActivity() is
        // non-null here because a fragment is attached before onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public void onDestroyView() {
        // Cleared before the base teardown, so findViewById returns null during
        // super.onDestroyView and after it.
        contentView_ = null;
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a(this);
    }

    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(getActivity());
    }

    // Runs the base implementation as a background task
    public void checkEmailLogin() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    // The qualified super reaches the base method; a plain checkEmailLogin() here
                    // would hit this override and queue itself again without end.
                    SignupDialogFragment_.super.checkEmailLogin();
                } catch (Throwable e) {
                    // Any error, checked or not, goes to the default uncaught-exception handler
                    // with the current thread instead of escaping execute.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    // Runs the base implementation as a background task
    public void sendForgotPasswordEmail() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    SignupDialogFragment_.super.sendForgotPasswordEmail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    // UI updates below are posted to the main thread
    public void showPasswordError() {
        handler_.post(new Runnable() {


            public void run() {
                SignupDialogFragment_.super.showPasswordError();
            }

        });
    }

    public void showProgress(final boolean show) {
        handler_.post(new Runnable() {


            public void run() {
                // show is final so the runnable can capture it. For example, showProgress(true)
                // followed by showProgress(false) reach the base method in that order.
                SignupDialogFragment_.super.showProgress(show);
            }

        });
    }

    public void showResetErrorMessage() {
        handler_.post(new Runnable() {


            public void run() {
                SignupDialogFragment_.super.showResetErrorMessage();
            }

        });
    }

    public void showResetSuccessMessage() {
        handler_.post(new Runnable() {


            public void run() {
                SignupDialogFragment_.super.showResetSuccessMessage();
            }

        });
    }

}
