package com.alriza.cardboard.viewer.rajawali;

import android.net.Uri;

/**
 * Reads a shared picture that has no file path (a content URI) off the main thread.
 */
class UriLoadTask extends Thread {

    private final PanoramaVrActivity activity;
    private final Uri uri;

    UriLoadTask(PanoramaVrActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        // loadFromUri runs on this thread, not the main one, so any UI work must be posted back.
        activity.loadFromUri(uri);
    }
}
