package com.melrodor.android360.activities;

/**
 * Main-thread task that opens translation through the superclass.
 */
class PanoramaLocationActivity_$3
  implements Runnable
{
  final PanoramaLocationActivity_ activity;
  final String text;
  
  PanoramaLocationActivity_$3(PanoramaLocationActivity_ activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  public void run()
  {
    PanoramaLocationActivity_.callSuperOpenTranslate(this.activity, this.text);
  }
}
