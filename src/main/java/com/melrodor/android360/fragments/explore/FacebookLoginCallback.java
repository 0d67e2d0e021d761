/*
 * Handles a Facebook login result in two stages, tracked by the fragment's isReadPermission flag.
 * A success while the flag is set moves on to getPublishPermissions. A later success goes to
 * updatePublishPermission instead. Both cancel and error end by asking the fragment for its
 * connections again.
 */
package com.melrodor.android360.fragments.explore;

import com.facebook.login.x;
import com.facebook.s;
import com.facebook.u;
import com.melrodor.android360.utils.Logger;

public class FacebookLoginCallback implements s<x> {

    private final ProfileFragment.PrefsFragment prefsFragment;

    FacebookLoginCallback(ProfileFragment.PrefsFragment prefsFragment) {
        this.prefsFragment = prefsFragment;
    }

    @Override
    public void onSuccess(x loginResult) {


        Logger.d(ProfileFragment.TAG, "onSuccess");

        if(prefsFragment.isReadPermission) {
            // The flag is cleared before the publish request. That way the next onSuccess takes
            // the else branch and does not request publish permissions a second time.
            prefsFragment.isReadPermission = false;
            prefsFragment.getPublishPermissions(loginResult.a());
        }else {
            prefsFragment.updatePublishPermission(loginResult.a());
        }
    }

    @Override
    public void onCancel() {
        Logger.d(ProfileFragment.TAG, "onCancel");

        prefsFragment.getConnections();
    }

    @Override
    public void onError(u error) {
        Logger.d(ProfileFragment.TAG, "onError");

        prefsFragment.getConnections();
    }
}
