/*
 * Starts a feedback email via AppFeatures.sendFeedbackEmail when its preference is clicked,
 * passing the fragment's activity and session plus an empty string. It returns false, so the click
 * counts as not handled.
 */
package com.melrodor.android360.fragments.explore;

import android.preference.Preference;

import com.melrodor.android360.AppFeatures;

class FeedbackEmailPreferenceListener implements Preference.OnPreferenceClickListener {

    private final ProfileFragment.PrefsFragment prefsFragment;

    public FeedbackEmailPreferenceListener(ProfileFragment.PrefsFragment prefsFragment) {
        super();
        this.prefsFragment = prefsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppFeatures.sendFeedbackEmail(prefsFragment.getActivity(), prefsFragment.session, "");
        return false;
    }
}
