/*
 * Completes an image download on the handler thread. A true downloaded flag maps to the temp image
 * path and false to an empty string. That goes to the task's callback if one was given, or
 * otherwise to startImport, and the progress indicator is hidden last in both cases.
 */
package com.melrodor.android360.activities;

class DownloadImageDoneTask implements Runnable {
    DownloadImageDoneTask(DownloadImageTask downloadTask, boolean downloaded) {
        this.downloadTask = downloadTask;
        this.downloaded = downloaded;
    }

    @Override
    public void run() {
        String inPath;
        if (this.downloaded) {
            inPath = this.downloadTask.activity.getFilesDir() + "/temp_image.jpg";
        } else {
            inPath = "";
        }
        if (this.downloadTask.callback != null) {
            this.downloadTask.callback.onDownloaded(inPath);
        } else {
            this.downloadTask.activity.startImport(inPath);
        }
        this.downloadTask.activity.hideProgress();
    }

    final DownloadImageTask downloadTask;
    final boolean downloaded;
}
