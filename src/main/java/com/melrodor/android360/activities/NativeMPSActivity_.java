/*
 * Subclasses NativeMPSActivity so that view-change listeners are notified each time the content
 * view is set, and adds static intent() factories that return the matching builder.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NativeMPSActivity_
    extends NativeMPSActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier for the span of super.onCreate routes any
        // registrations made during creation to it; restoring the previous one afterwards keeps an
        // outer notifier intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notification follows the super call in all three overloads, so listeners run only once
        // the views exist.
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    /** The views of the plain Activity base, for HasViews. */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static NativeMPSActivity_$IntentBuilder_ intent(Context context) {
        return new NativeMPSActivity_$IntentBuilder_(context);
    }

    /**
     * The fragment variant lets a later startForResult deliver the result to that fragment.
     */
    public static NativeMPSActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new NativeMPSActivity_$IntentBuilder_(supportFragment);
    }

}
