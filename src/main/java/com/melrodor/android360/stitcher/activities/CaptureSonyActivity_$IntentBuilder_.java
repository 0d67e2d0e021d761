/*
 * Builds an Intent that targets CaptureSonyActivity_ and starts it for a result, from either a
 * Context or a support Fragment; the constructor used decides which starter startForResult picks.
 */
package com.melrodor.android360.stitcher.activities;

import android.app.Activity;
import android.content.Context;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class CaptureSonyActivity_$IntentBuilder_
    extends ActivityIntentBuilder<CaptureSonyActivity_$IntentBuilder_>
{

    /**
     * Set only by the Fragment constructor and null after the Context one, so its presence alone
     * chooses the branch in startForResult.
     */
    private androidx.fragment.app.Fragment fragment_;

    public CaptureSonyActivity_$IntentBuilder_(Context context) {
        super(context, CaptureSonyActivity_.class);
    }

    public CaptureSonyActivity_$IntentBuilder_(androidx.fragment.app.Fragment fragment) {
        super(fragment.getActivity(), CaptureSonyActivity_.class);
        fragment_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // The fragment is tried first so the result goes to that fragment. An Activity context
        // gets a real result with lastOptions. Any other context uses plain startActivity, which
        // ignores requestCode and returns no result.
        if (fragment_!= null) {
            fragment_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }

}
