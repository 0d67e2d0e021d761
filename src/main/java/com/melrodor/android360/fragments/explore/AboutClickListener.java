/*
 * Sends a click on its preference to the owning PrefsFragment's showAbout() and returns false,
 * which reports the click to the preference framework as not handled.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

class AboutClickListener implements Preference.OnPreferenceClickListener{

    private final ProfileFragment.PrefsFragment prefsFragment;

    public AboutClickListener(ProfileFragment.PrefsFragment fragment) {
        super();
        this.prefsFragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        prefsFragment.showAbout();
        return false;
    }
}
