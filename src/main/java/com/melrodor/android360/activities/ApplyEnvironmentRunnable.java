/*
 * Final step of the post-upload chain: passes the observer's environment id to
 * onEnvironmentCreated, which schedules the next share or edit step.
 */
package com.melrodor.android360.activities;

class ApplyEnvironmentRunnable implements Runnable {

    final DelayedFinishRunnable finishRunnable;

    ApplyEnvironmentRunnable(DelayedFinishRunnable finishRunnable) {
        this.finishRunnable = finishRunnable;
    }

    @Override
    public void run() {

        finishRunnable.observer.uploadActivity.onEnvironmentCreated(finishRunnable.observer.environmentId);

    }
}
