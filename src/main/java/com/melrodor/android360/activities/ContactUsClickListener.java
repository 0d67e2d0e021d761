/*
 * Validates the contact form when its positive button is tapped. The sender address must be
 * non-empty and match a basic email pattern; otherwise the email field shows an error, takes focus
 * and nothing is sent. On success the error is cleared, and the dialog, address, message text and
 * a sent-message string go to the hosting activity's p360ContactUs.
 */
package com.melrodor.android360.activities;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.melrodor.android360.R;
import com.melrodor.android360.utils.RegExpUtils;

class ContactUsClickListener implements View.OnClickListener {
    final ContactUsShowListener showListener;
    final DialogInterface dialog;

    ContactUsClickListener(ContactUsShowListener showListener, DialogInterface dialogInterface) {
        this.showListener = showListener;
        this.dialog = dialogInterface;
    }

    @Override
    public void onClick(View view) {
        TextInputLayout textInputLayout;
        String fromAddress = this.showListener.emailLayout.getEditText().getText().toString();
        if (TextUtils.isEmpty(fromAddress) || !RegExpUtils.isMatch(fromAddress, "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$")) {
            this.showListener.emailLayout.setErrorEnabled(true);
            textInputLayout = this.showListener.emailLayout;
            textInputLayout.setError(this.showListener.dialogFragment.getString(R.string.email_address_not_valid));
            this.showListener.emailLayout.requestFocus();
            return;
        }
        this.showListener.emailLayout.setError(null);
        this.showListener.emailLayout.setErrorEnabled(false);
        ((BaseNonSlidingActivity) this.showListener.dialogFragment.getActivity()).p360ContactUs(this.dialog, fromAddress, this.showListener.messageLayout.getEditText().getText().toString(), this.showListener.dialogFragment.getString(R.string.message_sent));
    }
}
