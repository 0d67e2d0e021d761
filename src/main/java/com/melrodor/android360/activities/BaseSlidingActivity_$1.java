package com.melrodor.android360.activities;

/**
 * Runs on the main looper; it calls the superclass toast method so the overriding method does not
 * post itself again.
 */
class BaseSlidingActivity_$1
  implements Runnable
{
  final BaseSlidingActivity_ activity;
  final String text;

  BaseSlidingActivity_$1(BaseSlidingActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void run()
  {
      BaseSlidingActivity_.superShowAlriZaToastTop(this.activity, this.text);
  }
}
