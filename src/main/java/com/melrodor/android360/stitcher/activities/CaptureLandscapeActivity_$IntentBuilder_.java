/*
 * Builds the Intent that targets CaptureLandscapeActivity_ on top of a_2, from either a Context or
 * a support Fragment. startForResult then picks how to launch it. The fragment's result path is
 * used only when the builder was made from a fragment, and the plain context launch is used only
 * when there is no Activity.
 */
package com.melrodor.android360.stitcher.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

public class CaptureLandscapeActivity_$IntentBuilder_
  extends a_2<CaptureLandscapeActivity_$IntentBuilder_>
{
  private Fragment fragmentSupport_;

  public CaptureLandscapeActivity_$IntentBuilder_(Context context)
  {
    super(context,CaptureLandscapeActivity_.class);
  }

  public CaptureLandscapeActivity_$IntentBuilder_(Fragment fragment)
  {
    // The fragment's host activity becomes the context, so getActivity must be non-null when the
    // builder is created.
    super(fragment.getActivity(),CaptureLandscapeActivity_.class);
    fragmentSupport_ = fragment;
  }

  public void startForResult(int requestCode)
  {
    // A fragment, when set, takes precedence, so the result is delivered to that fragment rather
    // than its activity.
    if (fragmentSupport_ != null)
    {
      fragmentSupport_.startActivityForResult(intent, requestCode);
    }
    else if ((context instanceof Activity))
    {
      // lastOptions from a_2 is passed along with the intent and request code.
      android.support.v4.app.a_2.a((Activity)context, intent, requestCode, lastOptions);
    }
    else
    {
      // A non-Activity context cannot receive results, so requestCode is dropped and the activity
      // is simply started.
      context.startActivity(intent);
    }
  }
}
