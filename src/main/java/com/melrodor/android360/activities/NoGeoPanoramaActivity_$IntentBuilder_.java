/*
 * Builds the Intent that opens NoGeoPanoramaActivity_ and launches it from either a Context or a
 * support Fragment. The base builder holds the intent and lastOptions, and startForResult picks
 * its launch route by which constructor was used.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class NoGeoPanoramaActivity_$IntentBuilder_ extends ActivityIntentBuilder<NoGeoPanoramaActivity_$IntentBuilder_>
{

    private Fragment fragmentSupport_;

    @Override
    public void startForResult(int requestCode)
    {
        // A builder made from a fragment launches through that fragment, so the result comes back
        // to the fragment.
        if (fragmentSupport_ != null)
        {
            fragmentSupport_.startActivityForResult(intent, requestCode);
            return;
        }
        if (context instanceof Activity)
        {
            androidx.core.app.ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            return;
        } else
        {
            // A context that is not an Activity cannot receive a result, so requestCode and
            // lastOptions go unused here.
            context.startActivity(intent);
            return;
        }
    }

    public NoGeoPanoramaActivity_$IntentBuilder_(Context context)
    {
        super(context, NoGeoPanoramaActivity_.class);
    }

    public NoGeoPanoramaActivity_$IntentBuilder_(Fragment fragment)
    {
        super(fragment.getActivity(), NoGeoPanoramaActivity_.class);
        fragmentSupport_ = fragment;
    }
}
