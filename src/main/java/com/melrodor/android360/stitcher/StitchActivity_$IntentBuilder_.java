package com.melrodor.android360.stitcher;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Builds the launch intent for StitchActivity_ from either a Context or a support Fragment.
 */
public class StitchActivity_$IntentBuilder_
    extends ActivityIntentBuilder< StitchActivity_$IntentBuilder_ >
{

    private Fragment fragmentSupport_;

    public StitchActivity_$IntentBuilder_(Context context) {
        super(context, StitchActivity_.class);
    }

    public StitchActivity_$IntentBuilder_(Fragment fragment) {
        // The fragment must already be attached, since its activity is read here.
        super(fragment.getActivity(), StitchActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // A fragment start sends the result to the fragment; an Activity context gets it itself.
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A non-Activity context cannot receive a result, so requestCode is dropped and a
                // plain start is made.
                context.startActivity(intent);
            }
        }
    }

}
