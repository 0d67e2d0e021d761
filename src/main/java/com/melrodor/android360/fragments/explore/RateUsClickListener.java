/*
 * Forwards a click on its preference to the fragment's showRateUs() and returns false, reporting
 * the click as not handled to the preference framework.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

class RateUsClickListener implements Preference.OnPreferenceClickListener{

    private final ProfileFragment.PrefsFragment prefsFragment;

    public RateUsClickListener(ProfileFragment.PrefsFragment fragment) {
        super();
        this.prefsFragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        prefsFragment.showRateUs();
        return false;
    }
}
