/*
 * Builds the launch intent for ProfilePicEditActivity_ and starts it from a Fragment, an Activity
 * or any other Context, picking the launch path by which source was given.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import androidx.core.app.ActivityCompat;

public class ProfilePicEditActivity_$IntentBuilder_
  extends ActivityIntentBuilder<ProfilePicEditActivity_$IntentBuilder_>
{
  /**
   * Set only by the Fragment constructor; when non-null it takes precedence in startForResult.
   */
  private Fragment fragmentSupport_;
  
  public ProfilePicEditActivity_$IntentBuilder_(Context paramContext)
  {
    super(paramContext, ProfilePicEditActivity_.class);
  }
  
  public ProfilePicEditActivity_$IntentBuilder_(Fragment paramFragment)
  {
    super(paramFragment.getActivity(), ProfilePicEditActivity_.class);
    this.fragmentSupport_ = paramFragment;
  }
  
  /**
   * Tries the fragment first, then an Activity context with lastOptions; any other Context gets a
   * plain startActivity, so the request code is dropped and no result comes back.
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
      ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
      return;
    }
    this.context.startActivity(this.intent);
  }
}
