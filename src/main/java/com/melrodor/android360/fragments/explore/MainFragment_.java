/*
 * Subclass of MainFragment that posts setUnreadIndicator to a main-looper Handler so the base
 * version runs on the main thread, and keeps the inflated root view so findViewById can search it.
 * onCreate places init_ and the base onCreate between two c_2.a calls, restoring the value the
 * first call returned. After the base onViewCreated, the notifier's a method is called with this
 * fragment.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class MainFragment_
    extends MainFragment
    implements a_2
{

    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main looper, so a setUnreadIndicator call from any thread reaches the base
     * method on the main thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private View contentView_;

    public static MainFragment_$FragmentBuilder_ builder() {
        return new MainFragment_$FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // init_ is empty, so onCreate only surrounds the base onCreate with the two c_2.a calls.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void setUnreadIndicator(int streamType, int count) {
        handler_.post(new MainFragment_$1(this, streamType, count));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so findViewById returns null once the view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a(this);
    }

    // Base implementation, run by the posted task.
    void superSetUnreadIndicator(int streamType, int count) {
        // Calls the base method directly; calling setUnreadIndicator here would post another task
        // instead of doing the work.
        super.setUnreadIndicator(streamType, count);
    }

}
