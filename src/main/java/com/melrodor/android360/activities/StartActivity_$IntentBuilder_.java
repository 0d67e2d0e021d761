/*
 * Builds an intent aimed at StartActivity_ and starts it for a result, trying the fragment, then
 * an Activity context, then a plain context start, in that order.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class StartActivity_$IntentBuilder_
  extends ActivityIntentBuilder<StartActivity_$IntentBuilder_>
{

  /**
   * Set only by the Fragment constructor; null means the launch goes through the context.
   */
  private Fragment fragment;

  public StartActivity_$IntentBuilder_(Context context) {
    super(context, com.melrodor.android360.activities.StartActivity_.class);
  }

  public StartActivity_$IntentBuilder_(Fragment fragment) {
    super(fragment.getActivity(), com.melrodor.android360.activities.StartActivity_.class);
    this.fragment = fragment;
  }

  @Override
  public void startForResult(int requestCode) {
    if (fragment != null) {
      fragment.startActivityForResult(intent, requestCode);
      return;
    }
    if (context instanceof Activity) {
      ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      return;
    } else {
      // A plain Context has no result channel, so requestCode and lastOptions go unused here.
      context.startActivity(intent);
      return;
    }
  }
}
