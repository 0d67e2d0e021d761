/*
 * Builds the launch Intent for BaseSlidingActivity_ on top of the AndroidAnnotations
 * ActivityIntentBuilder. It starts that Intent for a result from whichever caller it was created
 * with, a support Fragment or a Context.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import androidx.core.app.ActivityCompat;

public class BaseSlidingActivity_$IntentBuilder_
    extends ActivityIntentBuilder<BaseSlidingActivity_$IntentBuilder_>
{

    private Fragment fragmentSupport_;

    public BaseSlidingActivity_$IntentBuilder_(Context context) {
        super(context, BaseSlidingActivity_.class);
    }

    public BaseSlidingActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), BaseSlidingActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // A Fragment caller wins, so the result returns to it. Otherwise an Activity context
        // receives the result, with lastOptions. Any other Context only starts the activity and
        // drops requestCode.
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
