/*
 * Calls the fragment's showAbout() whenever its preference is clicked, then returns false so the
 * click counts as not handled and may be processed further.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

class AboutPreferenceListener implements Preference.OnPreferenceClickListener {

    private final ProfileFragment.PrefsFragment prefsFragment;

    public AboutPreferenceListener(ProfileFragment.PrefsFragment prefsFragment) {
        super();
        this.prefsFragment = prefsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        prefsFragment.showAbout();
        return false;
    }
}
