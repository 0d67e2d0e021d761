/*
 * Shows a long toast with the video-player error string; unlike FinishOnErrorRunnable, it leaves
 * the screen open.
 */
package com.alriza.cardboard.viewer.rajawali;

import android.widget.Toast;

import com.melrodor.android360.R;

/**
 * Tells the user that the video can't be played.
 */
class ErrorRunnable implements Runnable {

    private final VideoActivity activity;

    ErrorRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.error_scan_video_player), Toast.LENGTH_LONG).show();
    }
}
