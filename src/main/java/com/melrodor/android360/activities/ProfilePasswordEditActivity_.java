/*
 * Extends ProfilePasswordEditActivity to wire up views, the API client and threading around the
 * parent's logic. During onCreate a private view-changed notifier is installed, this activity
 * registers with it, and each later setContentView call fires it so that onViewChanged can attach
 * the button click handlers. Methods that update the screen are re-posted to the main looper
 * through handler_. sendEvent, updatePassword and sendForgotPasswordEmail run inside
 * BackgroundExecutor tasks. IntentBuilder_ builds the launch intent from either a Context or a
 * Fragment.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;

public final class ProfilePasswordEditActivity_
    extends ProfilePasswordEditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the installed notifier, and tells them when the
     * content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so a Runnable posted from any thread runs on the main thread,
     * after the posting call has already returned.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous value returned by OnViewChangedNotifier.replaceNotifier is restored after
        // super.onCreate, so the swap lasts only for this activity's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the listener and tmApi are in place before any
        // parent code runs. If the parent sets its content view inside onCreate, the resulting
        // notification reaches this activity only because it registered first.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // The static register call adds the listener to whichever notifier is installed at that
        // moment, which onCreate has just set to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // Assigns the inherited tmApi field before the parent's onCreate runs.
        tmApi = TmApiClient_.getInstance_(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is forwarded to onBackPressed only when SdkVersionHelper.getSdkInt() is below 5, and only on the
        // first press, not on key repeats. super.onKeyDown still runs in every case.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Each setContentView overload calls super first so the new views exist when onViewChanged
        // looks them up. Notifying first would make findViewById return null and leave the buttons
        // without handlers.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    /**
     * Static entry points that callers chain into an IntentBuilder_ to start this activity.
     */
    public static ProfilePasswordEditActivity_ .IntentBuilder_ intent(Context context) {
        return new ProfilePasswordEditActivity_ .IntentBuilder_(context);
    }

    public static ProfilePasswordEditActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ProfilePasswordEditActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout gives null and is skipped, so a layout without either
        // button does not fail here. Setting the content view again replaces the click listeners
        // instead of adding a second set.
        View _original_tp_view_ZipButton = hasViews.findViewById(R.id.tp_view_ZipButton);
        if (_original_tp_view_ZipButton!= null) {
            _original_tp_view_ZipButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilePasswordEditActivity_.this.save();
                }

            });
        }
        View _original_forgotPasswordButton = hasViews.findViewById(R.id.forgotPasswordButton);
        if (_original_forgotPasswordButton!= null) {
            _original_forgotPasswordButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilePasswordEditActivity_.this.onClickForgotPassword();
                }

            });
        }
    }

    @Override
    public void openTranslate(final String text) {
        // post returns at once and the parent's openTranslate runs later on the main thread. This
        // holds even when the caller is already on the main thread, so the effect is always
        // deferred.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfilePasswordEditActivity_.super.openTranslate(text);
            }

        });
    }

    @Override
    public void showAlriZaToastTop(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfilePasswordEditActivity_.super.showAlriZaToastTop(text);
            }

        });
    }

    @Override
    public void showAlriZaToast(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfilePasswordEditActivity_.super.showAlriZaToast(text);
            }

        });
    }

    @Override
    public void showUpdateSuccessMessage() {
        // Same pattern as above: the parent's version runs on the main thread, so background tasks
        // can call these display methods directly.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfilePasswordEditActivity_.super.showUpdateSuccessMessage();
            }

        });
    }

    @Override
    public void hideSaveProgress() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfilePasswordEditActivity_.super.hideSaveProgress();
            }

        });
    }

    @Override
    public void showResetSuccessMessage() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfilePasswordEditActivity_.super.showResetSuccessMessage();
            }

        });
    }

    @Override
    public void showSaveProgress() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfilePasswordEditActivity_.super.showSaveProgress();
            }

        });
    }

    @Override
    public void showUpdateErrorMessage() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfilePasswordEditActivity_.super.showUpdateErrorMessage();
            }

        });
    }

    @Override
    public void showResetErrorMessage() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfilePasswordEditActivity_.super.showResetErrorMessage();
            }

        });
    }

    @Override
    public void setForgotButtonEnabled(final boolean enabled) {
        // The flag is captured as a final so the value passed in is the one applied when the
        // Runnable runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfilePasswordEditActivity_.super.setForgotButtonEnabled(enabled);
            }

        });
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // The parent method runs inside a task handed to BackgroundExecutor.execute instead of on the
        // caller's thread.
        BackgroundExecutor.execute((new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfilePasswordEditActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    // Any Throwable from the parent method is passed to the process-wide default
                    // uncaught exception handler, with the worker thread given as the thread that
                    // failed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }));
    }

    @Override
    public void updatePassword(final String currentPassword, final String newPassword) {
        // Both passwords are captured as finals for the task. The caller returns before the update
        // finishes, so any reaction to the result has to come from later calls made by the parent
        // method.
        BackgroundExecutor.execute((new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfilePasswordEditActivity_.super.updatePassword(currentPassword, newPassword);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }));
    }

    @Override
    public void sendForgotPasswordEmail() {
        // Runs the parent method on a background task. It takes no arguments, so nothing has to be
        // captured for it.
        BackgroundExecutor.execute((new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfilePasswordEditActivity_.super.sendForgotPasswordEmail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }));
    }

    /**
     * Builds the Intent that targets this activity and launches it, optionally for a result.
     */
    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder<ProfilePasswordEditActivity_ .IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor and null when the builder comes from a Context.
         * startForResult checks this to choose how to launch.
         */
        private androidx.fragment.app.Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, ProfilePasswordEditActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment's host activity is used as the context of the intent.
            super(fragment.getActivity(), ProfilePasswordEditActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // With a fragment, the fragment starts the activity, so it receives the result through
            // its own activity-result path. Otherwise an Activity context launches through
            // ActivityCompat along with lastOptions.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so the activity
                    // is started plainly and requestCode is dropped.
                    context.startActivity(intent);
                }
            }
        }

    }

}
