// Stand-in for the China build's Renren helper, the app's wrapper over the Renren sign-in SDK
// (neither is in the tree or served; sign-in services are not rebuilt). No one can sign in to
// Renren here: a login reports failure and the helper is never signed in.
package com.melrodor.android360cn.share.helper;

import android.content.Context;

public class RenrenHelper {

    public interface OnLoginListener {

        void onLogin(boolean isLogin);
    }

    public RenrenHelper(Context context) {
    }

    public void login(OnLoginListener listener) {
        listener.onLogin(false);
    }

    public void logout() {
    }

    public boolean isLogin() {
        return false;
    }
}
