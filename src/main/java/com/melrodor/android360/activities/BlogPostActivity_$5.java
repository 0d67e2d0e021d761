package com.melrodor.android360.activities;

import com.alriza.api.models.AppAnalytics;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background analytics task; it calls the superclass through the bridge and routes any Throwable
 * to the default uncaught handler.
 */
class BlogPostActivity_$5 extends BackgroundExecutor.Task
{
  final BlogPostActivity_ activity;
  final AppAnalytics analytics;

  BlogPostActivity_$5(BlogPostActivity_ activity, String id, int delay, String serial, AppAnalytics analytics)
  {
    super(id, delay, serial);
	  this.activity = activity;
	  this.analytics = analytics;
  }

  @Override
  public void execute() {
    try {
      BlogPostActivity_.superPostAnalytics(this.activity, this.analytics);
    } catch (Throwable e) {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
  }
}
