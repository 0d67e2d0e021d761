/*
 * Calls the owning PrefsFragment's showShare() whenever its preference is clicked. It returns
 * false, so the click is reported as not handled and may be processed further.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

class SharePreferenceListener implements Preference.OnPreferenceClickListener {
    private final ProfileFragment.PrefsFragment prefsFragment;

    public SharePreferenceListener(ProfileFragment.PrefsFragment prefsFragment) {
        super();
        this.prefsFragment = prefsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        prefsFragment.showShare();
        return false;
    }
}
