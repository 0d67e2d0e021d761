/*
 * Launches MyPanoramaActivity_ from either a plain context or a support fragment. startForResult
 * chooses how to start it according to which constructor was used.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

public class MyPanoramaActivity_$IntentBuilder_
    extends a_2<MyPanoramaActivity_$IntentBuilder_>
{
    private Fragment fragmentSupport_;

    public MyPanoramaActivity_$IntentBuilder_(Context context) {
        super(context, MyPanoramaActivity_.class);
    }

    /**
     * Uses the fragment's host activity as the context and keeps the fragment, so the result of
     * the launch is delivered to the fragment.
     */
    public MyPanoramaActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), MyPanoramaActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
            // A stored fragment takes precedence. With a context that is not an Activity,
            // requestCode and lastOptions are dropped and no result comes back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            else {
                if (context instanceof Activity) {
                    android.support.v4.app.a_2.a(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
    }
}
