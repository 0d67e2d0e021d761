/*
 * Click listener for the Twitter checkbox preference. It logs the click, passes it to the owning
 * preferences fragment's onClickTwitterCheckbox, and returns true so the click counts as handled.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

import com.melrodor.android360.utils.Logger;

class ProfileFragment$PrefsFragment$9 implements Preference.OnPreferenceClickListener {

    final ProfileFragment$PrefsFragment fragment;

    ProfileFragment$PrefsFragment$9(ProfileFragment$PrefsFragment prefsfragment) {
        fragment = prefsfragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Logger.d(ProfileFragment.TAG, "onPreferenceClick tw");
        fragment.onClickTwitterCheckbox();
        return true;
    }
}
