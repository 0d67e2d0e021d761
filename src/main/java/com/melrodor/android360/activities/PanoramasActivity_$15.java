package com.melrodor.android360.activities;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task uploading the captured list; the list reference, not a copy, is held.
 */
class PanoramasActivity_$15
  extends BackgroundExecutor.Task
{
  final PanoramasActivity_ activity;
  final ArrayList photos;
  
  PanoramasActivity_$15(PanoramasActivity_ activity, String id, int delay, String serial, ArrayList photos)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.photos = photos;
  }
  
  @Override
  public void execute()
  {
    try
    {
      PanoramasActivity_.access$1401(activity, photos);
      return;
    }
    catch (Throwable throwable)
    {
      // Failures are passed to the default uncaught handler rather than swallowed.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
  }
}
