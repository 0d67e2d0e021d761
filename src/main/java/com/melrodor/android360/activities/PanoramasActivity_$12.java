package com.melrodor.android360.activities;

import com.melrodor.android360.models.RawFrame;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task that runs the base frame removal for the captured frame.
 */
class PanoramasActivity_$12
  extends BackgroundExecutor.Task
{
  final PanoramasActivity_ activity;
  final RawFrame frame;
  
  PanoramasActivity_$12(PanoramasActivity_ activity, String id, int delay, String serial, RawFrame frame)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.frame = frame;
  }
  
  @Override
  public void execute()
  {
    try
    {
      PanoramasActivity_.access$1101(activity, frame);
      return;
    }
    catch (Throwable throwable)
    {
      // Failures go to the default uncaught handler so they are not silently dropped.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
  }
}
