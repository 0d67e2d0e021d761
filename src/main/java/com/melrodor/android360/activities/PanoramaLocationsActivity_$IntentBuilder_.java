/*
 * Builds an intent for PanoramaLocationsActivity_ and starts it for a result from whichever
 * Fragment, Activity or Context created the builder.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class PanoramaLocationsActivity_$IntentBuilder_
  extends ActivityIntentBuilder<PanoramaLocationsActivity_$IntentBuilder_>
{
  private Fragment fragmentSupport_;
  
  public PanoramaLocationsActivity_$IntentBuilder_(Context context)
  {
    super(context, PanoramaLocationsActivity_.class);
  }
  
  /**
   * The fragment is kept for startForResult; its host activity becomes the context.
   */
  public PanoramaLocationsActivity_$IntentBuilder_(Fragment fragment)
  {
    super(fragment.getActivity(), PanoramaLocationsActivity_.class);
    this.fragmentSupport_ = fragment;
  }
  
  /**
   * Fragment first, so its onActivityResult sees the result; then an Activity via ActivityCompat
   * with lastOptions; otherwise a plain start that drops requestCode.
   */
  public void startForResult(int requestCode)
  {
    if (this.fragmentSupport_ != null)
    {
      this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      return;
    }
    if ((this.context instanceof Activity))
    {
      ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      return;
    }
    this.context.startActivity(this.intent);
  }
}
