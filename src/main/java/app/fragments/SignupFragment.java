/*
 * Offers sign-up in a bottom sheet through email join, email login or Facebook login, and hands
 * each outcome to the host, which must be a BaseNonSlidingActivity. Each route labels its request
 * with "SignupFragment" plus the tag argument. A tag of "Upload" yields "SignupFragmentUpload", or
 * "SignupFragmentUploadlogin" for login. The Facebook button clicks a LoginButton whose outcome
 * returns through a CallbackManager, so onActivityResult must forward results to that manager for
 * the callback to fire. On success the sheet either falls back to email or passes the access token
 * to the host's fbLogin.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.utils.FbHelper;
import com.melrodor.android360.utils.Logger;

import app.features.AppConfig;

public class SignupFragment extends BottomSheetDialogFragment {

    private String tag;

    public static SignupFragment newInstance(String tag) {
        SignupFragment signupFragment = new SignupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        signupFragment.setArguments(bundle);
        return signupFragment;
    }

    /**
     * Returns true unconditionally, so every route below that checks it is enabled.
     */
    public boolean isSignupAllowed() {
        return true;
    }

    private CallbackManager callbackManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.d("SignupFragment", "onActivityResult");
        // The manager is created in onViewCreated, and results arriving before then are dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // Without arguments tag stays null, and Java string concatenation makes the source
            // strings read "SignupFragmentnull".
            tag = getArguments().getString("tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_signup, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.join_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSignupAllowed()) {
                    ((BaseNonSlidingActivity) getActivity()).showEmailSignup("SignupFragment" + tag);
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login route calls the same showEmailSignup, told apart only by the "login"
                // suffix on the source.
                if (isSignupAllowed()) {
                    ((BaseNonSlidingActivity) getActivity()).showEmailSignup("SignupFragment" + tag + "login");
                    dismiss();
                }
            }
        });

        // Created before registerCallback so that the button's result can be routed back through
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        final LoginButton loginButton = (LoginButton) view.findViewById(R.id.authButton);
        // The requested read permissions come from FbHelper.
        loginButton.setPermissions(FbHelper.READ_PERMISSIONS);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.d("SignupFragment", "onSuccess");
                try {
                    // The email permission was declined: log out and fall back to email signup
                    if (loginResult.getRecentlyDeniedPermissions().contains("email")) {
                        ((BaseNonSlidingActivity) getActivity()).postAnalytics(new AppAnalytics("signup", "no_email_fb",
                                "SignupFragment" + tag, AppConfig.cachedEmail));
                        LoginManager.getInstance().logOut();
                        ((BaseNonSlidingActivity) getActivity()).showEmailSignup("SignupFragment" + tag);
                    } else {
                        ((BaseNonSlidingActivity) getActivity()).postAnalytics(new AppAnalytics("signup", "email_signup_fb",
                                "SignupFragment" + tag, AppConfig.cachedEmail));
                        ((BaseNonSlidingActivity) getActivity()).fbLogin(loginResult.getAccessToken().getToken(), "email_signup_fb",
                                "SignupFragment" + tag);
                    }
                    // Reached after either branch; if anything above throws, the exception is
                    // printed and the sheet stays open.
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error only log, which leaves the sheet open for another attempt.
                Logger.d("SignupFragment", "onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                Logger.d("SignupFragment", "onError");
            }
        });

        view.findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSignupAllowed()) {
                    // The visible button only triggers the login button and then records an
                    // analytics event.
                    loginButton.performClick();
                    ((BaseNonSlidingActivity) getActivity()).postAnalytics(new AppAnalytics("signup", "facebook_login",
                            "SignupFragment" + tag, AppConfig.cachedEmail));

                }
            }
        });


    }
}
