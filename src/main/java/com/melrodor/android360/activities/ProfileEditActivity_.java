/*
 * Subclass of ProfileEditActivity that reroutes its overridable methods rather than running them
 * inline. View-updating calls are posted to a Handler on the main Looper, while loading, uploading
 * and account calls are wrapped in org.a.a.c_2 tasks handed to org.a.a.a_2.a; in both cases the
 * superclass method does the real work. onCreate assigns tmApi and passes the activity to c_2.a
 * before the superclass runs. Each setContentView overload then hands the activity to
 * onViewChangedNotifier_, and onViewChanged wires views found by id to the superclass click
 * handlers. IntentBuilder_ holds the Context, or the Fragment and its activity, used to start the
 * screen.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Connections;
import com.alriza.api.models.User;
import com.alriza.api.models.UserPublicProfile;
import com.melrodor.android360.api.TmApiClient_;

import org.a.a.b.a_2;
import org.a.a.b.b_2;
import org.a.a.b.c_2;
import org.a.a.e;

public final class ProfileEditActivity_
    extends ProfileEditActivity
    implements a_2, b_2
{

    /**
     * Made once per activity. onCreate passes it to the static c_2.a for the span of init_ and
     * super.onCreate, and each setContentView overload hands this activity to it.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main Looper, so a Runnable posted from any thread runs on the main thread,
     * queued behind work already there. Even a call made on the main thread is deferred rather
     * than run inline.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Called from onCreate before super.onCreate, so tmApi is already set when the superclass
     * onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        // Runs while onViewChangedNotifier_ is the value onCreate passed to c_2.a, so this call
        // happens with that instance in place.
        c_2.a((b_2) this);
        // Obtained through TmApiClient_.getInstance_ with this activity as the context argument.
        tmApi = TmApiClient_.getInstance_(this);
    }

    /**
     * Entry point for launching from a plain Context; the builder keeps that context and no
     * fragment.
     */
    public static ProfileEditActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileEditActivity_.IntentBuilder_(context);
    }

    /**
     * Variant for a support Fragment. The builder takes its context from fragment.getActivity(),
     * so the fragment should be attached when this is called.
     */
    public static ProfileEditActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProfileEditActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Posts the superclass call to the main thread and returns at once, so the dialog is still
     * open when this method returns. The same posting pattern recurs in the show, hide and
     * updateUi methods below.
     */
    @Override
    public void cancelDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches ProfileEditActivity's own version. A plain
                // cancelDialog() here would re-enter this override and keep posting itself.
                ProfileEditActivity_ .super.cancelDialog();
            }

        }
        );
    }

    /**
     * Does not call the superclass directly. It builds an org.a.a.c_2 task whose execute makes the
     * call and hands that task to org.a.a.a_2.a, so when the download runs is decided by that
     * method.
     */
    @Override
    public void downloadImage(String downloadUrl) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            @Override
            public void execute() {
                // Any Throwable from the superclass, checked or unchecked, is caught here and
                // passed, with the current thread, to the default uncaught exception handler
                // instead of escaping execute. Each task below repeats this guard.
                try {
                    ProfileEditActivity_ .super.downloadImage(downloadUrl);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void downloadUri(Uri uri) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProfileEditActivity_ .super.downloadUri(uri);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Uses the same task wrapping as downloadImage. If the superclass passes its result to
     * updateUiWithConnections, that call is in turn posted to the main thread by the override
     * below.
     */
    @Override
    public void getConnections() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProfileEditActivity_ .super.getConnections();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getUser(long userId) {
        // userId is a primitive captured by the task, so the value seen inside execute is the one
        // passed at call time.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProfileEditActivity_ .super.getUser(userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void hideProgress() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.hideProgress();
            }

        }
        );
    }

    @Override
    public void hideSaveProgress() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.hideSaveProgress();
            }

        }
        );
    }

    /**
     * The Bitmap reference is captured, not copied, so the caller should leave the bitmap intact
     * until the task has run.
     */
    @Override
    public void initiatePicUpload(final Bitmap bitmap) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProfileEditActivity_ .super.initiatePicUpload(bitmap);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Unlike the upload and download methods, this one is posted to the main thread, so photoUrl
     * is handled there.
     */
    @Override
    public void loadProfileThumb(final String photoUrl) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.loadProfileThumb(photoUrl);
            }

        }
        );
    }

    /**
     * The value returned by c_2.a(onViewChangedNotifier_) is kept and passed back to c_2.a after
     * super.onCreate, bracketing init_ and the superclass onCreate. Calling init_ first is what
     * lets tmApi exist during the superclass setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    /**
     * When e.a() is below 5 and the back key goes down with repeat count 0, onBackPressed is
     * called here; repeats from a held key (count 1, 2, ...) are ignored. In every case the event
     * still goes on to super.onKeyDown, whose result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (e.a() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up six views by resource id through hasViews and gives each a click listener that
     * calls the matching onClick method. A null lookup, as when the current layout lacks that id,
     * skips only that one listener. Calling this again replaces the earlier listeners, since a
     * view keeps one click listener.
     */
    @Override
    public void onViewChanged(a_2 hasViews) {
        View changeProfilePhoto = hasViews.findViewById(2131689779);
        if (changeProfilePhoto != null) {
            changeProfilePhoto.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickChangeProfileThumb();
                }

            }
            );
        }
        View btnSave = hasViews.findViewById(2131689603);
        if (btnSave != null) {
            btnSave.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickSave();
                }

            }
            );
        }
        View forgotPassword = hasViews.findViewById(2131689791);
        if (forgotPassword != null) {
            forgotPassword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickForgotPassword();
                }

            }
            );
        }
        View btnFacebook = hasViews.findViewById(2131689610);
        if (btnFacebook != null) {
            btnFacebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickFacebook();
                }

            }
            );
        }
        View connections = hasViews.findViewById(2131689612);
        if (connections != null) {
            connections.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickConnections();
                }

            }
            );
        }
        View newsletter = hasViews.findViewById(2131689782);
        if (newsletter != null) {
            newsletter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickNewsLetter();
                }

            }
            );
        }
    }

    /**
     * Posted to the main thread, so message is handled there after this method returns.
     */
    @Override
    public void openTranslate(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.openTranslate(message);
            }

        }
        );
    }

    /**
     * All four values are captured as they are at call time. Because val is a primitive long,
     * later changes in the caller cannot affect what the task sends.
     */
    @Override
    public void sendEvent(final String category, final String action, final String label, final long val) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProfileEditActivity_ .super.sendEvent(category, action, label, val);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendForgotPasswordEmail() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProfileEditActivity_ .super.sendForgotPasswordEmail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Content is set first so the views exist before onViewChangedNotifier_ receives this
     * activity, since onViewChanged finds views by id. All three overloads follow this order, so
     * any way of setting content leads to the same step.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a((a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a((a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a((a_2) this);
    }

    /**
     * The flag is applied on the main thread later. Two quick calls take effect in the order they
     * were posted, so the last call wins.
     */
    @Override
    public void setForgotButtonEnabled(final boolean enable) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.setForgotButtonEnabled(enable);
            }

        }
        );
    }

    @Override
    public void showProfilePicUpdateText() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.showProfilePicUpdateText();
            }

        }
        );
    }

    @Override
    public void showProgress() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.showProgress();
            }

        }
        );
    }

    @Override
    public void showResetErrorMessage() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.showResetErrorMessage();
            }

        }
        );
    }

    @Override
    public void showResetSuccessMessage() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.showResetSuccessMessage();
            }

        }
        );
    }

    @Override
    public void showSaveProgress() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.showSaveProgress();
            }

        }
        );
    }

    @Override
    public void showAlriZaToast(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.showAlriZaToast(message);
            }

        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.showAlriZaToastTop(message);
            }

        }
        );
    }

    @Override
    public void showUsernameError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.showUsernameError();
            }

        }
        );
    }

    /**
     * Posted to the main thread like the UI methods rather than wrapped in a task, so the
     * superclass call runs on the main thread.
     */
    @Override
    public void startProfilePicUploadService(final String picUrl) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.startProfilePicUploadService(picUrl);
            }

        }
        );
    }

    @Override
    public void updateProfileThumbBitmapAfterUpload() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.updateProfileThumbBitmapAfterUpload();
            }

        }
        );
    }

    /**
     * Sends the profile through the task wrapper. The screen refresh is a separate method,
     * updateUiAfterPublicProfileChange, which is posted to the main thread.
     */
    @Override
    public void updatePublicProfile(final UserPublicProfile profile) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProfileEditActivity_ .super.updatePublicProfile(profile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateUiAfterPublicProfileChange(final UserPublicProfile profile) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.updateUiAfterPublicProfileChange(profile);
            }

        }
        );
    }

    @Override
    public void updateUiWithConnections(final Connections connects) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.updateUiWithConnections(connects);
            }

        }
        );
    }

    /**
     * The five strings are passed to the superclass in the same order. They are effectively final,
     * which lets the anonymous task capture them.
     */
    @Override
    public void updateUserFacebookConnection(String id, String token, String firstName, String lastName, String email) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProfileEditActivity_ .super.updateUserFacebookConnection(id, token, firstName, lastName, email);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The User reference captured here is the one read when the Runnable runs, so changes made to
     * that object in between are visible to the superclass call.
     */
    @Override
    public void updateUserUi(final User user) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileEditActivity_ .super.updateUserUi(user);
            }

        }
        );
    }

    /**
     * Holds the launch source, set by one of the two constructors: fragmentSupport_ is null for a
     * Context source and set for a fragment source, and context_ comes from the caller or from the
     * fragment's activity.
     */
    public static class IntentBuilder_ {

        private final Context context_;
        private final Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            context_ = context;
            fragmentSupport_ = null;
        }

        /**
         * context_ is whatever getActivity() returns at construction and is not refreshed if the
         * fragment attaches later.
         */
        public IntentBuilder_(Fragment fragment) {
            context_ = fragment.getActivity();
            fragmentSupport_ = fragment;
        }

    }

}
