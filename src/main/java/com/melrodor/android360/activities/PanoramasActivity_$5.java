package com.melrodor.android360.activities;

/**
 * Main-thread task that shows the base top toast with the captured text.
 */
class PanoramasActivity_$5
  implements Runnable
{
  final PanoramasActivity_ activity;
  final String text;
  
  PanoramasActivity_$5(PanoramasActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  @Override
  public void run()
  {
    PanoramasActivity_.access$401(activity, text);
  }
}
