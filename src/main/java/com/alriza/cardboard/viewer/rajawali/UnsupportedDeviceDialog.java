/*
 * A dialog fragment with the video-player error message and one OK button that finishes whichever
 * activity hosts the fragment at click time.
 */
package com.alriza.cardboard.viewer.rajawali;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melrodor.android360.R;

/**
 * Tells the user that this device can't play 360° videos; its button closes the player.
 */
public class UnsupportedDeviceDialog extends DialogFragment {

    /**
     * The framework needs this public no-argument constructor to recreate the fragment, for
     * example after rotation.
     */
    public UnsupportedDeviceDialog() {
    }

    UnsupportedDeviceDialog(VideoActivity activity) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.error_scan_video_player)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is read at click time, so it is the host that is current
                        // then, not necessarily the one the dialog was built with.
                        getActivity().finish();
                    }
                })
                .create();
    }
}
