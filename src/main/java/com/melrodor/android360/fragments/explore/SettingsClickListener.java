/*
 * Opens the fragment's settings view through showSettings() when its preference is clicked. It
 * returns false, so the click counts as not handled by this listener.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

class SettingsClickListener implements Preference.OnPreferenceClickListener{

    private final ProfileFragment.PrefsFragment prefsFragment;

    public SettingsClickListener(ProfileFragment.PrefsFragment prefsFragment) {
        super();
        this.prefsFragment = prefsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        prefsFragment.showSettings();
        return false;
    }
}
