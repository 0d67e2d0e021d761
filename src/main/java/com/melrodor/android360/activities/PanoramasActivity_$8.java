package com.melrodor.android360.activities;

import android.net.Uri;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task that runs the base download for the captured Uri.
 */
class PanoramasActivity_$8
  extends BackgroundExecutor.Task
{
  final PanoramasActivity_ activity;
  final Uri uri;
  
  PanoramasActivity_$8(PanoramasActivity_ activity, String id, int delay, String serial, Uri uri)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.uri = uri;
  }
  
  @Override
  public void execute()
  {
    try
    {
      PanoramasActivity_.access$701(activity, uri);
      return;
    }
    catch (Throwable throwable)
    {
      // Failures are handed to the default uncaught handler instead of being lost.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
  }
}
