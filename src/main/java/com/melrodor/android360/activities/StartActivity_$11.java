package com.melrodor.android360.activities;

/**
 * Runs showPostSignup on the main thread through the superclass.
 */
class StartActivity_$11
  implements Runnable
{

  final StartActivity_ activity;

  StartActivity_$11(StartActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    StartActivity_.callShowPostSignup(activity);
  }
}
