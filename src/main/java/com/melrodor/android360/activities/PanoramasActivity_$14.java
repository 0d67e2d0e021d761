package com.melrodor.android360.activities;

import com.alriza.api.models.AppAnalytics;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task that posts the captured analytics object through the base method.
 */
class PanoramasActivity_$14
  extends BackgroundExecutor.Task
{
  final PanoramasActivity_ activity;
  final AppAnalytics analytics;
  
  PanoramasActivity_$14(PanoramasActivity_ activity, String id, int delay, String serial, AppAnalytics analytics)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.analytics = analytics;
  }
  
  @Override
  public void execute()
  {
    try
    {
      PanoramasActivity_.access$1301(activity, analytics);
      return;
    }
    catch (Throwable throwable)
    {
      // Any throwable is handed to the default uncaught handler, so errors still surface.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
  }
}
