package com.melrodor.android360.activities;

import android.view.View;

/**
 * Click handler for the forgot-password button. It starts sending the reset email.
 */
class ProfilePasswordEditActivity$1 implements View.OnClickListener {
    final ProfilePasswordEditActivity this$0;

    ProfilePasswordEditActivity$1(ProfilePasswordEditActivity profilepasswordeditactivity) {
        this$0 = profilepasswordeditactivity;
    }

    public void onClick(View v) {
        this$0.onClickForgotPassword();
    }
}
