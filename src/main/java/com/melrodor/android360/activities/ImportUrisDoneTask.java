/*
 * Runs after a batch import: hides progress, refreshes the panorama list with showPanoramas(null),
 * and closes the activity if the import was started with finishWhenDone.
 */
package com.melrodor.android360.activities;

class ImportUrisDoneTask implements Runnable {
    ImportUrisDoneTask(ImportUrisTask importUrisTask) {
        this.importTask = importUrisTask;
    }

    @Override
    public void run() {
        this.importTask.activity.hideProgress();
        this.importTask.activity.showPanoramas(null);
        if (this.importTask.finishWhenDone) {
            this.importTask.activity.finish();
        }
    }

    final ImportUrisTask importTask;
}
