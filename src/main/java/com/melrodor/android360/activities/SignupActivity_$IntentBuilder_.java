/*
 * Builds an intent aimed at SignupActivity_ from a Context or a Fragment, then launches it on
 * startForResult through the fragment if one was given, otherwise through the context.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

public class SignupActivity_$IntentBuilder_
    extends a_2<SignupActivity_$IntentBuilder_> {

  private Fragment fragment;

  public SignupActivity_$IntentBuilder_(Context context) {
    super(context, SignupActivity_.class);
  }

  public SignupActivity_$IntentBuilder_(Fragment fragment) {
    // The fragment must be non-null, since its host activity becomes the context.
    super(fragment.getActivity(), SignupActivity_.class);
    this.fragment = fragment;
  }

  @Override
  public void startForResult(int requestCode) {
    // A fragment-built launch goes back through that fragment so it receives the result.
    if (fragment!= null) {
      fragment.startActivityForResult(intent, requestCode);
    } else {
      if (context instanceof Activity) {
        android.support.v4.app.a_2.a(((Activity) context), intent, requestCode,lastOptions);
      } else {
        context.startActivity(intent);
      }
    }
  }

}
