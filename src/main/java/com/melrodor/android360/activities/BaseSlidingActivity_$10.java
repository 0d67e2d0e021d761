package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task; every Throwable is handed to the default uncaught-exception handler, so
 * failures are reported the same way as on any other thread.
 */
class BaseSlidingActivity_$10 extends BackgroundExecutor.Task
{
  final BaseSlidingActivity_ activity;
  final String url;

  BaseSlidingActivity_$10(BaseSlidingActivity_ activity, String id, int delay, String serial, String url)
  {
    super(id, delay, serial);
	  this.activity = activity;
	  this.url = url;
  }

  @Override
  public void execute() {
    try {
    	BaseSlidingActivity_.superDownloadImage(this.activity, this.url);
    } catch (Throwable e) {
       // The default handler is fetched at the moment of failure, so a handler installed later is
       // still the one used.
       Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
  }
}
