/*
 * Wires up the login dialog once it is shown. It greys the negative button's text and gives the
 * positive button a LoginDialogClickListener, which reads the layouts and views stored here.
 */
package com.melrodor.android360.activities;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.melrodor.android360.R;

class LoginDialogShowListener implements DialogInterface.OnShowListener {
    LoginDialogShowListener(BaseNonSlidingActivity.SignupDialogFragment fragment, TextInputLayout inputLayout, TextInputLayout inputLayout2, View view, View extraView) {
        this.fragment = fragment;
        this.emailLayout = inputLayout;
        this.passwordLayout = inputLayout2;
        this.progressView = view;
        this.extraView = extraView;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton(-2) is the negative button and getButton(-1) the positive one. getResources
        // throws IllegalStateException when the fragment is not attached. That is only logged, so
        // the positive listener is still set.
        try {
            ((AlertDialog) dialogInterface).getButton(-2).setTextColor(this.fragment.getResources().getColor(R.color.grey_500));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        ((AlertDialog) dialogInterface).getButton(-1).setOnClickListener(new LoginDialogClickListener(this, dialogInterface));
    }

    final BaseNonSlidingActivity.SignupDialogFragment fragment;
    final TextInputLayout emailLayout;
    final TextInputLayout passwordLayout;
    final View progressView;
    final View extraView;
}
