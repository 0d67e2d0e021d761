package com.melrodor.android360.activities;

import com.alriza.api.models.AppAnalytics;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task that posts the given AppAnalytics object through the superclass.
 */
class StartActivity_$18 extends BackgroundExecutor.Task
{

  final StartActivity_ activity;
  final AppAnalytics analytics;

  StartActivity_$18(StartActivity_ activity, String id, int delay, String serial, AppAnalytics analytics)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.analytics = analytics;
  }

  @Override
  public void execute() {
    try {
      StartActivity_.callPostAnalytics(activity, analytics);
    } catch (Throwable throwable) {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
    return;
  }
}
