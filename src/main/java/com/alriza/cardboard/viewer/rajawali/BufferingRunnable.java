/*
 * When run, enables and shows the screen's media controller, and does nothing while the screen has
 * no controller.
 */
package com.alriza.cardboard.viewer.rajawali;

/**
 * Shows the player's controls once the video starts buffering.
 */
class BufferingRunnable implements Runnable {

    private final VideoActivity activity;

    BufferingRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mediaController != null) {
            activity.mediaController.setEnabled(true);
            activity.mediaController.show();
        }
    }
}
