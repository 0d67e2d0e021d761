package com.melrodor.android360.activities;

/**
 * Main-thread task that shows the top toast through the superclass.
 */
class PanoramaLocationsActivity_$1
  implements Runnable
{
  final PanoramaLocationsActivity_ activity;
  final String text;
  
  PanoramaLocationsActivity_$1(PanoramaLocationsActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  public void run()
  {
    PanoramaLocationsActivity_.callSuperShowAlriZaToastTop(this.activity, this.text);
  }
}
