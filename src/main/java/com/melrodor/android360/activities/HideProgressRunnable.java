/*
 * Posted on MilesUpdateObserver's error path to hide the upload progress views on the handler's
 * thread.
 */
package com.melrodor.android360.activities;

class HideProgressRunnable implements Runnable {

    final MilesUpdateObserver observer;

    HideProgressRunnable(MilesUpdateObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.uploadActivity.hideProgressViews();
    }

}
