package com.alriza.cardboard.viewer.rajawali;

/**
 * On the main thread: the panorama is ready, show it.
 */
class ShowPanoramaRunnable implements Runnable {

    private final PanoramaVrActivity activity;

    ShowPanoramaRunnable(PanoramaVrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is cleared first, so showPanoramaIfReady sees the image as arrived.
        activity.waitingForImage = false;
        activity.showPanoramaIfReady();
    }
}
