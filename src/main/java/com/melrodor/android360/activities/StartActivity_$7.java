package com.melrodor.android360.activities;

/**
 * Runs showOfflineCapture on the main thread through the superclass.
 */
class StartActivity_$7
  implements Runnable
{

  final StartActivity_ activity;

  StartActivity_$7(StartActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    StartActivity_.callShowOfflineCapture(activity);
  }
}
