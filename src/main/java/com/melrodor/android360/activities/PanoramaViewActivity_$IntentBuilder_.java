/*
 * Builds and launches intents that open PanoramaViewActivity_, from either a Context or a support
 * Fragment. startForResult picks how to start it: through the fragment when one was given, else
 * through the Activity context with the stored options, else with a plain start.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class PanoramaViewActivity_$IntentBuilder_
  extends ActivityIntentBuilder<PanoramaViewActivity_$IntentBuilder_>
{
  private Fragment fragmentSupport_;
  
  public PanoramaViewActivity_$IntentBuilder_(Context context)
  {
    super(context, PanoramaViewActivity_.class);
  }
  
  public PanoramaViewActivity_$IntentBuilder_(Fragment fragmentSupport_)
  {
    super(fragmentSupport_.getActivity(), PanoramaViewActivity_.class);
    this.fragmentSupport_ = fragmentSupport_;
  }
  
  @Override
  public void startForResult(int requestCode)
  {
    // Starting through the fragment sends the result back to that fragment and not to its host
    // activity.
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
    context.startActivity(intent);
  }
}
