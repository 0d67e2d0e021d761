/*
 * Copies the content behind a URI into the app's temp_image.jpg off the handler thread. It then
 * posts a CopyUriDoneTask with the resulting file to the activity's mHandler, so the result step
 * runs on that handler's thread.
 */
package com.melrodor.android360.activities;

import android.net.Uri;

import com.melrodor.android360.utils.ImageUtils;

import java.io.File;
import java.io.InputStream;

class CopyUriTask implements Runnable {
    CopyUriTask(BaseNonSlidingActivity baseNonSlidingActivity, Uri uri, BaseNonSlidingActivity.DownloadCallback downloadCallback) {
        this.activity = baseNonSlidingActivity;
        this.uri = uri;
        this.callback = downloadCallback;
    }

    @Override
    public void run() {
        InputStream input = null;
        // A failure to open the stream is only logged. input stays null and is still passed to
        // createFileFromInputStream.
        try {
            input = this.activity.getContentResolver().openInputStream(this.uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.mHandler.post(new CopyUriDoneTask(this, ImageUtils.createFileFromInputStream(input, new File(this.activity.getFilesDir() + "/temp_image.jpg"))));
    }

    final BaseNonSlidingActivity activity;
    final Uri uri;
    final BaseNonSlidingActivity.DownloadCallback callback;
}
