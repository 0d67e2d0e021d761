// Stand-in for the Facebook SDK's LoginManager (Facebook login is not rebuilt here): no one is ever
// logged in to Facebook, so logging out has nothing to end.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        return this;
    }

    /** The callback is kept but never called: no Facebook login screen is ever started. */
    public void registerCallback(com.facebook.CallbackManager callbackManager, com.facebook.FacebookCallback<LoginResult> callback) {
    }

    /** There is no Facebook login to open, so nothing starts. */
    public void logInWithReadPermissions(androidx.fragment.app.Fragment fragment, java.util.Collection<String> permissions) {
    }

    public void logInWithReadPermissions(android.app.Activity activity, java.util.Collection<String> permissions) {
    }
}
