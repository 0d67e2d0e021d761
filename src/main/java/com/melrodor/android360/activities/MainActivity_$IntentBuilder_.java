/*
 * Builds and starts the intent that opens MainActivity_, from either a Context or a support
 * Fragment. The fragment is kept so that a launch expecting a result is sent through it.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.core.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class MainActivity_$IntentBuilder_
    extends ActivityIntentBuilder<MainActivity_$IntentBuilder_>
{

    private androidx.fragment.app.Fragment fragmentSupport_;

    public MainActivity_$IntentBuilder_(Context context) {
        super(context, MainActivity_.class);
    }

    public MainActivity_$IntentBuilder_(androidx.fragment.app.Fragment fragment) {
        super(fragment.getActivity(), MainActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // A stored fragment wins, so the result returns to that fragment. A context that is not an
        // Activity cannot receive results, so it only starts the activity and requestCode is
        // dropped.
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }

}
