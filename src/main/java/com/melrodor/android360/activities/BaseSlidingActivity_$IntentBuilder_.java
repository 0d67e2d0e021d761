package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

/**
 * When built from a fragment, the fragment is kept so that results go to it rather than to its
 * host activity.
 */
public class BaseSlidingActivity_$IntentBuilder_
    extends a_2<BaseSlidingActivity_$IntentBuilder_>
{

    private Fragment fragmentSupport_;

    public BaseSlidingActivity_$IntentBuilder_(Context context) {
        super(context, BaseSlidingActivity_.class);
    }

    public BaseSlidingActivity_$IntentBuilder_(Fragment fragment) {
        // fragment.getActivity() is read at construction time, so the fragment must already be
        // attached.
        super(fragment.getActivity(), BaseSlidingActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // Fragment first, then an Activity context with options; a plain Context cannot take a
        // result, so the request code is dropped.
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                android.support.v4.app.a_2.a(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }

}
