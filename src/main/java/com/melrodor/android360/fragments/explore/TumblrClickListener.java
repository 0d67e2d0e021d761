/*
 * Logs the click and hands it to the fragment's onClickTumblrCheckbox().
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

import com.melrodor.android360.utils.Logger;

class TumblrClickListener implements Preference.OnPreferenceClickListener{

    private final ProfileFragment.PrefsFragment prefsFragment;

    public TumblrClickListener(ProfileFragment.PrefsFragment prefsFragment) {
        this.prefsFragment = prefsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Logger.d(ProfileFragment.TAG, "onPreferenceClick tm");

        prefsFragment.onClickTumblrCheckbox();
        // Unlike the other preference listeners in this package, it returns true, which marks the
        // click as handled so the preference framework passes it no further.
        return true;
    }
}
