/*
 * Forwards a click on its preference to the fragment's showShare() and returns false, reporting
 * the click to the preference framework as not handled.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

class ShareClickListener implements Preference.OnPreferenceClickListener{
    private final ProfileFragment.PrefsFragment prefsFragment;

    public ShareClickListener(ProfileFragment.PrefsFragment fragment) {
        super();
        this.prefsFragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        prefsFragment.showShare();
        return false;
    }
}
