/*
 * Builds an Intent for CaptureActivity_ from either a Context or a support Fragment.
 * startForResult picks how to launch it, depending on which of the two supplied it.
 */
package com.melrodor.android360.stitcher.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class CaptureActivity_$IntentBuilder_ extends ActivityIntentBuilder<CaptureActivity_$IntentBuilder_> {

    private Fragment fragmentSupport_;

    public CaptureActivity_$IntentBuilder_(Context context) {
        super(context, CaptureActivity_.class);
    }

    /**
     * The fragment's activity becomes the builder's context, and the fragment is kept so that
     * startForResult launches through it and the result goes back to that fragment.
     */
    public CaptureActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), CaptureActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            // A non-Activity context cannot receive a result, so the request code and lastOptions
            // are dropped and a plain startActivity is used.
            if (context instanceof Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }

}
