package com.melrodor.android360.activities;

/**
 * Runs the top-positioned toast through the superclass on the main thread.
 */
class StartActivity_$5
  implements Runnable
{

  final StartActivity_ activity;
  final String text;

  StartActivity_$5(StartActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void run() {
    StartActivity_.callShowAlriZaToastTop(activity, text);
  }
}
