package com.melrodor.android360.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.melrodor.android360.R;

/**
 * Asks a user who is offline or not signed in what to do instead of sharing to the feed; the
 * screen that shows it hears the choice through {@link LoginDialogFragmentListener}.
 */
public class LoginDialogFragment extends DialogFragment {

    /**
     * TYPE_SIGNUP to TYPE_DEMO equal the tapped row position plus one, so their values must follow
     * the order of the choices array in onCreateDialog.
     */
    public static final int TYPE_CLOSE = 0;
    public static final int TYPE_SIGNUP = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_DEMO = 3;

    /**
     * Only the host activity is asked for this interface; a parent fragment that implements it is
     * never called.
     */
    public interface LoginDialogFragmentListener {
        /** 0 close, 1 sign up or log in, 2 share the flat image, 3 try the demo. */
        void onDismiss(int type);
    }

    private int type = TYPE_CLOSE;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] choices = {
                getString(R.string.register_or_login),
                getString(R.string.share_flat_image),
                getString(R.string.try_demo) };
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.to_share_your_panorama_in_a_3d_viewer_with_the_world_please_signup_or_login_to_your_account)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the 0-based row in choices, so row 0 gives TYPE_SIGNUP and row
                        // 2 gives TYPE_DEMO. Tapping a row also dismisses the dialog, which then
                        // reports the value.
                        type = which + 1;
                    }
                })
                .setNegativeButton(R.string.close, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Close, back and outside taps leave type at TYPE_CLOSE. If the activity is not a
        // listener, the choice is dropped.
        if (getActivity() instanceof LoginDialogFragmentListener)
            ((LoginDialogFragmentListener) getActivity()).onDismiss(type);
    }
}
