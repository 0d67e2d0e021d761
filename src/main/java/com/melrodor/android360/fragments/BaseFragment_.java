/*
 * Used in place of BaseFragment so that lifecycle callbacks keep the inflated view and the toast
 * call is posted to the main looper. onCreate installs this instance's notifier only for the
 * length of init_ and the base onCreate. onViewCreated later fires that notifier with this
 * fragment as the source of views.
 */
package com.melrodor.android360.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that tracks the content view and moves selected calls onto the main
 * thread before running the base code.
 */
public final class BaseFragment_ extends BaseFragment
    implements HasViews
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_;

    public BaseFragment_()
    {
        handler_ = new Handler(Looper.getMainLooper());
    }

    public static BaseFragment_$FragmentBuilder_ builder()
    {
        return new BaseFragment_$FragmentBuilder_();
    }

    private void init_(Bundle bundle)
    {
    }

    public View findViewById(int id)
    {
        // Lookups are scoped to the view from onCreateView, so before it returns and after
        // onDestroyView the result is null rather than an exception.
        if (contentView_ == null)
        {
            return null;
        } else
        {
            return contentView_.findViewById(id);
        }
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the notifier it displaces, and it is restored after the base
        // onCreate so the swap does not outlive this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        return contentView_;
    }

    public void onDestroyView()
    {
        // Cleared before the base teardown so findViewById returns null from this point on.
        contentView_ = null;
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void showAlriZaToast(final String message)
    {
        // Posting defers the base call even when already on the main thread, so the toast appears
        // after this method has returned.
        handler_.post(new Runnable() {

            public void run()
            {
                BaseFragment_.super.showAlriZaToast(message);
            }
        });
    }

}
