/*
 * Builds the Intent for CapturePortraitActivity_ and starts it for a result, going through the
 * Fragment when one was given so the result returns to that fragment, else through the Activity
 * context.
 */
package com.melrodor.android360.stitcher.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class CapturePortraitActivity_$IntentBuilder_ extends ActivityIntentBuilder<CapturePortraitActivity_$IntentBuilder_>
{

    private Fragment fragmentSupport_;

    public void startForResult(int requestCode)
    {
        if (fragmentSupport_ != null)
            fragmentSupport_.startActivityForResult(intent, requestCode);
        else
        if (context instanceof Activity)
        {
            androidx.core.app.ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
        } else
        {
            // A non-Activity context has no result channel, so requestCode and lastOptions are
            // dropped and the activity is simply started.
            context.startActivity(intent);
        }
    }

    public CapturePortraitActivity_$IntentBuilder_(Context context)
    {
        super(context, CapturePortraitActivity_.class);
    }

    public CapturePortraitActivity_$IntentBuilder_(Fragment fragment)
    {
        super(fragment.getActivity(), CapturePortraitActivity_.class);
        fragmentSupport_ = fragment;
    }
}
