package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task for updateGcmRegIdEmpty; unlike the others it has no explicit return, which
 * changes nothing.
 */
class StartActivity_$19 extends BackgroundExecutor.Task {

    final StartActivity_ activity;

    StartActivity_$19(StartActivity_ activity, String id, int delay, String serial) {
        super(id, delay, serial);
        this.activity = activity;
    }

    @Override
    public void execute() {
        try {
            StartActivity_.callUpdateGcmRegIdEmpty(activity);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
