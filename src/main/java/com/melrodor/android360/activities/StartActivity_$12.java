package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task for sendEvent; it holds its arguments as final fields because it runs after the
 * caller returns.
 */
class StartActivity_$12 extends BackgroundExecutor.Task
{

  final StartActivity_ activity;
  final String action;
  final String category;
  final String label;
  final long value;

  StartActivity_$12(StartActivity_ activity, String id, int delay, String serial, String category, String action, String label, long value)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.category = category;
    this.action = action;
    this.label = label;
    this.value = value;
  }

  @Override
  public void execute() {
    try {
      StartActivity_.callSendEvent(activity, category, action, label, value);
    } catch (Throwable throwable) {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
    return;
  }
}
