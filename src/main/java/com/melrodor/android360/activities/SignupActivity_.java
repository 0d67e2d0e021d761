/*
 * Subclasses SignupActivity so that most of its methods are not run directly. UI-facing calls are
 * posted to a Handler on the main Looper. Network or account calls are wrapped in an org.a.a.c_2
 * task handed to org.a.a.a_2.a, whose execute calls the superclass method and forwards any
 * Throwable to the default uncaught exception handler. onCreate fills tmApi and tmApiDebug before
 * the superclass onCreate runs. Each setContentView overload passes the activity to
 * onViewChangedNotifier_ once the layout is set, and onViewChanged binds the terms-of-service
 * click to showPrivacyPolicy.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;

import java.util.ArrayList;

/**
 * Implementing a_2 lets the activity be passed to the notifier in setContentView; implementing b_2
 * lets init_ pass it to c_2.a.
 */
public final class SignupActivity_
    extends SignupActivity
    implements org.a.a.b.a_2, org.a.a.b.b_2
{

    /**
     * Owned by this activity and handed to c_2.a in onCreate; each setContentView overload calls
     * its a method with the activity after the new content view exists.
     */
    private final org.a.a.b.c_2 onViewChangedNotifier_ = new org.a.a.b.c_2();
    /**
     * Bound to the main Looper, so each posted Runnable runs on the UI thread, and always on a
     * later pass of the queue, even when the caller is already on the UI thread.
     */
    Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Called from onCreate before super.onCreate, so tmApiDebug and tmApi are already set when the
     * superclass onCreate runs; both come from getInstance_ with this activity as the Context.
     */
    private void init_(Bundle savedInstanceState) {
        org.a.a.b.c_2.a(((org.a.a.b.b_2) this));
        tmApiDebug = com.melrodor.android360.api.TmApiDebugClient_.getInstance_(this);
        tmApi = com.melrodor.android360.api.TmApiClient_.getInstance_(this);
    }

    /**
     * Both intent overloads only wrap their argument in a new IntentBuilder_; nothing starts until
     * the builder is used.
     */
    public static SignupActivity_.IntentBuilder_ intent(Context context) {
        return new SignupActivity_.IntentBuilder_(context);
    }

    public static SignupActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new SignupActivity_.IntentBuilder_(fragment);
    }

    /**
     * Returns at once, and the superclass fadeInList runs later on the UI thread, so its effects
     * are not visible to the caller on return.
     */
    public void fadeInList() {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.fadeInList();
            }

        });
    }

    public void fadeOutList() {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.fadeOutList();
            }

        });
    }

    /**
     * Does not call the superclass itself: the work is wrapped in a c_2 task passed to a_2.a, and
     * execute calls super.fbLogin with the captured token. Any Throwable is caught and given to
     * the default uncaught exception handler with the current thread, so failures never reach this
     * caller as exceptions.
     */
    public void fbLogin(final String accessToken) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    SignupActivity_.super.fbLogin(accessToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void fetchGravatars() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    SignupActivity_.super.fetchGravatars();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getOfflinePhotos() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    SignupActivity_.super.getOfflinePhotos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Paired with makeSignupInactive; both go through the same main-looper queue, so calls made in
     * order from one thread reach the superclass in that order.
     */
    public void makeSignupActive() {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.makeSignupActive();
            }

        });
    }

    public void makeSignupInactive() {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.makeSignupInactive();
            }

        });
    }

    public void notifyAdapterDatasetChanged() {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.notifyAdapterDatasetChanged();
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes this activity's notifier to c_2.a and keeps the returned value, which is passed
        // back after super.onCreate, so the swap covers exactly init_ and the superclass onCreate.
        org.a.a.b.c_2 previousNotifier = org.a.a.b.c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.b.c_2.a(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when e.a() is below 5 and this is the first key-down: a held
        // Back key reporting repeat count 1, 2 and so on is skipped. The event still goes to
        // super.onKeyDown, whose result is returned.
        if ((org.a.a.e.a() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(0 == event.getRepeatCount())) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(org.a.a.b.a_2 hasViews) {
        // findViewById returns null when the current layout has no terms_of_service view; the
        // listener is then simply not set.
        View view_instance_1 = hasViews.findViewById(R.id.terms_of_service);
        if (view_instance_1 != null) {
            view_instance_1.setOnClickListener(new View.OnClickListener() {


                public void onClick(View v) {
                    showPrivacyPolicy();
                }

            });
        }
    }

    /**
     * email and isGplus are final so the task can capture them; they reach the superclass
     * unchanged when execute runs.
     */
    public void oneClickLoginUsingEmail(final String email, final boolean isGplus) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    SignupActivity_.super.oneClickLoginUsingEmail(email, isGplus);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void openTranslate(final String text) {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.openTranslate(text);
            }

        });
    }

    /**
     * The analytics object is captured by reference, so changes made to it before execute runs are
     * seen by the superclass call.
     */
    public void postAnalytics(final AppAnalytics analytics) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    SignupActivity_.super.postAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void registerDeviceWithGcm() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    SignupActivity_.super.registerDeviceWithGcm();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void sendEvent(final String category, final String action, final String label, final long value) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    SignupActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies only after super.setContentView, so lookups in onViewChanged see the new view
        // tree; the other two overloads keep the same order.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a(((org.a.a.b.a_2) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a(((org.a.a.b.a_2) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a(((org.a.a.b.a_2) this));
    }

    /**
     * The list is captured by reference and read later on the UI thread, so changes the caller
     * makes before the posted Runnable runs are what the superclass sees.
     */
    public void setEmails(final ArrayList<String> emails) {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.setEmails(emails);
            }

        });
    }

    public void showCaptureButton() {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.showCaptureButton();
            }

        });
    }

    public void showOfflineCapture() {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.showOfflineCapture();
            }

        });
    }

    public void showPostSignup() {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.showPostSignup();
            }

        });
    }

    public void showStream() {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.showStream();
            }

        });
    }

    /**
     * The posted Runnable posts a second one, so the superclass toast runs only after two passes
     * through the main queue, unlike showAlriZaToastTop, which posts once.
     */
    public void showAlriZaToast(final String text) {
        handler_.post(new Runnable() {


            public void run() {
                handler_.post(new Runnable() {


                    public void run() {
                        SignupActivity_.super.showAlriZaToast(text);
                    }

                });
            }

        });
    }

    public void showAlriZaToastTop(final String text) {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.showAlriZaToastTop(text);
            }

        });
    }

    /**
     * Same single post as the one-argument overload, with alert passed through unchanged.
     */
    public void showAlriZaToastTop(final String text, final boolean alert) {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.showAlriZaToastTop(text, alert);
            }

        });
    }

    public void showUsernameDialog() {
        handler_.post(new Runnable() {


            public void run() {
                SignupActivity_.super.showUsernameDialog();
            }

        });
    }

    /**
     * regId, user_id and access_token are captured as given and passed unchanged;
     * updateGcmRegIdEmpty below uses the same task wrapping with no arguments.
     */
    public void updateGcmRegId(final String regId, final long user_id, final String access_token) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    SignupActivity_.super.updateGcmRegId(regId, user_id, access_token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void updateGcmRegIdEmpty() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    SignupActivity_.super.updateGcmRegIdEmpty();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
