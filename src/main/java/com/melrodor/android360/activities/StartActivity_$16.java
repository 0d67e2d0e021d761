package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task that calls the superclass getOfflinePhotos off the main thread.
 */
class StartActivity_$16 extends BackgroundExecutor.Task
{

  final StartActivity_ activity;

  StartActivity_$16(StartActivity_ activity, String id, int delay, String serial)
  {
    super(id, delay, serial);
    this.activity = activity;
  }

  @Override
  public void execute() {
    try {
      StartActivity_.callGetOfflinePhotos(activity);
    } catch (Throwable throwable) {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
    return;
  }
}
