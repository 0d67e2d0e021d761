/*
 * Hides the progress views and starts the count animations, then posts ApplyEnvironmentRunnable
 * after a wait scaled to the largest count change.
 */
package com.melrodor.android360.activities;

import com.melrodor.android360.utils.Logger;

class DelayedFinishRunnable implements Runnable {
    final MilesUpdateObserver observer;

    DelayedFinishRunnable(MilesUpdateObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {

        observer.uploadActivity.hideProgressViews();
        final long delay = observer.uploadActivity.animateCountChanges();


        Logger.d("UploadActivity", "delay:" + delay);

        // The wait is 50 ms per unit of change, capped at 5000 ms. For example, a largest
        // difference of 12 waits 600 ms, the same 50 ms per step the count animations use.
        observer.uploadActivity.mHandler.postDelayed(new ApplyEnvironmentRunnable(this), Math.min(delay * 50, 5000));


    }
}
