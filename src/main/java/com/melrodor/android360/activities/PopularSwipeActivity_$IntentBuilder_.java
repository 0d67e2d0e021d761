/*
 * Builds and launches the Intent for PopularSwipeActivity_ from either a Context or a support
 * Fragment, and startForResult picks the launch route from which constructor was used.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class PopularSwipeActivity_$IntentBuilder_
    extends ActivityIntentBuilder<PopularSwipeActivity_$IntentBuilder_>
{

    /**
     * Null unless the builder was made from a Fragment; when set, the result returns to that
     * fragment rather than to its host activity.
     */
    private Fragment fragmentSupport_;

    public PopularSwipeActivity_$IntentBuilder_(Context context) {
        super(context, PopularSwipeActivity_.class);
    }

    public PopularSwipeActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), PopularSwipeActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context),intent,requestCode,lastOptions);
            } else {
                // A context that is not an Activity cannot receive results, so requestCode and
                // lastOptions are dropped on this path.
                context.startActivity(intent);
            }
        }
    }

}
