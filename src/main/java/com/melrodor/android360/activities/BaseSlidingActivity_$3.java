package com.melrodor.android360.activities;

/**
 * Main-looper task that forwards the string to the superclass openTranslate.
 */
class BaseSlidingActivity_$3
  implements Runnable
{
  final BaseSlidingActivity_ activity;
  final String text;

  BaseSlidingActivity_$3(BaseSlidingActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void run()
  {
      BaseSlidingActivity_.superOpenTranslate(this.activity, this.text);
  }
}
