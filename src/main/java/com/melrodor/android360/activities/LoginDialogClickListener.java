/*
 * Validates the login dialog when its positive button is tapped. The email must be non-empty and
 * match a basic address pattern, and then the password must be non-empty. Each failure sets an
 * error on its field, focuses that field and returns without contacting the activity. Only when
 * both checks pass is the progress view shown. checkEmailLogin is then called on the fragment's
 * activity with the dialog, email, password layout, progress view and extra view.
 */
package com.melrodor.android360.activities;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.melrodor.android360.R;
import com.melrodor.android360.utils.RegExpUtils;

class LoginDialogClickListener implements View.OnClickListener {
    final LoginDialogShowListener showListener;
    final DialogInterface dialog;

    LoginDialogClickListener(LoginDialogShowListener showListener, DialogInterface dialogInterface) {
        this.showListener = showListener;
        this.dialog = dialogInterface;
    }

    @Override
    public void onClick(View view) {
        TextInputLayout emailLayout;
        String email = this.showListener.emailLayout.getEditText().getText().toString();
        if (TextUtils.isEmpty(email) || !RegExpUtils.isMatch(email, "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$")) {
            this.showListener.emailLayout.setErrorEnabled(true);
            emailLayout = this.showListener.emailLayout;
            emailLayout.setError(this.showListener.fragment.getString(R.string.email_address_not_valid));
            this.showListener.emailLayout.requestFocus();
            return;
        }
        // Clearing the email error here means a corrected address loses its old message even if
        // the password check then fails.
        this.showListener.emailLayout.setError(null);
        this.showListener.emailLayout.setErrorEnabled(false);
        String password = this.showListener.passwordLayout.getEditText().getText().toString();
        if (TextUtils.isEmpty(password)) {
            emailLayout = this.showListener.passwordLayout;
            emailLayout.setError(this.showListener.fragment.getString(R.string.the_field_must_not_be_empty));
            this.showListener.passwordLayout.requestFocus();
            return;
        }

        this.showListener.progressView.setVisibility(View.VISIBLE);
        ((BaseNonSlidingActivity) this.showListener.fragment.getActivity()).checkEmailLogin(this.dialog, email, this.showListener.passwordLayout, this.showListener.progressView, this.showListener.extraView);
    }
}
