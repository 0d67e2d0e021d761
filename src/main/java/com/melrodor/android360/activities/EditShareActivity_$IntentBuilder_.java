/*
 * Builds the launch of EditShareActivity_ from a Context or a support Fragment and starts it; with
 * a fragment, the start goes through that fragment so the result comes back to it.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

public class EditShareActivity_$IntentBuilder_ extends a_2<EditShareActivity_$IntentBuilder_> {
   private Fragment fragmentSupport_;

   public EditShareActivity_$IntentBuilder_(Context context) {
      super(context, EditShareActivity_.class);
   }

   public EditShareActivity_$IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), EditShareActivity_.class);
      this.fragmentSupport_ = fragment;
   }

   @Override
   public void startForResult(int requestCode) {
      // A stored fragment takes priority over the context.
      if(this.fragmentSupport_ != null) {
         this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      } else if(this.context instanceof Activity) {
         android.support.v4.app.a_2.a((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else {
         // A context that is not an Activity cannot take a result, so the request code is dropped
         // and the activity is only started.
         this.context.startActivity(this.intent);
      }
   }
}
