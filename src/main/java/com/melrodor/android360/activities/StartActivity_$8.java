package com.melrodor.android360.activities;

/**
 * Runs fadeOutList on the main thread through the superclass.
 */
class StartActivity_$8
  implements Runnable
{

  final StartActivity_ activity;

  StartActivity_$8(StartActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    StartActivity_.callFadeOutList(activity);
  }
}
