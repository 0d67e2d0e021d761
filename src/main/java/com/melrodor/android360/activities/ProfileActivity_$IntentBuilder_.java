/*
 * Builds a launch request for ProfileActivity_ from either a Context or a Fragment, then starts it
 * for a result using the intent, context and lastOptions inherited from a_2.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

public class ProfileActivity_$IntentBuilder_ extends a_2<ProfileActivity_$IntentBuilder_> {
    private Fragment fragment_;

    public ProfileActivity_$IntentBuilder_(Context context) {
        super(context, ProfileActivity_.class);
    }

    public ProfileActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), ProfileActivity_.class);
        this.fragment_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // A Fragment is checked first so its own result callback gets requestCode; a context that
        // is not an Activity starts plainly, dropping requestCode and lastOptions.
        if (this.fragment_ != null) {
            this.fragment_.startActivityForResult(this.intent, requestCode);
        } else if (this.context instanceof Activity) {
            android.support.v4.app.a_2.a((Activity) this.context, this.intent, requestCode, this.lastOptions);
        } else {
            this.context.startActivity(this.intent);
        }
    }
}
