package com.melrodor.android360.activities;

/**
 * Runs openTranslate through the superclass on the main thread with the given text.
 */
class StartActivity_$4
  implements Runnable
{

  final StartActivity_ activity;
  final String text;

  StartActivity_$4(StartActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void run() {
    StartActivity_.callOpenTranslate(activity, text);
  }
}
