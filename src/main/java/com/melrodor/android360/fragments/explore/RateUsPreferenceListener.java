/*
 * Calls showRateUs() on the owning PrefsFragment each time its preference is clicked. It returns
 * false, so the click is reported as not handled and may be processed further.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

public class RateUsPreferenceListener implements Preference.OnPreferenceClickListener{

    private final ProfileFragment.PrefsFragment prefsFragment;

    public RateUsPreferenceListener(ProfileFragment.PrefsFragment prefsFragment) {
        super();
        this.prefsFragment = prefsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        prefsFragment.showRateUs();
        return false;
    }
}
