package com.melrodor.android360.activities;

/**
 * Runs scrollPager on the main thread through the superclass.
 */
class StartActivity_$9
  implements Runnable
{

  final StartActivity_ activity;

  StartActivity_$9(StartActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    StartActivity_.callScrollPager(activity);
  }
}
