/*
 * Dismisses the failed-initialization dialog, which UpgradesActivity.createDialog builds for id 4,
 * when its close button is pressed, and leaves the activity open.
 */
package com.melrodor.android360.activities;

import android.content.DialogInterface;

class FailedInitializationDismissListener implements DialogInterface.OnClickListener {
    final UpgradesActivity activity;

    FailedInitializationDismissListener(UpgradesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
