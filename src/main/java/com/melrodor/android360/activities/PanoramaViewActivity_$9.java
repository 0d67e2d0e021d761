package com.melrodor.android360.activities;

import android.graphics.Bitmap;

/**
 * Posted task that hands the captured bitmap to the superclass implementation through the static
 * accessor, so the base behaviour runs where this task is run.
 */
class PanoramaViewActivity_$9
  implements Runnable
{
  final PanoramaViewActivity_ activity;
  final Bitmap bitmap;
  
  PanoramaViewActivity_$9(PanoramaViewActivity_ activity, Bitmap bitmap)
  {
    this.activity = activity;
    this.bitmap = bitmap;
  }
  
  @Override
  public void run()
  {
    // Calls the superclass method directly; calling the overridden method here would post the work
    // again.
    activity.superSetZoomableImageView(bitmap);
  }
}
