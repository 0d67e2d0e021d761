package com.melrodor.android360.activities;

import org.a.a.c_2;

/**
 * Background task that loads locations through the superclass.
 */
class PanoramaLocationsActivity_$6
  extends c_2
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
