package com.melrodor.android360.activities;

import com.melrodor.android360.models.OfflinePhoto;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task uploading one photo with the index captured when the call was made.
 */
class PanoramasActivity_$16
  extends BackgroundExecutor.Task
{
  final PanoramasActivity_ activity;
  final OfflinePhoto photo;
  final int index;
  
  PanoramasActivity_$16(PanoramasActivity_ activity, String id, int delay, String serial, OfflinePhoto photo, int index)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.photo = photo;
    this.index = index;
  }
  
  @Override
  public void execute()
  {
    try
    {
      PanoramasActivity_.access$1501(activity, photo, index);
      return;
    }
    catch (Throwable throwable)
    {
      // Errors reach the default uncaught handler instead of disappearing in the executor.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
  }
}
