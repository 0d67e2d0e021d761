package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task that sends one analytics event through the superclass.
 */
class PanoramaLocationsActivity_$5
  extends BackgroundExecutor.Task
{
  final PanoramaLocationsActivity_ activity;
  final String category;
  final String action;
  final String label;
  final long value;
  
  PanoramaLocationsActivity_$5(PanoramaLocationsActivity_ activity, String id, int delay, String serial, String category, String action, String label, long value)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.category = category;
    this.action = action;
    this.label = label;
    this.value = value;
  }
  
  public void execute()
  {
    try
    {
      PanoramaLocationsActivity_.callSuperSendEvent(this.activity, this.category, this.action, this.label, this.value);
      return;
    }
    catch (Throwable e)
    {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
  }
}
