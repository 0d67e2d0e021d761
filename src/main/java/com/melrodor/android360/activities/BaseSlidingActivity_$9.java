package com.melrodor.android360.activities;

import android.net.Uri;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task for downloadUri; failures are routed to the default uncaught-exception handler.
 */
class BaseSlidingActivity_$9 extends BackgroundExecutor.Task
{
  final BaseSlidingActivity_ activity;
  final Uri uri;

  BaseSlidingActivity_$9(BaseSlidingActivity_ activity, String id, int delay, String serial, Uri uri)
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
      BaseSlidingActivity_.superDownloadUri(this.activity, this.uri);
    } catch (Throwable e) {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
  }
}
