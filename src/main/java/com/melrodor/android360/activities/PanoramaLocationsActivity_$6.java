package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task that loads locations through the superclass.
 */
class PanoramaLocationsActivity_$6
  extends BackgroundExecutor.Task
{
  final PanoramaLocationsActivity_ activity;
  
  PanoramaLocationsActivity_$6(PanoramaLocationsActivity_ activity, String id, int delay, String serial)
  {
    super(id, delay, serial);
    this.activity = activity;
  }
  
  public void execute()
  {
    try
    {
      PanoramaLocationsActivity_.callSuperGetLocations(this.activity);
      return;
    }
    catch (Throwable e)
    {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
  }
}
