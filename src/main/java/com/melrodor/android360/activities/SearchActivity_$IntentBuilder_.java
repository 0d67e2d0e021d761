/*
 * Builds the intent that opens the search screen from a Context or a support Fragment, and
 * launches it for a result. startForResult tries a stored fragment first, then an Activity
 * context, then a plain start.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class SearchActivity_$IntentBuilder_
    extends ActivityIntentBuilder<SearchActivity_$IntentBuilder_>
{

    /**
     * Null unless this builder was made from a fragment.
     */
    private Fragment fragmentSupport_;

    public SearchActivity_$IntentBuilder_(Context context) {
        super(context, SearchActivity_.class);
    }

    public SearchActivity_$IntentBuilder_(Fragment fragment) {
        // The fragment's host activity becomes the context, so the fragment must already be
        // attached when this runs.
        super(fragment.getActivity(), SearchActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport_ != null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A non-activity context cannot return a result, so requestCode and lastOptions
                // are dropped here.
                context.startActivity(intent);
            }
        }
    }

}
