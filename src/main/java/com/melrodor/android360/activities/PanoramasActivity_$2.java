package com.melrodor.android360.activities;

/**
 * Main-thread task that shows the base toast with the captured text.
 */
class PanoramasActivity_$2
  implements Runnable
{
  final PanoramasActivity_ activity;
  final String text;
  
  PanoramasActivity_$2(PanoramasActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  @Override
  public void run()
  {
    PanoramasActivity_.access$101(activity, text);
  }
}
