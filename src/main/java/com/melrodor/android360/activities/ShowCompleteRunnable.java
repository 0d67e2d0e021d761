/*
 * Shows 100% on the upload progress bar once the refreshed user arrives, using the upload id
 * ProgressReceiver last recorded.
 */
package com.melrodor.android360.activities;

class ShowCompleteRunnable implements Runnable {

    final MilesUpdateObserver observer;

    ShowCompleteRunnable(MilesUpdateObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {

        observer.uploadActivity.updateProgress(observer.uploadActivity.uploadId, 100);
    }
}
