package com.alriza.cardboard.viewer.rajawali;

/**
 * Shows the player's controls once the video is ready to play.
 */
class PreparedRunnable implements Runnable {

    private final VideoActivity activity;

    PreparedRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The controller may not exist yet. Then nothing happens and no error is raised.
        if (activity.mediaController != null) {
            activity.mediaController.setEnabled(true);
            activity.mediaController.show();
        }
    }
}
