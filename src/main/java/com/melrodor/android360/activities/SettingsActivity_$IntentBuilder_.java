/*
 * Builds the intent that opens the settings screen from a Context or a support Fragment, and
 * launches it for a result. It tries the stored fragment first, then an Activity context, then a
 * plain start.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

public class SettingsActivity_$IntentBuilder_
    extends a_2<SettingsActivity_$IntentBuilder_>
{

    /**
     * Set only by the fragment constructor; null otherwise.
     */
    private Fragment fragmentSupport_;

    public SettingsActivity_$IntentBuilder_(Context context) {
        super(context, SettingsActivity_.class);
    }

    public SettingsActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), SettingsActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport_ != null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                android.support.v4.app.a_2.a(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // Here requestCode and lastOptions go unused, so no result comes back.
                context.startActivity(intent);
            }
        }
    }

}
