package com.melrodor.android360.activities;

/**
 * Main-thread task that runs the base hideProgress implementation.
 */
class PanoramasActivity_$4
  implements Runnable
{
  final PanoramasActivity_ activity;
  
  PanoramasActivity_$4(PanoramasActivity_ activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    PanoramasActivity_.access$301(activity);
  }
}
