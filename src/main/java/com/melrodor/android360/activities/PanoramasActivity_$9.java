package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task that runs the base image download for the captured url.
 */
class PanoramasActivity_$9
  extends BackgroundExecutor.Task
{
  final PanoramasActivity_ activity;
  final String url;
  
  PanoramasActivity_$9(PanoramasActivity_ activity, String id, int delay, String serial, String url)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.url = url;
  }
  
  @Override
  public void execute()
  {
    try
    {
      PanoramasActivity_.access$801(activity, url);
      return;
    }
    catch (Throwable throwable)
    {
      // Failures are handed to the default uncaught handler instead of being lost.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
  }
}
