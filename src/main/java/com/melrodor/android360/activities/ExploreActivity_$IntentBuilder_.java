/*
 * Starts ExploreActivity_ from a Context or a Fragment, and startForResult chooses which of them
 * launches it.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

public class ExploreActivity_$IntentBuilder_ extends a_2<ExploreActivity_$IntentBuilder_>
{

    private Fragment fragment_;

    public ExploreActivity_$IntentBuilder_(Context context)
    {
        super(context, ExploreActivity_.class);
    }

    public ExploreActivity_$IntentBuilder_(Fragment fragment)
    {
        super(fragment.getActivity(), ExploreActivity_.class);
        // Only the Fragment constructor sets this; the base builder gets the fragment's activity
        // as its context.
        fragment_ = fragment;
    }

    @Override
    public void startForResult(int i)
    {
        // The fragment is tried first, then an Activity context; a plain Context starts the
        // activity without a result and ignores i.
        if(fragment_ != null)
            fragment_.startActivityForResult(intent, i);
        else
        if(context instanceof Activity)
            android.support.v4.app.a_2.a((Activity)context, intent, i, lastOptions);
        else
            context.startActivity(intent);
    }
}
