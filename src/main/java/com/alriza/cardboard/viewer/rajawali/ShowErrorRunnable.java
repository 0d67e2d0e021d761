package com.alriza.cardboard.viewer.rajawali;

import android.widget.Toast;

import com.melrodor.android360.R;

/**
 * On the main thread: the picture could not be read; say so and close the viewer.
 */
class ShowErrorRunnable implements Runnable {

    private final PanoramaVrActivity activity;

    ShowErrorRunnable(PanoramaVrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This must be posted to the main thread, where a toast can be made. The viewer closes
        // right after showing it.
        Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
