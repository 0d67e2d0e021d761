/*
 * Subclass of FollowingFragment that reroutes its list, favourite, analytics and loading calls so
 * that none of the overridden calls does its work directly. Ten of them wrap the call and its
 * arguments in a small Runnable and post it to a Handler on the main looper; eight others wrap it
 * in a c_2 task and pass it to org.a.a.a_2.a. Each task holds the fragment and the arguments and,
 * when run, calls a super* accessor that reaches the FollowingFragment implementation. Lifecycle
 * overrides keep the inflated root view for findViewById and set the API clients before the base
 * onCreate runs.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Activity;
import com.alriza.api.models.AdAnalytics;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class FollowingFragment_
    extends FollowingFragment
    implements a_2
{

    /**
     * Passed to c_2.a during onCreate, and has its a method called with this fragment in
     * onViewCreated.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main looper, so every Runnable posted through it runs on the main thread
     * whatever the calling thread; a post made from the main thread runs later, not inline.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Root view from onCreateView; it is null before the view exists and after onDestroyView, and
     * findViewById relies on that.
     */
    private View contentView_;

    public static FollowingFragment_$FragmentBuilder_ builder() {
        return new FollowingFragment_$FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        // Without a view, lookups return null rather than failing, for example when a call comes
        // after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void addFav(long envId, int faves) {
        // Returns without calling the base addFav; the $11 task carries envId and faves and calls
        // superAddFav when it executes.
        org.a.a.a_2.a(new FollowingFragment_$11(this, "", 0, "", envId, faves));
    }

    @Override
    public void postFeaturedAdAnalytics(AdAnalytics analytics) {
        org.a.a.a_2.a(new FollowingFragment_$12(this, "", 0, "", analytics));
    }

    @Override
    public void finishListRefresh(ArrayList<Activity> activities, boolean refresh) {
        // Only the list reference is captured; the base finishListRefresh receives it on the main
        // thread when the post runs.
        handler_.post(new FollowingFragment_$9(this, activities, refresh));
    }

    @Override
    public void scrollToTop() {
        handler_.post(new FollowingFragment_$4(this));
    }

    @Override
    public void loadOldActivities() {
        org.a.a.a_2.a(new FollowingFragment_$15(this, "", 0, ""));
    }

    @Override
    public void removeFav(long envId, int faves) {
        org.a.a.a_2.a(new FollowingFragment_$13(this, "", 0, "", envId, faves));
    }

    @Override
    public void loadCachedActivities() {
        org.a.a.a_2.a(new FollowingFragment_$16(this, "", 0, ""));
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        handler_.post(new FollowingFragment_$8(this, visible));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by c_2.a is kept and passed back after super.onCreate, so the swap
        // covers only init_ and the base onCreate.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // init_ comes first, so tmApi and tmApiDebug are already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public void postAdAnalytics(AdAnalytics analytics) {
        org.a.a.a_2.a(new FollowingFragment_$14(this, "", 0, "", analytics));
    }

    private void init_(Bundle savedInstanceState) {
        // Runs inside onCreate, by which point getActivity returns the host activity.
        tmApi = TmApiClient_.getInstance_(getActivity());
        tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
    }

    @Override
    public void setUnreadCount(int streamType, int count) {
        handler_.post(new FollowingFragment_$3(this, streamType, count));
    }

    @Override
    public void setListRefreshing() {
        handler_.post(new FollowingFragment_$10(this));
    }

    @Override
    public void setEmptyLoadingView() {
        handler_.post(new FollowingFragment_$5(this));
    }

    @Override
    public void setEmptyNoNetwork() {
        handler_.post(new FollowingFragment_$7(this));
    }

    @Override
    public void showNoActivityView() {
        handler_.post(new FollowingFragment_$6(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that findViewById can search the fragment's own view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void sendScreenView() {
        org.a.a.a_2.a(new FollowingFragment_$17(this, "", 0, ""));
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base call, so findViewById returns null from here on.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void loadStream() {
        org.a.a.a_2.a(new FollowingFragment_$18(this, "", 0, ""));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so the view from onCreateView is already in
        // contentView_ when the notifier is called with this.
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void showAlriZaToast(String text) {
        handler_.post(new FollowingFragment_$2(this, text));
    }

    @Override
    public void updateFavCountInList(long envId, int faves, boolean faved) {
        handler_.post(new FollowingFragment_$1(this, envId, faves, faved));
    }

    // Base implementations, run by the posted and background tasks.

    void superUpdateFavCountInList(long envId, int faves, boolean faved) {
        // Each super* accessor calls the base-class method directly; the tasks need these because
        // calling the public method on the fragment would reach the override again and queue
        // another task instead of doing the work.
        super.updateFavCountInList(envId, faves, faved);
    }

    void superAddFav(long envId, int faves) {
        super.addFav(envId, faves);
    }

    void superShowAlriZaToast(String text) {
        super.showAlriZaToast(text);
    }

    void superPostFeaturedAdAnalytics(AdAnalytics analytics) {
        super.postFeaturedAdAnalytics(analytics);
    }

    void superRemoveFav(long envId, int faves) {
        super.removeFav(envId, faves);
    }

    void superPostAdAnalytics(AdAnalytics analytics) {
        super.postAdAnalytics(analytics);
    }

    void superLoadOldActivities() {
        super.loadOldActivities();
    }

    void superLoadCachedActivities() {
        super.loadCachedActivities();
    }

    void superSendScreenView() {
        super.sendScreenView();
    }

    void superLoadStream() {
        super.loadStream();
    }

    void superSetUnreadCount(int streamType, int count) {
        super.setUnreadCount(streamType, count);
    }

    void superScrollToTop() {
        super.scrollToTop();
    }

    void superSetEmptyLoadingView() {
        super.setEmptyLoadingView();
    }

    void superShowNoActivityView() {
        super.showNoActivityView();
    }

    void superSetEmptyNoNetwork() {
        super.setEmptyNoNetwork();
    }

    void superSetLoadingVisible(boolean visible) {
        super.setLoadingVisible(visible);
    }

    void superFinishListRefresh(ArrayList activities, boolean refresh) {
        super.finishListRefresh(activities, refresh);
    }

    void superSetListRefreshing() {
        super.setListRefreshing();
    }

}
