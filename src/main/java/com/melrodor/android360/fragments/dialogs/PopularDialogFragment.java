package com.melrodor.android360.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melrodor.android360.R;

/**
 * Tells the user that their panorama made it to the popular stream (the panorama screen shows it
 * when a notification about it was tapped).
 */
public class PopularDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // OK has no listener, so it only dismisses the dialog. Nothing is reported back to the
        // screen that showed it.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.popular)
                .setMessage(R.string.your_panorama_is_popular)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
