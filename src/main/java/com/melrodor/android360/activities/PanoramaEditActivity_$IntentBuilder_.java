/*
 * Builds an intent for PanoramaEditActivity_ and starts it for a result, choosing how by whether a
 * Fragment or a Context created the builder.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

public class PanoramaEditActivity_$IntentBuilder_
  extends a_2<PanoramaEditActivity_$IntentBuilder_>
{
  private Fragment fragmentSupport_;
  
  public PanoramaEditActivity_$IntentBuilder_(Context context)
  {
    super(context, PanoramaEditActivity_.class);
  }
  
  public PanoramaEditActivity_$IntentBuilder_(Fragment fragment)
  {
    super(fragment.getActivity(), PanoramaEditActivity_.class);
    this.fragmentSupport_ = fragment;
  }
  
  /**
   * The fragment wins when set, so its onActivityResult gets the result; an Activity context goes
   * through a_2.a with lastOptions; any other context only starts the activity, dropping
   * requestCode.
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
      android.support.v4.app.a_2.a((Activity)this.context, this.intent, requestCode, this.lastOptions);
      return;
    }
    this.context.startActivity(this.intent);
  }
}
