package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task that runs the base delete for the captured file path.
 */
class PanoramasActivity_$17
  extends BackgroundExecutor.Task
{
  final PanoramasActivity_ activity;
  final String filePath;
  
  PanoramasActivity_$17(PanoramasActivity_ activity, String id, int delay, String serial, String filePath)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.filePath = filePath;
  }
  
  @Override
  public void execute()
  {
    try
    {
      PanoramasActivity_.access$1601(activity, filePath);
      return;
    }
    catch (Throwable throwable)
    {
      // Failures are passed to the default uncaught handler so they are not lost.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
  }
}
