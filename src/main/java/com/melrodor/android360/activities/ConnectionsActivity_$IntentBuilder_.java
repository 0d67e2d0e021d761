/*
 * Builds an intent that opens ConnectionsActivity_ and starts it either from a support fragment or
 * from the context it was given.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class ConnectionsActivity_$IntentBuilder_ extends ActivityIntentBuilder<ConnectionsActivity_$IntentBuilder_>
{

    private Fragment fragmentSupport_;

    @Override
    public void startForResult(int i)
    {
        // A fragment takes precedence so the result returns to it; an Activity context starts with
        // lastOptions and code i; any other context uses plain startActivity, dropping i.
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

    public ConnectionsActivity_$IntentBuilder_(Context context)
    {
        super(context, ConnectionsActivity_.class);
    }

    public ConnectionsActivity_$IntentBuilder_(Fragment fragment)
    {
        // fragment.getActivity() becomes the context, so the fragment is expected to be attached
        // here.
        super(fragment.getActivity(), ConnectionsActivity_.class);
        fragmentSupport_ = fragment;
    }
}
