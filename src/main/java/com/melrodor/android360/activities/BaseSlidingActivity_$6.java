package com.melrodor.android360.activities;

/**
 * Main-looper task that calls the superclass showProgress.
 */
class BaseSlidingActivity_$6
  implements Runnable
{
  final BaseSlidingActivity_ activity;

  BaseSlidingActivity_$6(BaseSlidingActivity_ activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
      BaseSlidingActivity_.superShowProgress(this.activity);
  }
}
