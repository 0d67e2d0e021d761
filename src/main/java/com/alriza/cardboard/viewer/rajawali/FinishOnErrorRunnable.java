package com.alriza.cardboard.viewer.rajawali;

import android.widget.Toast;

import com.melrodor.android360.R;

/**
 * Tells the user that something went wrong, and closes the player.
 */
class FinishOnErrorRunnable implements Runnable {

    private final VideoActivity activity;

    FinishOnErrorRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This must run on the main thread, where a toast can be made. The screen closes right
        // after.
        Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
