/*
 * Builds and launches an Intent for BaseActivity_, from either a Context or a support Fragment;
 * the ActivityIntentBuilder base holds the intent, context and last options that startForResult
 * reads.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class BaseActivity_$IntentBuilder_
    extends ActivityIntentBuilder<BaseActivity_$IntentBuilder_>
{

    private Fragment fragmentSupport;

    public BaseActivity_$IntentBuilder_(Context context) {
        super(context, BaseActivity_.class);
    }

    public BaseActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), BaseActivity_.class);
        // A non-null fragmentSupport makes startForResult launch through the fragment, so the
        // result is delivered to that fragment rather than to its activity.
        fragmentSupport = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport!= null) {
            fragmentSupport.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof android.app.Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult((android.app.Activity) context, intent, requestCode, lastOptions);
            } else {
                androidx.core.content.ContextCompat.startActivity(context, intent, lastOptions);
            }
        }
    }

}
