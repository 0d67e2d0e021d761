/*
 * Builds the Intent that opens ExploreFragmentActivity_ from either a Context or a support
 * Fragment, and launches it for a result through whichever of the two can receive one.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class ExploreFragmentActivity_$IntentBuilder_
    extends ActivityIntentBuilder<ExploreFragmentActivity_$IntentBuilder_>
{

    private Fragment fragmentSupport_;

    public ExploreFragmentActivity_$IntentBuilder_(Context context) {
        super(context, ExploreFragmentActivity_ .class);
    }

    public ExploreFragmentActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), ExploreFragmentActivity_ .class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport_!= null) {
            // Launching through the fragment sends the result to that fragment's onActivityResult.
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A context that is not an Activity cannot receive results, so requestCode and
                // lastOptions are dropped here.
                context.startActivity(intent);
            }
        }
    }

}
