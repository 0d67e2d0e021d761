package com.melrodor.android360.activities;

/**
 * Runs fadeInList on the main thread through the superclass.
 */
class StartActivity_$10
  implements Runnable
{

  final StartActivity_ activity;

  StartActivity_$10(StartActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    StartActivity_.callFadeInList(activity);
  }
}
