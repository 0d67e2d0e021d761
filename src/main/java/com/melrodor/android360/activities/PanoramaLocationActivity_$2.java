package com.melrodor.android360.activities;

/**
 * Main-thread task that shows the standard toast through the superclass.
 */
class PanoramaLocationActivity_$2
  implements Runnable
{
  final PanoramaLocationActivity_ activity;
  final String text;
  
  PanoramaLocationActivity_$2(PanoramaLocationActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  public void run()
  {
    PanoramaLocationActivity_.callSuperShowAlriZaToast(this.activity, this.text);
  }
}
