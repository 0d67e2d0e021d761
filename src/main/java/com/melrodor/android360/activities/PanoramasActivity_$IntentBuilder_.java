/*
 * Builds and launches intents that open PanoramasActivity_, from either a Context or a support
 * Fragment. The constructors record which one was given, and startForResult uses that to choose
 * how to start the activity.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class PanoramasActivity_$IntentBuilder_
  extends ActivityIntentBuilder<PanoramasActivity_$IntentBuilder_>
{
  private Fragment fragmentSupport_;
  
  public PanoramasActivity_$IntentBuilder_(Context context)
  {
    super(context, PanoramasActivity_.class);
  }
  
  public PanoramasActivity_$IntentBuilder_(Fragment fragmentSupport_)
  {
    super(fragmentSupport_.getActivity(), PanoramasActivity_.class);
    this.fragmentSupport_ = fragmentSupport_;
  }
  
  @Override
  public void startForResult(int requestCode)
  {
    if (fragmentSupport_ != null)
    {
      fragmentSupport_.startActivityForResult(intent, requestCode);
      return;
    }
    if ((context instanceof Activity))
    {
      ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      return;
    }
    // A Context that is not an Activity has no startActivityForResult, so the request code and
    // options are dropped and the activity is just started.
    context.startActivity(intent);
  }
}
