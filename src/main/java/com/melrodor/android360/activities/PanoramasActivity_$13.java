package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task that runs the base environment delete for the captured guid.
 */
class PanoramasActivity_$13
  extends BackgroundExecutor.Task
{
  final PanoramasActivity_ activity;
  final String guid;
  
  PanoramasActivity_$13(PanoramasActivity_ activity, String id, int delay, String serial, String guid)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.guid = guid;
  }
  
  @Override
  public void execute()
  {
    try
    {
      PanoramasActivity_.access$1201(activity, guid);
      return;
    }
    catch (Throwable throwable)
    {
      // Failures are passed to the default uncaught handler instead of vanishing.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
  }
}
