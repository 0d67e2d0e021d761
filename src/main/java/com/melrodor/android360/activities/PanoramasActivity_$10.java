package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task sending the captured event fields to the base method; the long value is copied
 * at creation.
 */
class PanoramasActivity_$10
  extends BackgroundExecutor.Task
{
  final PanoramasActivity_ activity;
  final String category;
  final String action;
  final String label;
  final long value;
  
  PanoramasActivity_$10(PanoramasActivity_ activity, String id, int delay, String serial, String category, String action, String label, long value)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.category = category;
    this.action = action;
    this.label = label;
    this.value = value;
  }
  
  @Override
  public void execute()
  {
    try
    {
      PanoramasActivity_.access$901(activity, category, action, label, value);
      return;
    }
    catch (Throwable throwable)
    {
      // Errors are handed to the default uncaught handler instead of being lost inside the
      // executor, so crashes still surface.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
  }
}
