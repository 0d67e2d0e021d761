/*
 * Builds an intent that starts DemoActivity_ from a context or from a support fragment.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class DemoActivity_$IntentBuilder_ extends ActivityIntentBuilder<DemoActivity_$IntentBuilder_>
{

    private Fragment fragmentSupport_;

    @Override
    public void startForResult(int i)
    {
        // Fragment first, then an Activity context with lastOptions, else startActivity with no
        // result; e.g. startForResult(3) from a Service context just starts the screen.
        if (fragmentSupport_ != null)
        {
            fragmentSupport_.startActivityForResult(intent, i);
            return;
        }
        if (context instanceof Activity)
        {
            androidx.core.app.ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            return;
        } else
        {
            context.startActivity(intent);
            return;
        }
    }

    public DemoActivity_$IntentBuilder_(Context context)
    {
        super(context, DemoActivity_.class);
    }

    public DemoActivity_$IntentBuilder_(Fragment fragment)
    {
        // The fragment's activity serves as the context, and the fragment is kept for
        // startForResult.
        super(fragment.getActivity(), DemoActivity_.class);
        fragmentSupport_ = fragment;
    }
}
