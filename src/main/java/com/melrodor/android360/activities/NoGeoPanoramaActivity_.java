/*
 * Extends NoGeoPanoramaActivity so that each deferred call takes a fixed path: the override stores
 * its arguments in a nested Runnable or BackgroundExecutor.Task, that object later calls a static
 * callSuper method, which calls a private super method, which runs the superclass method. The
 * chain is needed because the nested static classes cannot write super.method() for another
 * object. onCreate sets the three API fields and routes view-change notification through this
 * instance's notifier, and each setContentView variant fires that notifier after the view is set.
 * The static intent methods return the builder that launches this class.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.alriza.api.GeocodeApiInterface_;
import com.alriza.api.models.Activity;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Place;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Subclass of NoGeoPanoramaActivity that overrides each listed method. Some run the superclass
 * version later through the main-thread handler. Others hand it to BackgroundExecutor.execute as a
 * task object.
 */
public final class NoGeoPanoramaActivity_
    extends NoGeoPanoramaActivity
    implements HasViews
{

    /**
     * Installed as the current notifier only for the length of onCreate, so it is the notifier
     * fired by the setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper in the constructor. Every Runnable posted to it runs later on the
     * main thread, even when it is posted from the main thread itself, and posts run in the order
     * they were made.
     */
    private Handler handler_;

    public NoGeoPanoramaActivity_() {
        handler_ = new Handler(Looper.getMainLooper());
    }

    /**
     * Builder started from any Context; a result comes back only when that context is an Activity.
     */
    public static NoGeoPanoramaActivity_$IntentBuilder_ intent(Context context_) {
        return new NoGeoPanoramaActivity_$IntentBuilder_(context_);
    }

    /**
     * The builder takes its context from fragment.getActivity() and keeps the fragment, so
     * startForResult delivers results to the fragment.
     */
    public static NoGeoPanoramaActivity_$IntentBuilder_ intent(
        Fragment fragment_) {
        return new NoGeoPanoramaActivity_$IntentBuilder_(fragment_);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent event) {
        // The Back key goes to onBackPressed only when SdkVersionHelper.getSdkInt() is below 5, and
        // only on the first press, not on repeats. The event is passed to the superclass in every case.
        if ((SdkVersionHelper.getSdkInt() < 5) && (i == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(i, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier it displaced, so onCreate can put it back at the
        // end and the swap covers only this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so tmApiDebug, tmApi and geocodeApiInterface are
        // already assigned when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Each client gets this activity as its context, and every activity instance gets a new
        // GeocodeApiInterface_.
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
        tmApi = TmApiClient_.getInstance_(this);
        geocodeApiInterface = new GeocodeApiInterface_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The superclass sets the content first, so listeners told about the change can find the
        // new views; the other two variants keep the same order.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void clearMap() {
        // Returns at once. The superclass clearMap has not yet run when this method returns, and
        // it runs only when the main thread reaches the posted Runnable.
        handler_.post(new NoGeoPanoramaActivity_$9(this));
    }

    @Override
    public void updatePanoPlace(final Place place) {
        // The leading "", 0 and "" are passed to BackgroundExecutor.Task as id, delay and serial.
        // Every background call in this class passes these same three values.
        org.androidannotations.api.BackgroundExecutor
            .execute(new NoGeoPanoramaActivity_$14(this, "", 0, "", place));
    }

    @Override
    public void openTranslate(final String text) {
        // The text reference is stored in the Runnable when the call is made, so reassigning the
        // caller's variable later does not change what reaches the superclass.
        handler_.post(new NoGeoPanoramaActivity_$2(this, text));
    }

    @Override
    public void getTagSuggestions(final String categoryId) {
        // The superclass getTagSuggestions runs on a BackgroundExecutor thread rather than the
        // main thread.
        org.androidannotations.api.BackgroundExecutor
            .execute(new NoGeoPanoramaActivity_$18(this, "", 0, "", categoryId));
    }

    @Override
    public void updatePlace(final Place place) {
        // Unlike updatePanoPlace, which is queued as a background task, updatePlace runs on the
        // main thread through the handler.
        handler_.post(new NoGeoPanoramaActivity_$7(this, place));
    }

    @Override
    public void showAlriZaToastTop(final String text) {
        handler_.post(new NoGeoPanoramaActivity_$1(this, text));
    }

    @Override
    public void setEmptyNoNetwork() {
        handler_.post(new NoGeoPanoramaActivity_$8(this));
    }

    @Override
    public void showEmptyView(final boolean noActivities) {
        // The boolean is copied into the Runnable, so the superclass sees its value from the
        // moment of the call.
        handler_.post(new NoGeoPanoramaActivity_$5(this, noActivities));
    }

    @Override
    public void showAlriZaToast(final String text) {
        handler_.post(new NoGeoPanoramaActivity_$3(this, text));
    }

    @Override
    public void initializeActivities(final long userId) {
        // Each call queues its own task holding userId, so two calls queue two tasks.
        org.androidannotations.api.BackgroundExecutor
            .execute(new NoGeoPanoramaActivity_$17(this, "", 0, "", userId));
    }

    @Override
    public void loadOldActivities(final long userId) {
        // Follows the same background path as initializeActivities; only the superclass method
        // that finally runs is different.
        org.androidannotations.api.BackgroundExecutor
            .execute(new NoGeoPanoramaActivity_$16(this, "", 0, "", userId));
    }

    @Override
    public void moveCamera(final LatLng target) {
        // The LatLng reference is stored as passed and reaches the superclass moveCamera
        // unchanged.
        handler_.post(new NoGeoPanoramaActivity_$4(this, target));
    }

    @Override
    public void refreshList(final ArrayList<Activity> activities, final boolean refresh) {
        // The list reference is stored, not a copy. Changes made to activities before the Runnable
        // runs are visible to the superclass refreshList.
        handler_.post(new NoGeoPanoramaActivity_$6(this, activities, refresh));
    }

    @Override
    public void updateTags() {
        handler_.post(new NoGeoPanoramaActivity_$10(this));
    }

    @Override
    public void postAnalytics(final AppAnalytics analytics) {
        // The analytics object is stored in the task and posted from a background thread, not from
        // the caller's thread.
        org.androidannotations.api.BackgroundExecutor
            .execute(new NoGeoPanoramaActivity_$15(this, "", 0, "", analytics));
    }

    @Override
    public void updateMarker() {
        // Posted calls run in call order, so calling updateMarker and then
        // animateNotGeotaggedLayout runs them in that order on the main thread.
        handler_.post(new NoGeoPanoramaActivity_$12(this));
    }

    @Override
    public void animateNotGeotaggedLayout() {
        handler_.post(new NoGeoPanoramaActivity_$11(this));
    }

    @Override
    public void updatePanoTags() {
        // The only background call with no argument of its own; the task carries just the
        // activity.
        org.androidannotations.api.BackgroundExecutor
            .execute(new NoGeoPanoramaActivity_$19(this, "", 0, ""));
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // All four values, including the long, are stored in the task and passed back to the
        // superclass in the same order.
        org.androidannotations.api.BackgroundExecutor
            .execute(new NoGeoPanoramaActivity_$13(this, "", 0, "", category, action, label, value));
    }

    // Entry points for the posted runnables and background tasks to reach the superclass implementations.

    static void callSuperShowAlriZaToastTop(NoGeoPanoramaActivity_ activity, String text) {
        activity.superShowAlriZaToastTop(text);
    }

    static void callSuperAnimateNotGeotaggedLayout(NoGeoPanoramaActivity_ activity) {
        activity.superAnimateNotGeotaggedLayout();
    }

    static void callSuperOpenTranslate(NoGeoPanoramaActivity_ activity, String text) {
        activity.superOpenTranslate(text);
    }

    static void callSuperUpdateMarker(NoGeoPanoramaActivity_ activity) {
        activity.superUpdateMarker();
    }

    static void callSuperSendEvent(NoGeoPanoramaActivity_ activity, String category, String action, String label, long value) {
        activity.superSendEvent(category, action, label, value);
    }

    static void callSuperUpdatePanoPlace(NoGeoPanoramaActivity_ activity, Place place) {
        activity.superUpdatePanoPlace(place);
    }

    static void callSuperPostAnalytics(NoGeoPanoramaActivity_ activity, AppAnalytics analytics) {
        activity.superPostAnalytics(analytics);
    }

    static void callSuperLoadOldActivities(NoGeoPanoramaActivity_ activity, long userId) {
        activity.superLoadOldActivities(userId);
    }

    static void callSuperInitializeActivities(NoGeoPanoramaActivity_ activity, long userId) {
        activity.superInitializeActivities(userId);
    }

    static void callSuperGetTagSuggestions(NoGeoPanoramaActivity_ activity, String categoryId) {
        activity.superGetTagSuggestions(categoryId);
    }

    static void callSuperUpdatePanoTags(NoGeoPanoramaActivity_ activity) {
        activity.superUpdatePanoTags();
    }

    static void callSuperShowAlriZaToast(NoGeoPanoramaActivity_ activity, String text) {
        activity.superShowAlriZaToast(text);
    }

    static void callSuperMoveCamera(NoGeoPanoramaActivity_ activity, LatLng target) {
        activity.superMoveCamera(target);
    }

    static void callSuperShowEmptyView(NoGeoPanoramaActivity_ activity, boolean noActivities) {
        activity.superShowEmptyView(noActivities);
    }

    /**
     * Takes a raw ArrayList because the Runnable field that holds the list is raw, so the element
     * type is not checked on this path.
     */
    static void callSuperRefreshList(NoGeoPanoramaActivity_ activity, ArrayList activities, boolean refresh) {
        activity.superRefreshList(activities, refresh);
    }

    static void callSuperUpdatePlace(NoGeoPanoramaActivity_ activity, Place place) {
        activity.superUpdatePlace(place);
    }

    static void callSuperSetEmptyNoNetwork(NoGeoPanoramaActivity_ activity) {
        activity.superSetEmptyNoNetwork();
    }

    static void callSuperClearMap(NoGeoPanoramaActivity_ activity) {
        activity.superClearMap();
    }

    static void callSuperUpdateTags(NoGeoPanoramaActivity_ activity) {
        activity.superUpdateTags();
    }

    /**
     * These private methods call the superclass directly and skip the overrides above. If a
     * callSuper method called activity.showAlriZaToastTop instead, the override would post a new
     * Runnable each time and the superclass method would never run.
     */
    private void superShowAlriZaToastTop(String text) {
        super.showAlriZaToastTop(text);
    }

    private void superAnimateNotGeotaggedLayout() {
        super.animateNotGeotaggedLayout();
    }

    private void superOpenTranslate(String text) {
        super.openTranslate(text);
    }

    private void superUpdateMarker() {
        super.updateMarker();
    }

    private void superSendEvent(String category, String action, String label, long value) {
        super.sendEvent(category, action, label, value);
    }

    private void superUpdatePanoPlace(Place place) {
        super.updatePanoPlace(place);
    }

    private void superPostAnalytics(AppAnalytics analytics) {
        super.postAnalytics(analytics);
    }

    private void superLoadOldActivities(long userId) {
        super.loadOldActivities(userId);
    }

    private void superInitializeActivities(long userId) {
        super.initializeActivities(userId);
    }

    private void superGetTagSuggestions(String categoryId) {
        super.getTagSuggestions(categoryId);
    }

    private void superUpdatePanoTags() {
        super.updatePanoTags();
    }

    private void superShowAlriZaToast(String text) {
        super.showAlriZaToast(text);
    }

    private void superMoveCamera(LatLng target) {
        super.moveCamera(target);
    }

    private void superShowEmptyView(boolean noActivities) {
        super.showEmptyView(noActivities);
    }

    private void superRefreshList(ArrayList activities, boolean refresh) {
        super.refreshList(activities, refresh);
    }

    private void superUpdatePlace(Place place) {
        super.updatePlace(place);
    }

    private void superSetEmptyNoNetwork() {
        super.setEmptyNoNetwork();
    }

    private void superClearMap() {
        super.clearMap();
    }

    private void superUpdateTags() {
        super.updateTags();
    }


    /**
     * Posted by showAlriZaToastTop and run on the main thread with the captured text.
     */
    static class NoGeoPanoramaActivity_$1
        implements Runnable
    {

        final String text;
        /**
         * Keeps a strong reference to the activity until run() executes, even if the activity has
         * finished by then.
         */
        final NoGeoPanoramaActivity_ activity;

        NoGeoPanoramaActivity_$1(NoGeoPanoramaActivity_ activity, String text) {
            this.activity = activity;
            this.text = text;
        }

        @Override
        public void run() {
            NoGeoPanoramaActivity_.callSuperShowAlriZaToastTop(activity, text);
        }
    }

    /**
     * Posted by openTranslate; run() hands the stored text to the superclass on the main thread.
     */
    static class NoGeoPanoramaActivity_$2
        implements Runnable
    {

        final String text;
        final NoGeoPanoramaActivity_ activity;

        NoGeoPanoramaActivity_$2(NoGeoPanoramaActivity_ activity, String text) {
            this.activity = activity;
            this.text = text;
        }

        @Override
        public void run() {
            NoGeoPanoramaActivity_.callSuperOpenTranslate(activity, text);
        }
    }

    /**
     * Posted by showAlriZaToast and run on the main thread with the captured text.
     */
    static class NoGeoPanoramaActivity_$3
        implements Runnable
    {

        final String text;
        final NoGeoPanoramaActivity_ activity;

        NoGeoPanoramaActivity_$3(NoGeoPanoramaActivity_ activity, String text) {
            this.activity = activity;
            this.text = text;
        }

        @Override
        public void run() {
            NoGeoPanoramaActivity_.callSuperShowAlriZaToast(activity, text);
        }
    }

    static class NoGeoPanoramaActivity_$4
        implements Runnable
    {

        final LatLng target;
        final NoGeoPanoramaActivity_ activity;

        NoGeoPanoramaActivity_$4(NoGeoPanoramaActivity_ activity, LatLng target) {
            this.activity = activity;
            this.target = target;
        }

        @Override
        public void run() {
            NoGeoPanoramaActivity_.callSuperMoveCamera(activity, target);
        }
    }

    /**
     * Holds a primitive copy of noActivities, so later changes to the caller's variable cannot
     * reach it.
     */
    static class NoGeoPanoramaActivity_$5
        implements Runnable
    {

        final boolean noActivities;
        final NoGeoPanoramaActivity_ activity;

        NoGeoPanoramaActivity_$5(NoGeoPanoramaActivity_ activity, boolean noActivities) {
            this.activity = activity;
            this.noActivities = noActivities;
        }

        @Override
        public void run() {
            NoGeoPanoramaActivity_.callSuperShowEmptyView(activity, noActivities);
        }
    }

    static class NoGeoPanoramaActivity_$6
        implements Runnable
    {

        /**
         * Raw type; refreshList on the outer class takes ArrayList<Activity>, and that type is
         * dropped once the list is stored here.
         */
        final ArrayList activities;
        final boolean refresh;
        final NoGeoPanoramaActivity_ activity;

        NoGeoPanoramaActivity_$6(NoGeoPanoramaActivity_ activity, ArrayList activities, boolean refresh) {
            this.activity = activity;
            this.activities = activities;
            this.refresh = refresh;
        }

        @Override
        public void run() {
            NoGeoPanoramaActivity_.callSuperRefreshList(activity, activities, refresh);
        }
    }

    static class NoGeoPanoramaActivity_$7
        implements Runnable
    {

        final Place place;
        final NoGeoPanoramaActivity_ activity;

        NoGeoPanoramaActivity_$7(NoGeoPanoramaActivity_ activity, Place place) {
            this.activity = activity;
            this.place = place;
        }

        @Override
        public void run() {
            NoGeoPanoramaActivity_.callSuperUpdatePlace(activity, place);
        }
    }

    /**
     * $8 through $12 each hold only the activity and differ only in which callSuper method run()
     * calls.
     */
    static class NoGeoPanoramaActivity_$8
        implements Runnable
    {

        final NoGeoPanoramaActivity_ activity;

        NoGeoPanoramaActivity_$8(NoGeoPanoramaActivity_ activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            NoGeoPanoramaActivity_.callSuperSetEmptyNoNetwork(activity);
        }
    }

    static class NoGeoPanoramaActivity_$9
        implements Runnable
    {

        final NoGeoPanoramaActivity_ activity;

        NoGeoPanoramaActivity_$9(NoGeoPanoramaActivity_ activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            NoGeoPanoramaActivity_.callSuperClearMap(activity);
        }
    }

    static class NoGeoPanoramaActivity_$10
        implements Runnable
    {

        final NoGeoPanoramaActivity_ activity;

        NoGeoPanoramaActivity_$10(NoGeoPanoramaActivity_ activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            NoGeoPanoramaActivity_.callSuperUpdateTags(activity);
        }
    }

    static class NoGeoPanoramaActivity_$11
        implements Runnable
    {

        final NoGeoPanoramaActivity_ activity;

        NoGeoPanoramaActivity_$11(NoGeoPanoramaActivity_ activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            NoGeoPanoramaActivity_.callSuperAnimateNotGeotaggedLayout(activity);
        }
    }

    static class NoGeoPanoramaActivity_$12
        implements Runnable
    {

        final NoGeoPanoramaActivity_ activity;

        NoGeoPanoramaActivity_$12(NoGeoPanoramaActivity_ activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            NoGeoPanoramaActivity_.callSuperUpdateMarker(activity);
        }
    }

    /**
     * Background tasks extend BackgroundExecutor.Task, and the executor calls execute() on its own
     * thread; the constructor passes id, delay and serial on to the base Task.
     */
    static class NoGeoPanoramaActivity_$13 extends BackgroundExecutor.Task
    {

        final NoGeoPanoramaActivity_ activity;
        /**
         * Fields are declared with action before category, but the constructor takes category
         * first, and execute passes them in the superclass order of category, action, label and
         * value.
         */
        final String action;
        final String category;
        final String label;
        final long value;

        @Override
        public void execute()
        {
            // Any Throwable from the superclass call, Errors included, goes to the default
            // uncaught exception handler instead of leaving execute().
            try
            {
                NoGeoPanoramaActivity_.callSuperSendEvent(activity, category, action, label, value);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        NoGeoPanoramaActivity_$13(NoGeoPanoramaActivity_ activity, String id, int delay, String serial, String category, 
                String action, String label, long value)
        {
            // The base Task receives the three executor values first, and only then are the event
            // fields stored.
            super(id, delay, serial);
            this.activity = activity;
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Queued by updatePanoPlace; holds the Place until the background thread runs it.
     */
    static class NoGeoPanoramaActivity_$14 extends BackgroundExecutor.Task
    {

        final NoGeoPanoramaActivity_ activity;
        final Place place;

        @Override
        public void execute()
        {
            try
            {
                NoGeoPanoramaActivity_.callSuperUpdatePanoPlace(activity, place);
                return;
            }
            catch (Throwable throwable)
            {
                // The same reporting as the other tasks: the failure goes to the default handler
                // for the worker thread that ran the task.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        NoGeoPanoramaActivity_$14(NoGeoPanoramaActivity_ activity, String id, int delay, String serial, Place place)
        {
            super(id, delay, serial);
            this.activity = activity;
            this.place = place;
        }
    }

    /**
     * Queued by postAnalytics; the analytics object is only read when the superclass postAnalytics
     * runs.
     */
    static class NoGeoPanoramaActivity_$15 extends BackgroundExecutor.Task
    {

        final NoGeoPanoramaActivity_ activity;
        final AppAnalytics analytics;

        @Override
        public void execute()
        {
            try
            {
                NoGeoPanoramaActivity_.callSuperPostAnalytics(activity, analytics);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        NoGeoPanoramaActivity_$15(NoGeoPanoramaActivity_ activity, String id, int delay, String serial, AppAnalytics analytics)
        {
            super(id, delay, serial);
            this.activity = activity;
            this.analytics = analytics;
        }
    }

    /**
     * $16 and $17 have the same fields and constructor and differ only in the callSuper method
     * they reach, loading old activities here and initializing activities in $17.
     */
    static class NoGeoPanoramaActivity_$16 extends BackgroundExecutor.Task
    {

        final NoGeoPanoramaActivity_ activity;
        final long userId;

        @Override
        public void execute()
        {
            try
            {
                NoGeoPanoramaActivity_.callSuperLoadOldActivities(activity, userId);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        NoGeoPanoramaActivity_$16(NoGeoPanoramaActivity_ activity, String id, int delay, String serial, long userId)
        {
            super(id, delay, serial);
            this.activity = activity;
            this.userId = userId;
        }
    }

    static class NoGeoPanoramaActivity_$17 extends BackgroundExecutor.Task
    {

        final NoGeoPanoramaActivity_ activity;
        final long userId;

        @Override
        public void execute()
        {
            try
            {
                NoGeoPanoramaActivity_.callSuperInitializeActivities(activity, userId);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        NoGeoPanoramaActivity_$17(NoGeoPanoramaActivity_ activity, String id, int delay, String serial, long userId)
        {
            super(id, delay, serial);
            this.activity = activity;
            this.userId = userId;
        }
    }

    /**
     * Queued by getTagSuggestions; carries the categoryId string on to the superclass.
     */
    static class NoGeoPanoramaActivity_$18 extends BackgroundExecutor.Task
    {

        final NoGeoPanoramaActivity_ activity;
        final String categoryId;

        @Override
        public void execute()
        {
            try
            {
                NoGeoPanoramaActivity_.callSuperGetTagSuggestions(activity, categoryId);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        NoGeoPanoramaActivity_$18(NoGeoPanoramaActivity_ activity, String id, int delay, String serial, String categoryId)
        {
            super(id, delay, serial);
            this.activity = activity;
            this.categoryId = categoryId;
        }
    }

    /**
     * The only task with no payload beyond the activity; its constructor takes just the activity
     * and the three executor values.
     */
    static class NoGeoPanoramaActivity_$19 extends BackgroundExecutor.Task
    {

        final NoGeoPanoramaActivity_ activity;

        @Override
        public void execute()
        {
            try
            {
                // Runs the superclass updatePanoTags on the background thread.
                NoGeoPanoramaActivity_.callSuperUpdatePanoTags(activity);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        NoGeoPanoramaActivity_$19(NoGeoPanoramaActivity_ activity, String id, int delay, String serial)
        {
            super(id, delay, serial);
            this.activity = activity;
        }
    }
}
