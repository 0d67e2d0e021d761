// Stand-in for the China build's Sina Weibo helper, the app's wrapper over the Weibo sign-in SDK
// (neither is in the tree or served; sign-in services are not rebuilt). No one can sign in to Sina
// Weibo here: a login reports failure and the helper is never signed in.
package com.melrodor.android360cn.share.helper;

import android.content.Context;
import android.content.Intent;

public class SinaHelper {

    public interface OnLoginListener {

        void onLogin(boolean isLogin);
    }

    public SinaHelper(Context context) {
    }

    public void login(OnLoginListener listener) {
        listener.onLogin(false);
    }

    public void logout() {
    }

    public boolean isLogin() {
        return false;
    }

    /** The Weibo sign-in screen would answer here; none is ever started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
