package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

/**
 * Builds the launch intent for ProfilePicEditActivity_ from a Context or a support Fragment.
 */
public class ProfilePicEditActivity_$IntentBuilder_
  extends a_2<ProfilePicEditActivity_$IntentBuilder_>
{
  private Fragment fragmentSupport_;
  
  public ProfilePicEditActivity_$IntentBuilder_(Context paramContext)
  {
    super(paramContext, ProfilePicEditActivity_.class);
  }
  
  public ProfilePicEditActivity_$IntentBuilder_(Fragment paramFragment)
  {
    // The fragment must already be attached, since its host activity becomes the context.
    super(paramFragment.getActivity(), ProfilePicEditActivity_.class);
    this.fragmentSupport_ = paramFragment;
  }
  
  /**
   * A fragment start comes first so the result returns to the fragment. An Activity context is
   * started for a result with the stored options. Any other context gets a plain start, which
   * drops the request code and the options.
   */
  public void startForResult(int paramInt)
  {
    if (this.fragmentSupport_ != null)
    {
      this.fragmentSupport_.startActivityForResult(this.intent, paramInt);
      return;
    }
    if ((this.context instanceof Activity))
    {
      android.support.v4.app.a_2.a((Activity)this.context, this.intent, paramInt, this.lastOptions);
      return;
    }
    this.context.startActivity(this.intent);
  }
}
