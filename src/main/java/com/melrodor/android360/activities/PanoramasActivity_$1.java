package com.melrodor.android360.activities;

/**
 * Main-thread task that runs the base import for the captured path.
 */
class PanoramasActivity_$1
  implements Runnable
{
  final PanoramasActivity_ activity;
  final String path;
  
  PanoramasActivity_$1(PanoramasActivity_ activity, String path)
  {
    this.activity = activity;
    this.path = path;
  }
  
  @Override
  public void run()
  {
    PanoramasActivity_.access$001(activity, path);
  }
}
