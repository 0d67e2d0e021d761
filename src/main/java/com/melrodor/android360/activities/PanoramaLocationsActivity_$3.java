package com.melrodor.android360.activities;

/**
 * Main-thread task that opens translation through the superclass.
 */
class PanoramaLocationsActivity_$3
  implements Runnable
{
  final PanoramaLocationsActivity_ activity;
  final String text;
  
  PanoramaLocationsActivity_$3(PanoramaLocationsActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  public void run()
  {
    PanoramaLocationsActivity_.callSuperOpenTranslate(this.activity, this.text);
  }
}
