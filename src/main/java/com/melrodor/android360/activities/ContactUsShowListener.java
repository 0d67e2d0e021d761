/*
 * Holds the contact dialog's fragment and its email and message layouts. Once the dialog is shown,
 * it gives the positive button a ContactUsClickListener that reads these fields.
 */
package com.melrodor.android360.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

class ContactUsShowListener implements DialogInterface.OnShowListener {
    ContactUsShowListener(BaseNonSlidingActivity.P360DialogFragment dialogFragment, TextInputLayout inputLayout, TextInputLayout inputLayout2) {
        this.dialogFragment = dialogFragment;
        this.emailLayout = inputLayout;
        this.messageLayout = inputLayout2;
    }

    /**
     * getButton returns the button only after the dialog is shown. A listener set directly on the
     * button replaces the default handler, which would dismiss the dialog before validation.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ContactUsClickListener(this, dialogInterface));
    }

    final BaseNonSlidingActivity.P360DialogFragment dialogFragment;
    final TextInputLayout emailLayout;
    final TextInputLayout messageLayout;
}
