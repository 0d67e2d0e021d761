package com.melrodor.android360.activities;

/**
 * Main-thread task that runs the base sidebar upgrade count update.
 */
class PanoramasActivity_$7
  implements Runnable
{
  final PanoramasActivity_ activity;
  
  PanoramasActivity_$7(PanoramasActivity_ activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    PanoramasActivity_.access$601(activity);
  }
}
