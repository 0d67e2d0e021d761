package com.melrodor.android360.activities;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that asks the activity to build the dialog for its id. The id is kept in the
 * arguments, so the framework can re-create the fragment after a rotation.
 */
public class DialogHostFragment extends DialogFragment
{
    public DialogHostFragment()
    {
    }

    DialogHostFragment(int dialogId)
    {
        Bundle args = new Bundle();
        args.putInt("dialog_id", dialogId);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // May return null for an unknown id.
        return ((UpgradesActivity) getActivity()).createDialog(getArguments().getInt("dialog_id"));
    }
}
