package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task for updateGcmRegId; the registration id, user id and token are fixed at the
 * moment of the call.
 */
class StartActivity_$14 extends BackgroundExecutor.Task
{

  final StartActivity_ activity;
  final String regId;
  final long userId;
  final String accessToken;

  StartActivity_$14(StartActivity_ activity, String id, int delay, String serial, String regId, long userId, String accessToken)
  {
    super(id, delay, serial);
    this.activity = activity;
    this.regId = regId;
    this.userId = userId;
    this.accessToken = accessToken;
  }

  @Override
  public void execute() {
    try {
      StartActivity_.callUpdateGcmRegId(activity, regId, userId, accessToken);
    } catch (Throwable throwable) {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
    return;
  }
}
