/*
 * Dismisses the buy-error dialog, which UpgradesActivity.createDialog builds for id 5, when its
 * close button is pressed.
 */
package com.melrodor.android360.activities;

import android.content.DialogInterface;

class BuyErrorDismissListener implements DialogInterface.OnClickListener {
    final UpgradesActivity activity;

    BuyErrorDismissListener(UpgradesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
