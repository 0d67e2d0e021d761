/*
 * Receives the refreshed user at the end of the upload-completion chain and drives the activity's
 * finishing sequence. onNext casts each value to User and passes it to onUserFetched. That method
 * snapshots the old session user and stores the patched new one. It then stops the progress ticker
 * and posts ShowCompleteRunnable at once and DelayedFinishRunnable 250 ms later. onError only
 * stops the ticker and hides the progress views. Both paths share the activity's handler, session
 * and progress fields.
 */
package com.melrodor.android360.activities;

import com.alriza.api.models.User;

class MilesUpdateObserver extends com.alriza.api.Observer {
    final UploadActivity uploadActivity;
    final long environmentId;

    MilesUpdateObserver(UploadActivity uploadActivity, long environmentId) {
        this.uploadActivity = uploadActivity;
        this.environmentId = environmentId;
    }

    public void onUserFetched(User user) {

        // The old session user must be copied before setUser replaces it, because
        // animateCountChanges diffs previousUser against the new session user.
        uploadActivity.previousUser.setUser(uploadActivity.session.getUser());
        user.setPlaces_count(uploadActivity.placesCount);

        // One is added to the fetched photo count before storing, so the panorama count on screen
        // changes by at least that one.
        user.setPhotos_uploaded(user.getPhotos_uploaded() + 1);
        uploadActivity.session.setUser(user);

        // Setting 99 and removing the pending tick end the ticker, so it cannot overwrite the 100%
        // posted next.
        uploadActivity.currentProgress = 99;

        uploadActivity.mHandler.removeCallbacks(uploadActivity.progressRunnable);

        uploadActivity.mHandler.post(new ShowCompleteRunnable(this));

        // The 250 ms gap lets the 100% state show before DelayedFinishRunnable hides the progress
        // views.
        uploadActivity.mHandler.postDelayed(new DelayedFinishRunnable(this), 250);

        uploadActivity.updateSession("UploadActivity", uploadActivity.session);

    }


    @Override
    public void onError(Throwable e) {

        e.printStackTrace();
        uploadActivity.currentProgress = 99;
        uploadActivity.mHandler.removeCallbacks(uploadActivity.progressRunnable);
        uploadActivity.mHandler.post(new HideProgressRunnable(this));

    }

    @Override
    public void onComplete() {


    }


    @Override
    public void onNext(Object value) {
        onUserFetched((User) value);
    }
}
