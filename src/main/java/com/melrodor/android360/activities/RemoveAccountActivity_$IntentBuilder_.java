/*
 * Intent builder that starts RemoveAccountActivity_ for a result from a Fragment, an Activity or a
 * plain Context.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class RemoveAccountActivity_$IntentBuilder_
  extends ActivityIntentBuilder<RemoveAccountActivity_$IntentBuilder_>
{
  /**
   * Non-null only when the builder was made from a Fragment, in which case that fragment receives
   * the result.
   */
  private Fragment fragmentSupport_;
  
  public RemoveAccountActivity_$IntentBuilder_(Context paramContext)
  {
    super(paramContext, RemoveAccountActivity_.class);
  }
  
  public RemoveAccountActivity_$IntentBuilder_(Fragment paramFragment)
  {
    super(paramFragment.getActivity(), RemoveAccountActivity_.class);
    this.fragmentSupport_ = paramFragment;
  }
  
  /**
   * Tries the fragment first, then an Activity context with lastOptions; a non-Activity context
   * gets a plain startActivity, and the request code is lost.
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
      androidx.core.app.ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
      return;
    }
    this.context.startActivity(this.intent);
  }
}
