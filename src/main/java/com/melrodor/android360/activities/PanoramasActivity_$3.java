package com.melrodor.android360.activities;

/**
 * Main-thread task that runs the base translate action for the captured text.
 */
class PanoramasActivity_$3
  implements Runnable
{
  final PanoramasActivity_ activity;
  final String text;
  
  PanoramasActivity_$3(PanoramasActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  @Override
  public void run()
  {
    PanoramasActivity_.access$201(activity, text);
  }
}
