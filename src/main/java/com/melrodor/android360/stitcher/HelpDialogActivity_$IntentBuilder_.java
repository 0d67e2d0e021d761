/*
 * Builds Intents that open HelpDialogActivity_ from either a Context or a support Fragment, and
 * chooses how to start the activity for a result.
 */
package com.melrodor.android360.stitcher;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class HelpDialogActivity_$IntentBuilder_
    extends ActivityIntentBuilder<HelpDialogActivity_$IntentBuilder_>
{

    private androidx.fragment.app.Fragment fragmentSupport_;

    public HelpDialogActivity_$IntentBuilder_(Context context) {
        super(context, HelpDialogActivity_.class);
    }

    public HelpDialogActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), HelpDialogActivity_.class);
        // Kept so startForResult can route the result back to this fragment rather than to its
        // activity.
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport_!= null) {
            // Starting through the fragment delivers the result to the fragment's
            // onActivityResult.
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A plain Context cannot receive results, so the request code is dropped and the
                // activity is simply started.
                context.startActivity(intent);
            }
        }
    }

}
