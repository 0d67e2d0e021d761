/*
 * Handles the close button of the dialog that WhatsNewActivity.onCreateDialog builds: it cancels
 * the dialog first, then finishes the activity so the screen closes as well.
 */
package com.melrodor.android360.activities;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener
{
    final WhatsNewActivity activity;

    ExitDialogClickListener(WhatsNewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        this.activity.finish();
    }
}
