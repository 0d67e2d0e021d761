package com.melrodor.android360.activities;

/**
 * Main-looper task that calls the superclass sidebar count update.
 */
class BaseSlidingActivity_$5
  implements Runnable
{
  final BaseSlidingActivity_ activity;

  BaseSlidingActivity_$5(BaseSlidingActivity_ activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
      BaseSlidingActivity_.superUpdateSidebarUpgradeCount(this.activity);
  }
}
