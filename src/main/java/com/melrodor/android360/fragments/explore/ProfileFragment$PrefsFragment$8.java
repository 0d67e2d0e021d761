/*
 * Click listener for the Facebook checkbox preference. It logs the click, passes it to the owning
 * preferences fragment's onClickFacebookCheckbox, and returns true so the click counts as handled.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

import com.melrodor.android360.utils.Logger;

class ProfileFragment$PrefsFragment$8 implements Preference.OnPreferenceClickListener {

    final ProfileFragment$PrefsFragment fragment;

    ProfileFragment$PrefsFragment$8(ProfileFragment$PrefsFragment prefsfragment) {
        fragment = prefsfragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Logger.d(ProfileFragment.TAG, "onPreferenceClick fb");
        fragment.onClickFacebookCheckbox();
        return true;
    }
}
