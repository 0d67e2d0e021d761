package com.melrodor.android360.activities;

/**
 * Main-thread task that shows the top toast through the superclass.
 */
class PanoramaLocationActivity_$1
  implements Runnable
{
  final PanoramaLocationActivity_ activity;
  final String text;
  
  PanoramaLocationActivity_$1(PanoramaLocationActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  /**
   * Runs on the main looper, after the call that posted it has returned.
   */
  public void run()
  {
    PanoramaLocationActivity_.callSuperShowAlriZaToastTop(this.activity, this.text);
  }
}
