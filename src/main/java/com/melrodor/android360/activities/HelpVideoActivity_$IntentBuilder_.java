/*
 * Builds the Intent that starts HelpVideoActivity_ and picks the launch path for a result: through
 * the kept fragment when built from one, else through the context if it is an Activity.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class HelpVideoActivity_$IntentBuilder_
    extends ActivityIntentBuilder<HelpVideoActivity_$IntentBuilder_>
{

    /**
     * Set only by the Fragment constructor; when non-null it takes priority over the context in
     * startForResult.
     */
    private Fragment fragmentSupport_;

    public HelpVideoActivity_$IntentBuilder_(Context context) {
        super(context, HelpVideoActivity_ .class);
    }

    public HelpVideoActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), HelpVideoActivity_ .class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // No result can come back on this path, so requestCode and lastOptions go unused.
                context.startActivity(intent);
            }
        }
    }

}
