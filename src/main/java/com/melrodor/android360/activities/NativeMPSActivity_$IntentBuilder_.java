/*
 * Builds and launches an Intent for NativeMPSActivity_ from a Context or a support Fragment,
 * trying the fragment first and then an Activity context with the request code.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class NativeMPSActivity_$IntentBuilder_
    extends ActivityIntentBuilder<NativeMPSActivity_$IntentBuilder_>
{

    private Fragment fragmentSupport;

    public NativeMPSActivity_$IntentBuilder_(Context context) {
        super(context, NativeMPSActivity_.class);
    }

    public NativeMPSActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), NativeMPSActivity_.class);
        fragmentSupport = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport!= null) {
            fragmentSupport.startActivityForResult(intent, requestCode);
        } else {
            // A Context that is not an Activity cannot get a result back, so the intent is started
            // plainly, without the request code or lastOptions.
            if (context instanceof android.app.Activity) androidx.core.app.ActivityCompat.startActivityForResult((android.app.Activity) context, intent, requestCode, lastOptions); else context.startActivity(intent);
        }
    }

}
