package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task for getDeviceFlagsAndSetPreferences; it keeps the loggedIn value given at the
 * time of the call.
 */
class StartActivity_$17 extends BackgroundExecutor.Task
{

  final StartActivity_ activity;
  final boolean loggedIn;

  StartActivity_$17(StartActivity_ activity, String id, int delay, String serial, boolean loggedIn)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.loggedIn = loggedIn;
  }

  @Override
  public void execute() {
    try {
      StartActivity_.callGetDeviceFlagsAndSetPreferences(activity, loggedIn);
    } catch (Throwable throwable) {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
    return;
  }
}
