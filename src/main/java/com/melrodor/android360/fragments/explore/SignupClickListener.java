/*
 * On a preference click, casts the fragment's activity to BaseNonSlidingActivity and calls
 * showSignup with ProfileFragment.TAG. The fragment must be attached to that kind of activity,
 * because any other type throws a ClassCastException here.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

import com.melrodor.android360.activities.BaseNonSlidingActivity;

class SignupClickListener implements Preference.OnPreferenceClickListener{

    private final ProfileFragment.PrefsFragment prefsFragment;

    public SignupClickListener(ProfileFragment.PrefsFragment prefsFragment) {
        super();
        this.prefsFragment = prefsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        ((BaseNonSlidingActivity)prefsFragment.getActivity()).showSignup(com.melrodor.android360.fragments.explore.ProfileFragment.TAG);
        return false;
    }
}
