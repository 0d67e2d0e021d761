/*
 * Subclass of FeaturedPlaceFragment that reroutes its UI, loading, favourite and analytics methods
 * through small wrapper objects before the superclass code runs. UI calls such as
 * finishListRefresh or scrollToTop are wrapped in the numbered Runnables and posted to a Handler
 * on the main Looper, so the superclass body runs later on the main thread. Loading, favourite and
 * analytics calls are wrapped in the numbered task classes and handed to org.a.a.a_2.a. Each
 * wrapper calls back through a static callX bridge and a private superX method, which reaches the
 * superclass version without re-entering the override.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AdAnalytics;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class FeaturedPlaceFragment_
    extends FeaturedPlaceFragment
    implements a_2
{

    /**
     * View returned by the superclass onCreateView; it is null before that call and after
     * onDestroyView, which is what findViewById relies on.
     */
    private View contentView_;
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main Looper, so every Runnable posted through it runs on the main thread
     * whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * The builder's build produces this subclass, so a fragment made through it gets the rerouting
     * below.
     */
    public static FeaturedPlaceFragment_$FragmentBuilder_ builder() {
        return new FeaturedPlaceFragment_$FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by this first call is kept and passed back to c_2.a after
        // super.onCreate returns, bracketing init_ and the superclass onCreate.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // init_ runs before super.onCreate so tmApi and tmApiDebug are already assigned when the
        // superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the superclass's view so findViewById below can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown so findViewById returns null once the view is
        // gone.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after the superclass onViewCreated has finished, then passes this fragment to
        // onViewChangedNotifier_.
        onViewChangedNotifier_.a(this);
    }

    private void init_(Bundle savedInstanceState) {
        // Both clients are looked up with the hosting activity from getActivity, once per
        // onCreate.
        tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
        tmApi = TmApiClient_.getInstance_(getActivity());
    }

    @Override
    public void finishListRefresh(ArrayList<com.alriza.api.models.Place> activities, boolean refresh) {
        // Returns at once; the superclass finishListRefresh runs later on the main thread with the
        // same list and flag, by way of FeaturedPlaceFragment_$4.
        handler_.post(new FeaturedPlaceFragment_$4(this, activities, refresh));
    }

    @Override
    public void scrollToTop() {
        handler_.post(new FeaturedPlaceFragment_$8(this));
    }

    @Override
    public void setEmptyLoadingView() {
        handler_.post(new FeaturedPlaceFragment_$3(this));
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        handler_.post(new FeaturedPlaceFragment_$5(this, visible));
    }

    @Override
    public void showFailedView() {
        handler_.post(new FeaturedPlaceFragment_$6(this));
    }

    @Override
    public void setListRefreshing() {
        handler_.post(new FeaturedPlaceFragment_$7(this));
    }

    @Override
    public void updateFavCountInList(long envId, int faves, boolean faved) {
        // The three values are copied into FeaturedPlaceFragment_$2, so the superclass sees them
        // as they were when this was called.
        handler_.post(new FeaturedPlaceFragment_$2(this, envId, faves, faved));
    }

    @Override
    public void removeFav(long envId, int faves) {
        // Wraps the call in FeaturedPlaceFragment_$11 with an empty id, zero delay and empty
        // serial, then hands it to org.a.a.a_2.a; the superclass removeFav runs only when that
        // task's execute is called.
        org.a.a.a_2.a(new FeaturedPlaceFragment_$11(this, "", 0, "", envId, faves));
    }

    @Override
    public void addFav(long envId, int faves) {
        // Same pattern as removeFav, using FeaturedPlaceFragment_$9 to reach the superclass addFav
        // with the same envId and faves.
        org.a.a.a_2.a(new FeaturedPlaceFragment_$9(this, "", 0, "", envId, faves));
    }

    @Override
    public void showAlriZaToast(String text) {
        // Posted like the other UI methods, so the superclass showAlriZaToast runs on the main
        // thread even when called from a task's execute.
        handler_.post(new FeaturedPlaceFragment_$1(this, text));
    }

    @Override
    public void loadStream() {
        // Same task pattern with FeaturedPlaceFragment_$16 and no arguments; loadOldActivities,
        // sendScreenView and loadCachedActivities below differ only in the task class.
        org.a.a.a_2.a(new FeaturedPlaceFragment_$16(this, "", 0, ""));
    }

    @Override
    public void loadOldActivities() {
        org.a.a.a_2.a(new FeaturedPlaceFragment_$13(this, "", 0, ""));
    }

    @Override
    public void sendScreenView() {
        org.a.a.a_2.a(new FeaturedPlaceFragment_$14(this, "", 0, ""));
    }

    @Override
    public void loadCachedActivities() {
        org.a.a.a_2.a(new FeaturedPlaceFragment_$15(this, "", 0, ""));
    }

    @Override
    public void postFeaturedAdAnalytics(AdAnalytics analytics) {
        // FeaturedPlaceFragment_$12 here and FeaturedPlaceFragment_$10 in postAdAnalytics both
        // carry the AdAnalytics object unchanged to the matching superclass method.
        org.a.a.a_2.a(new FeaturedPlaceFragment_$12(this, "", 0, "", analytics));
    }

    @Override
    public void postAdAnalytics(AdAnalytics analytics) {
        org.a.a.a_2.a(new FeaturedPlaceFragment_$10(this, "", 0, "", analytics));
    }

    @Override
    public View findViewById(int id) {
        // Searches only inside contentView_; before onCreateView or after onDestroyView it returns
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    // Bridges that let the runnable and task classes reach the superclass implementations.
    static void callShowAlriZaToast(FeaturedPlaceFragment_ fragment, String text) {
        // Package-visible so the wrapper classes, which are separate classes, can reach the
        // private superX methods through it.
        fragment.superShowAlriZaToast(text);
    }

    static void callRemoveFav(FeaturedPlaceFragment_ fragment, long envId, int faves) {
        fragment.superRemoveFav(envId, faves);
    }

    static void callUpdateFavCountInList(FeaturedPlaceFragment_ fragment, long envId, int faves, boolean faved) {
        fragment.superUpdateFavCountInList(envId, faves, faved);
    }

    static void callPostFeaturedAdAnalytics(FeaturedPlaceFragment_ fragment, AdAnalytics analytics) {
        fragment.superPostFeaturedAdAnalytics(analytics);
    }

    static void callLoadOldActivities(FeaturedPlaceFragment_ fragment) {
        fragment.superLoadOldActivities();
    }

    static void callSendScreenView(FeaturedPlaceFragment_ fragment) {
        fragment.superSendScreenView();
    }

    static void callLoadCachedActivities(FeaturedPlaceFragment_ fragment) {
        fragment.superLoadCachedActivities();
    }

    static void callLoadStream(FeaturedPlaceFragment_ fragment) {
        fragment.superLoadStream();
    }

    static void callSetEmptyLoadingView(FeaturedPlaceFragment_ fragment) {
        fragment.superSetEmptyLoadingView();
    }

    /**
     * Takes a raw ArrayList, so the Place element type from finishListRefresh is not checked on
     * this path.
     */
    static void callFinishListRefresh(FeaturedPlaceFragment_ fragment, ArrayList activities, boolean refresh) {
        fragment.superFinishListRefresh(activities, refresh);
    }

    static void callSetLoadingVisible(FeaturedPlaceFragment_ fragment, boolean visible) {
        fragment.superSetLoadingVisible(visible);
    }

    static void callShowFailedView(FeaturedPlaceFragment_ fragment) {
        fragment.superShowFailedView();
    }

    static void callSetListRefreshing(FeaturedPlaceFragment_ fragment) {
        fragment.superSetListRefreshing();
    }

    static void callScrollToTop(FeaturedPlaceFragment_ fragment) {
        fragment.superScrollToTop();
    }

    static void callAddFav(FeaturedPlaceFragment_ fragment, long envId, int faves) {
        fragment.superAddFav(envId, faves);
    }

    static void callPostAdAnalytics(FeaturedPlaceFragment_ fragment, AdAnalytics analytics) {
        fragment.superPostAdAnalytics(analytics);
    }

    /**
     * Private methods that call the FeaturedPlaceFragment versions directly; calling the public
     * overrides from a wrapper would only post or queue the work again, so each wrapper must end
     * here.
     */
    private void superShowAlriZaToast(String text) {
        super.showAlriZaToast(text);
    }

    private void superRemoveFav(long envId, int faves) {
        super.removeFav(envId, faves);
    }

    private void superUpdateFavCountInList(long envId, int faves, boolean faved) {
        super.updateFavCountInList(envId, faves, faved);
    }

    private void superPostFeaturedAdAnalytics(AdAnalytics analytics) {
        super.postFeaturedAdAnalytics(analytics);
    }

    private void superLoadOldActivities() {
        super.loadOldActivities();
    }

    private void superSendScreenView() {
        super.sendScreenView();
    }

    private void superLoadCachedActivities() {
        super.loadCachedActivities();
    }

    private void superLoadStream() {
        super.loadStream();
    }

    private void superSetEmptyLoadingView() {
        super.setEmptyLoadingView();
    }

    /**
     * Passes the list and flag straight to the superclass finishListRefresh, reached from
     * FeaturedPlaceFragment_$4 via callFinishListRefresh.
     */
    private void superFinishListRefresh(ArrayList activities, boolean refresh) {
        super.finishListRefresh(activities, refresh);
    }

    private void superSetLoadingVisible(boolean visible) {
        super.setLoadingVisible(visible);
    }

    private void superShowFailedView() {
        super.showFailedView();
    }

    private void superSetListRefreshing() {
        super.setListRefreshing();
    }

    private void superScrollToTop() {
        super.scrollToTop();
    }

    private void superAddFav(long envId, int faves) {
        super.addFav(envId, faves);
    }

    /**
     * Reached from FeaturedPlaceFragment_$10 through callPostAdAnalytics, after the task's execute
     * runs.
     */
    private void superPostAdAnalytics(AdAnalytics analytics) {
        super.postAdAnalytics(analytics);
    }

}
