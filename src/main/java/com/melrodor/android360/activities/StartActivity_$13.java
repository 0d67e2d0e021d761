package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task for oneClickLoginUsingEmail, carrying the email and the isGplus flag.
 */
class StartActivity_$13 extends BackgroundExecutor.Task
{

  final StartActivity_ activity;
  final String email;
  final boolean isGplus;

  StartActivity_$13(StartActivity_ activity, String id, int delay, String serial, String email, boolean isGplus)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.email = email;
    this.isGplus = isGplus;
  }

  @Override
  public void execute() {
    try {
      StartActivity_.callOneClickLoginUsingEmail(activity, email, isGplus);
    } catch (Throwable throwable) {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
    return;
  }
}
