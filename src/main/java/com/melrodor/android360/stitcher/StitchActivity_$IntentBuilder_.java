/*
 * Creates launch requests for StitchActivity_ from a Context or a support Fragment, and for
 * result-returning launches it starts through the fragment when one was given.
 */
package com.melrodor.android360.stitcher;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

public class StitchActivity_$IntentBuilder_
    extends a_2< StitchActivity_$IntentBuilder_ >
{

    private Fragment fragmentSupport_;

    public StitchActivity_$IntentBuilder_(Context context) {
        super(context, StitchActivity_.class);
    }

    public StitchActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), StitchActivity_.class);
        // The fragment is kept so that startForResult sends the result to this fragment, not to
        // its host activity.
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                android.support.v4.app.a_2.a(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A non-Activity context cannot receive results, so requestCode is dropped here.
                context.startActivity(intent);
            }
        }
    }

}
