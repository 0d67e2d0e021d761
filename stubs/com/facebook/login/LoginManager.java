// Stand-in for the Facebook SDK's LoginManager (Facebook login is not rebuilt here): no one is ever
// logged in to Facebook, so a login is reported cancelled to the registered callback, and logging
// out has nothing to end.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private com.facebook.FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        return this;
    }

    /** Keeps the callback of the screen that registers last; the login reports to it. */
    public void registerCallback(com.facebook.CallbackManager callbackManager, com.facebook.FacebookCallback<LoginResult> callback) {
        // The manager is ignored; the SDK registers the callback with it.
        this.callback = callback;
    }

    /** There is no Facebook login to open: the login is reported cancelled. */
    public void logInWithReadPermissions(androidx.fragment.app.Fragment fragment, java.util.Collection<String> permissions) {
        if (callback != null)
            callback.onCancel();
    }

    public void logInWithReadPermissions(android.app.Activity activity, java.util.Collection<String> permissions) {
        if (callback != null)
            callback.onCancel();
    }
}
