/*
 * Builds the intent for InteractionsActivity_ and starts it for a result. A builder made from a
 * Fragment keeps that fragment so the result returns to it. One made from a Context starts through
 * the inherited context, intent and lastOptions.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class InteractionsActivity_$IntentBuilder_
    extends ActivityIntentBuilder<com.melrodor.android360.activities.InteractionsActivity_$IntentBuilder_>
{

    private Fragment fragmentSupport_;

    public InteractionsActivity_$IntentBuilder_(Context context) {
        super(context, InteractionsActivity_.class);
    }

    public InteractionsActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), InteractionsActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // Context has no startActivityForResult, so on this path the request code and
                // options are dropped and no result comes back.
                context.startActivity(intent);
            }
        }
    }

}
