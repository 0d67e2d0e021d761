/*
 * Subclass of PopularPlaceFragment that defers its work: UI methods post a Runnable to a
 * main-looper Handler, and data methods wrap the call in a task passed to org.a.a.a_2.a. Each
 * wrapper later calls a package-private super* method that runs the base implementation. onCreate
 * fills tmApi and tmApiDebug before the base onCreate, and contentView_ keeps the view from
 * onCreateView until onDestroyView for findViewById.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AdAnalytics;
import com.alriza.api.models.Place;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class PopularPlaceFragment_
    extends PopularPlaceFragment
    implements a_2
{

    private final c_2 onViewChangedNotifier_ = new c_2();
    private View contentView_;
    /**
     * Bound to the main looper, so posted Runnables run on the main thread after the current
     * message, even when the caller is already there.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static PopularPlaceFragment_$FragmentBuilder_ builder() {
        return new PopularPlaceFragment_$FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is handed back after super.onCreate, so the swap covers only
        // init_ and the base onCreate.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // Runs before super.onCreate so the base onCreate can already use tmApi and tmApiDebug.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown, so findViewById returns null from here on, including
        // inside super.onDestroyView.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a(this);
    }

    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(getActivity());
        tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no view to search.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void updateFavCountInList(long envId, int faves, boolean faved) {
        // Returns at once; the base update runs later on the main thread with the same arguments.
        handler_.post(new PopularPlaceFragment_$1(this, envId, faves, faved));
    }

    @Override
    public void finishListRefresh(ArrayList<Place> activities, boolean refresh) {
        handler_.post(new PopularPlaceFragment_$7(this, activities, refresh));
    }

    @Override
    public void postFeaturedAdAnalytics(AdAnalytics analytics) {
        // Empty id and serial and zero delay are passed as they stand; the task later calls
        // superPostFeaturedAdAnalytics.
        org.a.a.a_2.a(new PopularPlaceFragment_$12(this, "", 0, "", analytics));
    }

    @Override
    public void sendScreenView() {
        org.a.a.a_2.a(new PopularPlaceFragment_$16(this, "", 0, ""));
    }

    @Override
    public void setListRefreshing() {
        handler_.post(new PopularPlaceFragment_$8(this));
    }

    @Override
    public void showFailedView() {
        handler_.post(new PopularPlaceFragment_$4(this));
    }

    @Override
    public void setEmptyLoadingView() {
        handler_.post(new PopularPlaceFragment_$3(this));
    }

    @Override
    public void scrollToTop() {
        handler_.post(new PopularPlaceFragment_$5(this));
    }

    @Override
    public void loadStream() {
        org.a.a.a_2.a(new PopularPlaceFragment_$14(this, "", 0, ""));
    }

    @Override
    public void loadOldActivities() {
        org.a.a.a_2.a(new PopularPlaceFragment_$15(this, "", 0, ""));
    }

    @Override
    public void loadCachedActivities() {
        org.a.a.a_2.a(new PopularPlaceFragment_$13(this, "", 0, ""));
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        handler_.post(new PopularPlaceFragment_$6(this, visible));
    }

    @Override
    public void showAlriZaToast(String text) {
        handler_.post(new PopularPlaceFragment_$2(this, text));
    }

    @Override
    public void addFav(long envId, int faves) {
        // The id and count are captured in the task and reach superAddFav when it executes.
        org.a.a.a_2.a(new PopularPlaceFragment_$9(this, "", 0, "", envId, faves));
    }

    @Override
    public void removeFav(long envId, int faves) {
        org.a.a.a_2.a(new PopularPlaceFragment_$10(this, "", 0, "", envId, faves));
    }

    @Override
    public void postAdAnalytics(AdAnalytics analytics) {
        org.a.a.a_2.a(new PopularPlaceFragment_$11(this, "", 0, "", analytics));
    }

    // Base implementations, run by the posted UI and background tasks.

    void superUpdateFavCountInList(long envId, int faves, boolean faved) {
        // Wrappers call these rather than the public methods, since calling an override such as
        // updateFavCountInList would only post another task and never reach the base code.
        super.updateFavCountInList(envId, faves, faved);
    }

    void superPostAdAnalytics(AdAnalytics analytics) {
        super.postAdAnalytics(analytics);
    }

    void superShowAlriZaToast(String text) {
        super.showAlriZaToast(text);
    }

    void superPostFeaturedAdAnalytics(AdAnalytics analytics) {
        super.postFeaturedAdAnalytics(analytics);
    }

    void superLoadCachedActivities() {
        super.loadCachedActivities();
    }

    void superLoadStream() {
        super.loadStream();
    }

    void superLoadOldActivities() {
        super.loadOldActivities();
    }

    void superSendScreenView() {
        super.sendScreenView();
    }

    void superSetEmptyLoadingView() {
        super.setEmptyLoadingView();
    }

    void superShowFailedView() {
        super.showFailedView();
    }

    void superScrollToTop() {
        super.scrollToTop();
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

    void superAddFav(long envId, int faves) {
        super.addFav(envId, faves);
    }

    void superRemoveFav(long envId, int faves) {
        super.removeFav(envId, faves);
    }

}
