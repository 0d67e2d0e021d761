package com.melrodor.android360.activities;

/**
 * Main-thread task that runs the base showProgress implementation.
 */
class PanoramasActivity_$6
  implements Runnable
{
  final PanoramasActivity_ activity;
  
  PanoramasActivity_$6(PanoramasActivity_ activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    PanoramasActivity_.access$501(activity);
  }
}
