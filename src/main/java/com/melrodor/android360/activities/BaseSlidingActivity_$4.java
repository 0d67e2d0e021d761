package com.melrodor.android360.activities;

/**
 * Main-looper task that forwards the path to the superclass startImport.
 */
class BaseSlidingActivity_$4
  implements Runnable
{
  final BaseSlidingActivity_ activity;
  final String path;

  BaseSlidingActivity_$4(BaseSlidingActivity_ activity, String path)
  {
    this.activity = activity;
    this.path = path;
  }

  @Override
  public void run()
  {
      BaseSlidingActivity_.superStartImport(this.activity, this.path);
  }
}
