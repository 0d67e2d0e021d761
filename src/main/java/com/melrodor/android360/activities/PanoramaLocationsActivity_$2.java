package com.melrodor.android360.activities;

/**
 * Main-thread task that shows the standard toast through the superclass.
 */
class PanoramaLocationsActivity_$2
  implements Runnable
{
  final PanoramaLocationsActivity_ activity;
  final String text;
  
  PanoramaLocationsActivity_$2(PanoramaLocationsActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  public void run()
  {
    PanoramaLocationsActivity_.callSuperShowAlriZaToast(this.activity, this.text);
  }
}
