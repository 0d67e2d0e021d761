package com.melrodor.android360.activities;

/**
 * Runs on the main looper and calls the superclass method directly, which avoids posting itself
 * again.
 */
class BaseSlidingActivity_$2
  implements Runnable
{
  final BaseSlidingActivity_ activity;
  final String text;

  BaseSlidingActivity_$2(BaseSlidingActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void run()
  {
      BaseSlidingActivity_.superShowAlriZaToast(this.activity, this.text);
  }
}
