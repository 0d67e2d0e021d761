package com.melrodor.android360.activities;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that asks the activity to build the dialog for its id.
 */
class DialogHostFragment extends DialogFragment
{
    final UpgradesActivity activity;
    final int dialogId;

    DialogHostFragment(UpgradesActivity activity, int dialogId)
    {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // May return null for an unknown id.
        return this.activity.createDialog(this.dialogId);
    }
}
