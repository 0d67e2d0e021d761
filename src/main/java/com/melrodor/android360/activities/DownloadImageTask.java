/*
 * Downloads the image at url to the temp_image.jpg path that the other import tasks also use. It
 * posts a DownloadImageDoneTask with the success flag to the activity's mHandler, so the result is
 * handled on that handler's thread.
 */
package com.melrodor.android360.activities;

import com.melrodor.android360.utils.ImageUtils;

class DownloadImageTask implements Runnable {
    DownloadImageTask(BaseNonSlidingActivity baseNonSlidingActivity, String str, BaseNonSlidingActivity.DownloadCallback downloadCallback) {
        this.activity = baseNonSlidingActivity;
        this.url = str;
        this.callback = downloadCallback;
    }

    @Override
    public void run() {
        this.activity.mHandler.post(new DownloadImageDoneTask(this, ImageUtils.downloadImage(this.activity, this.url, this.activity.getFilesDir() + "/temp_image.jpg")));
    }

    final BaseNonSlidingActivity activity;
    final String url;
    final BaseNonSlidingActivity.DownloadCallback callback;
}
