package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task for fbLogin; it holds the access token until the executor runs it.
 */
class StartActivity_$20 extends BackgroundExecutor.Task
{

  final StartActivity_ activity;
  final String accessToken;

  StartActivity_$20(StartActivity_ activity, String id, int delay, String serial, String accessToken)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.accessToken = accessToken;
  }

  @Override
  public void execute() {
    try {
      StartActivity_.callFbLogin(activity, accessToken);
    } catch (Throwable throwable) {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
    return;
  }
}
