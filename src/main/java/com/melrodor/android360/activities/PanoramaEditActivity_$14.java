/*
 * Runnable capturing one OfflinePhoto; run() passes that same reference to
 * callSuperLoadOfflinePhotoInViewer, so the parent class's loadOfflinePhotoInViewer handles it
 * rather than the override that queued this runnable.
 */
package com.melrodor.android360.activities;

import com.melrodor.android360.models.OfflinePhoto;

class PanoramaEditActivity_$14
    implements Runnable
{

    final PanoramaEditActivity_ activity;
    final OfflinePhoto photo;

    PanoramaEditActivity_$14(PanoramaEditActivity_ activity, OfflinePhoto photo) {
        this.activity = activity;
        this.photo = photo;
    }

    @Override
    public void run() {
        PanoramaEditActivity_.callSuperLoadOfflinePhotoInViewer(activity, photo);
    }
}
