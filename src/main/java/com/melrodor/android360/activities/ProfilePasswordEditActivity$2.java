package com.melrodor.android360.activities;

import android.view.View;

/**
 * Click handler for the action bar overflow button. It runs save().
 */
class ProfilePasswordEditActivity$2 implements View.OnClickListener {
    final ProfilePasswordEditActivity this$0;

    ProfilePasswordEditActivity$2(ProfilePasswordEditActivity profilepasswordeditactivity) {
        this$0 = profilepasswordeditactivity;
    }

    public void onClick(View v) {
        this$0.save();
    }
}
