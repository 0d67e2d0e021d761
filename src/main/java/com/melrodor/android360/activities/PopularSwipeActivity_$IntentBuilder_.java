package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

public class PopularSwipeActivity_$IntentBuilder_
    extends a_2<PopularSwipeActivity_$IntentBuilder_>
{

    private Fragment fragmentSupport_;

    public PopularSwipeActivity_$IntentBuilder_(Context context) {
        super(context, PopularSwipeActivity_.class);
    }

    /**
     * The fragment is kept so startForResult can return the result to the fragment instead of its
     * host activity.
     */
    public PopularSwipeActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), PopularSwipeActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // A fragment launch takes priority, so onActivityResult fires on the fragment.
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                // Only an Activity can receive a result, so lastOptions and requestCode are used
                // on this path alone.
                android.support.v4.app.a_2.a(((Activity) context),intent,requestCode,lastOptions);
            } else {
                // A non-Activity context cannot take a result, so requestCode is dropped and the
                // activity starts without one.
                context.startActivity(intent);
            }
        }
    }

}
