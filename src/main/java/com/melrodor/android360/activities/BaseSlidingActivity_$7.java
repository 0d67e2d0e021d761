package com.melrodor.android360.activities;

/**
 * Main-looper task that calls the superclass hideProgress.
 */
class BaseSlidingActivity_$7
  implements Runnable
{
  final BaseSlidingActivity_ activity;

  BaseSlidingActivity_$7(BaseSlidingActivity_ activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
      BaseSlidingActivity_.superHideProgress(this.activity);
  }
}
