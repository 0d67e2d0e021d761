/*
 * Finishes a URI copy on the handler thread. If the copy produced a file, it picks the temp image
 * path, and if not, an empty string. It hands that to the callback, or to startImport when there
 * is none, and then hides the progress indicator.
 */
package com.melrodor.android360.activities;

import java.io.File;

class CopyUriDoneTask implements Runnable {
    CopyUriDoneTask(CopyUriTask copyTask, File file) {
        this.copyTask = copyTask;
        this.file = file;
    }

    @Override
    public void run() {
        String inPath;
        if (this.file != null) {
            inPath = this.copyTask.activity.getFilesDir() + "/temp_image.jpg";
        } else {
            inPath = "";
        }
        if (this.copyTask.callback != null) {
            this.copyTask.callback.onDownloaded(inPath);
        } else {
            this.copyTask.activity.startImport(inPath);
        }
        this.copyTask.activity.hideProgress();
    }

    final CopyUriTask copyTask;
    final File file;
}
