package com.melrodor.android360.activities;

/**
 * Main-thread task that runs the superclass map setup.
 */
class PanoramaLocationsActivity_$4
  implements Runnable
{
  final PanoramaLocationsActivity_ activity;
  
  PanoramaLocationsActivity_$4(PanoramaLocationsActivity_ activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    PanoramaLocationsActivity_.callSuperSetUpMapIfNeeded(this.activity);
  }
}
