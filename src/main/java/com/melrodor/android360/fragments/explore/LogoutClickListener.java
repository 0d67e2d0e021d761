/*
 * Calls the fragment's logout() when its preference is clicked. It returns false, so the
 * preference framework treats the click as not handled by this listener.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

class LogoutClickListener implements Preference.OnPreferenceClickListener{
    private final ProfileFragment.PrefsFragment prefsFragment;

    public LogoutClickListener(ProfileFragment.PrefsFragment fragment) {
        super();
        this.prefsFragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        prefsFragment.logout();
        return false;
    }
}
