/*
 * On a click of its preference, starts a feedback email through AppFeatures using the fragment's
 * activity, its session and an empty string. It returns false, reporting the click as not handled.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

import com.melrodor.android360.AppFeatures;

class FeedbackEmailClickListener implements Preference.OnPreferenceClickListener {

    private final ProfileFragment.PrefsFragment prefsFragment;

    public FeedbackEmailClickListener(ProfileFragment.PrefsFragment fragment) {
        super();
        this.prefsFragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppFeatures.sendFeedbackEmail(prefsFragment.getActivity(), prefsFragment.session, "");
        return false;
    }
}
