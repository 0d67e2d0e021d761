package com.alriza.cardboard.viewer.rajawali;

import android.net.Uri;

/**
 * Downloads a shared picture from the web off the main thread.
 */
class UrlLoadTask extends Thread {

    private final PanoramaVrActivity activity;
    private final Uri uri;

    UrlLoadTask(PanoramaVrActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        // The URI is passed as its full string. The download runs on this thread, not the main
        // one.
        activity.downloadAndLoad(uri.toString());
    }
}
