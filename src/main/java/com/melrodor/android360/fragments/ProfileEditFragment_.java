/*
 * Subclass of ProfileEditFragment that wires up its views, injects API clients and moves its
 * methods onto the right threads. During onCreate it installs its own view-change notifier, so the
 * listener registration in init_ lands there. It then restores whatever notifier was active
 * before. onCreateView keeps the root view, and onViewCreated fires the notifier; onViewChanged
 * then looks up views through that root and binds click listeners. Most overrides return at once
 * and run the superclass method later, either posted to the main-thread Handler or queued on
 * BackgroundExecutor. The nested builder creates an instance and attaches its argument Bundle.
 */
package com.melrodor.android360.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.alriza.api.models.Connections;
import com.alriza.api.models.User;
import com.alriza.api.models.UserPublicProfile;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileEditFragment_
    extends ProfileEditFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by the superclass's onCreateView; it stays null until that call, and
     * every view lookup in this class goes through it.
     */
    private View contentView_;
    /**
     * Per-instance notifier; it only collects this fragment's registration because onCreate makes
     * it the active notifier while init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main Looper, so every Runnable posted here runs on the UI thread whatever
     * thread posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Creates a builder for the {@link ProfileEditFragment} fragment.
     * 
     */
    public static ProfileEditFragment_ .FragmentBuilder_ builder() {
        // Each call returns a fresh builder, so arguments set on one builder never leak into
        // another fragment.
        return new ProfileEditFragment_ .FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView has stored the root, or if the superclass returned no view, every
        // lookup yields null rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that is active at this moment, which is
        // onViewChangedNotifier_ because onCreate swapped it in just before calling here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both clients are obtained from getActivity(), so init_ must run while the fragment is
        // attached; onCreate satisfies that.
        tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
        tmApi = TmApiClient_.getInstance_(getActivity());
        tmApi = TmApiClient_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previously active notifier, so it can be put back once this
        // fragment's setup is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so tmApi and tmApiDebug are already set when the
        // superclass's onCreate executes.
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations elsewhere from being routed to
        // this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Storing the view before returning it matters because onViewCreated comes after this and
        // triggers lookups through findViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The superclass runs first, then onViewChanged is invoked on this instance so the click
        // listeners are bound to the freshly created views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void checkWritePermissions(final Session session) {
        // Posting means the caller never runs the permission check itself: the call returns
        // immediately, and the superclass method runs on the next main-loop turn, even when called
        // from the UI thread already. The other Handler-based overrides below follow the same
        // pattern.
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.checkWritePermissions(session);
            }
        });
    }

    @Override
    public void setForgotButtonEnabled(final boolean enable) {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.setForgotButtonEnabled(enable);
            }
        });
    }

    @Override
    public void showUsernameError() {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.showUsernameError();
            }
        });
    }

    @Override
    public void sendForgotPasswordEmail() {
        // The network-side work runs off the UI thread, and the method returns before it finishes.
        // Results have to come back through the Handler-posted overrides such as
        // showResetSuccessMessage or showResetErrorMessage.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ProfileEditFragment_.super.sendForgotPasswordEmail();
                } catch (Throwable e) {
                    // Any failure in the background task, including an Error, is passed to the
                    // process's default uncaught-exception handler instead of dying silently
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showResetErrorMessage() {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.showResetErrorMessage();
            }
        });
    }

    @Override
    public void showResetSuccessMessage() {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.showResetSuccessMessage();
            }
        });
    }

    @Override
    public void cancelDialog() {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.cancelDialog();
            }
        });
    }

    @Override
    public void updateUiWithConnections(final Connections connections) {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.updateUiWithConnections(connections);
            }
        });
    }

    @Override
    public void checkReadPermissions(final Session session) {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.checkReadPermissions(session);
            }
        });
    }

    @Override
    public void initiatePicUpload(final Bitmap bmap) {
        // The bitmap is captured by reference and used later on a worker thread, so callers should
        // not change or recycle it after this call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ProfileEditFragment_.super.initiatePicUpload(bmap);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getUser(final long uid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ProfileEditFragment_.super.getUser(uid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateProfileThumbBitmapAfterUpload() {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.updateProfileThumbBitmapAfterUpload();
            }
        });
    }

    @Override
    public void fetchMe(final Session session) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ProfileEditFragment_.super.fetchMe(session);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateUserUi(final User me) {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.updateUserUi(me);
            }
        });
    }

    @Override
    public void showAlriZaToast(final String msg) {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.showAlriZaToast(msg);
            }
        });
    }

    @Override
    public void loadProfileThumb(final String url) {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.loadProfileThumb(url);
            }
        });
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is null-checked, so a layout that lacks one of these ids simply gets no
        // listener for it instead of failing. The same applies to every view below.
        View changeProfileThumbView = hasViews.findViewById(R.id.changeProfileThumb);
        if (changeProfileThumbView != null) {
            // The listener ignores the clicked view and calls the no-argument handler on this
            // fragment, so the handler cannot tell which view instance fired.
            changeProfileThumbView .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickChangeProfileThumb();
                }
            });
        }
        View facebookCheckboxView = hasViews.findViewById(R.id.facebook_checkbox);
        if (facebookCheckboxView != null) {
            facebookCheckboxView .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickFacebookCheckbox();
                }
            });
        }
        View tumblrCheckboxView = hasViews.findViewById(R.id.tumblr_checkbox);
        if (tumblrCheckboxView != null) {
            tumblrCheckboxView .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickTumblrCheckbox();
                }
            });
        }
        View changePasswordView = hasViews.findViewById(R.id.change_profile_password);
        if (changePasswordView != null) {
            changePasswordView .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickChangePassword();
                }
            });
        }
        View saveView = hasViews.findViewById(R.id.save);
        if (saveView != null) {
            saveView .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickSave();
                }
            });
        }
        View twitterCheckboxView = hasViews.findViewById(R.id.twitter_checkbox);
        if (twitterCheckboxView != null) {
            twitterCheckboxView .setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickTwitterCheckbox();
                }
            });
        }
    }

    @Override
    public void updateUserFacebookConnection(final String id, final String firstname, final String lastname, final String token, final String expires) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ProfileEditFragment_.super.updateUserFacebookConnection(id, firstname, lastname, token, expires);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showSaveProgress() {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.showSaveProgress();
            }
        });
    }

    @Override
    public void startProfilePicUploadService(final String filePath) {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.startProfilePicUploadService(filePath);
            }
        });
    }

    @Override
    public void updateUiAfterPublicProfileChange(final UserPublicProfile pubProfile) {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.updateUiAfterPublicProfileChange(pubProfile);
            }
        });
    }

    @Override
    public void updatePublicProfile(final UserPublicProfile pubProfile) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ProfileEditFragment_.super.updatePublicProfile(pubProfile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getConnections() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ProfileEditFragment_.super.getConnections();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void hideSaveProgress() {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.hideSaveProgress();
            }
        });
    }

    @Override
    public void showProfilePicUpdateText() {
        handler_.post(new Runnable() {
            public void run() {
                ProfileEditFragment_.super.showProfilePicUpdateText();
            }
        });
    }

    /**
     * The Bundle built up through FragmentBuilder's argument setters becomes the fragment's
     * arguments; the builder's type parameters make chained calls return this builder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ProfileEditFragment_ .FragmentBuilder_, ProfileEditFragment>
    {


        @Override
        public ProfileEditFragment build() {
            // The concrete subclass is instantiated, so the threading and view wiring above apply,
            // even though the return type is the base fragment.
            ProfileEditFragment_ fragment_ = new ProfileEditFragment_();
            // The arguments are set before the fragment is handed out, i.e. before it is attached,
            // which is the only time Android accepts setArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
