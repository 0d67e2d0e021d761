/*
 * Extends the place screen so that its work runs on the right thread and its injected API clients
 * are ready before the base setup runs. onCreate sets tmApi and tmApiDebug, then runs the base
 * onCreate while this instance's view-change notifier is the current one. Each setContentView
 * overload fires that notifier once the content is in place. The overridden base methods each take
 * one of two routes: UI work is posted to a main-looper Handler, and data work is handed to
 * BackgroundExecutor. The nested IntentBuilder_ builds the launch Intent and starts the screen
 * from a Context or a Fragment.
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
import com.alriza.api.models.Activity;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Place;
import com.alriza.api.models.User;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Every override below returns without running the base method on the caller's stack. A call made
 * on the main thread therefore still sees none of its effects when it returns, and a caller cannot
 * get a value or an exception back from it.
 */
public final class PlaceActivity_
    extends com.melrodor.android360.activities.PlaceActivity
    implements HasViews
{

    /**
     * Per-instance notifier. It is installed as the current OnViewChangedNotifier only for the
     * length of onCreate, so listeners registered then land here, and the setContentView overloads
     * fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread in the order they were
     * posted, whichever thread posted them. Example: hideProgress() followed by refreshList(list,
     * true) from a worker runs the base hideProgress first, then the base refreshList.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be put back once creation is done. Without the
        // swap, registrations made during init_ and the base onCreate would go to whatever
        // notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before super.onCreate, so that the API client fields are already set when the
        // base onCreate runs. Moving it after would let the base setup see them unassigned.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Both clients are fetched through getInstance_ with this activity as the Context.
        tmApi = TmApiClient_.getInstance_(this);
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier fires only after the base call has placed the views, so listeners that look
        // up views find them. The same holds for the other two overloads.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first back press (repeat count 0) while SdkVersionHelper.getSdkInt() is below 5 calls onBackPressed
        // here. The event still goes on to super.onKeyDown either way.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point for starting this screen from any Context. The caller chains options on the
     * returned builder and then starts it.
     */
    public static PlaceActivity_ .IntentBuilder_ intent(Context context) {
        return new PlaceActivity_ .IntentBuilder_(context);
    }

    /**
     * Keeps the fragment in the builder, so startForResult can send the request through the
     * fragment and the result comes back to it.
     */
    public static PlaceActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new PlaceActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void showCoach() {
        // Posting to the handler defers the call even when showCoach is already called on the main
        // thread. The base method runs on a later turn of the message queue.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.showCoach();
            }

        }
        );
    }

    @Override
    public void setMoreLayoutVisibility(final int visibility) {
        // The visibility int is captured by value at call time. Later calls queue behind this one,
        // so the last value posted is the one left showing.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.setMoreLayoutVisibility(visibility);
            }

        }
        );
    }

    @Override
    public void addFav(final long envId, final int faves) {
        // Runs the base addFav through BackgroundExecutor rather than on the caller's stack, so this
        // method returns before the work is done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            // The task is built with a zero delay, so it is queued for the executor at once.
            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.addFav(envId, faves);
                } catch (Throwable e) {
                    // Any failure, including Errors, goes to the process-wide default
                    // uncaught-exception handler on the worker thread. It does not stop silently
                    // inside the executor task, and the caller of addFav never sees it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showFollowButton() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.showFollowButton();
            }

        }
        );
    }

    @Override
    public void updateUiAfterFollow() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.updateUiAfterFollow();
            }

        }
        );
    }

    @Override
    public void unfollowUser() {
        // Runs the base unfollowUser off the caller's thread. Any UI change that follows has to go
        // through one of the posted methods, such as updateUiAfterUnFollow.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.unfollowUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void refreshList(final ArrayList<Activity> activities, final boolean refresh) {
        // The list reference, not a copy of it, is captured. Items the caller adds or removes
        // before the runnable runs are what the base refreshList sees.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.refreshList(activities, refresh);
            }

        }
        );
    }

    @Override
    public void getPlace(final long placeId) {
        // Runs the base getPlace off the caller's thread with the id captured at call time. The
        // call returns before the place has been loaded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.getPlace(placeId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initHeatmap() {
        // Runs the base initHeatmap off the caller's thread. The map updates themselves
        // (setHeatmaps, setUserHeatmap, setAllHeatmap, clearMap) go back through the main-thread
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.initHeatmap();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void clearMap() {
        // Runs the base clearMap on the main thread. Map updates posted after it run after the
        // clear, because the handler keeps post order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.clearMap();
            }

        }
        );
    }

    @Override
    public void setTrendingLayoutVisibility(final int visibility) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.setTrendingLayoutVisibility(visibility);
            }

        }
        );
    }

    @Override
    public void setUserEnabled() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.setUserEnabled();
            }

        }
        );
    }

    @Override
    public void hideProgress() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.hideProgress();
            }

        }
        );
    }

    /**
     * The User reference is captured, so any change made to it before the runnable runs shows in
     * the base updateProfilePic.
     */
    @Override
    public void updateProfilePic(final User user) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.updateProfilePic(user);
            }

        }
        );
    }

    @Override
    public void fetchMore() {
        // Each fetchMore call queues its own background task, so two quick calls give two runs of
        // the base fetchMore.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.fetchMore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setFooterVisibility(final int visibility) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.setFooterVisibility(visibility);
            }

        }
        );
    }

    @Override
    public void getUser(final long userId) {
        // Runs the base getUser off the caller's thread with the id captured at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.getUser(userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateUiAfterUnFollow() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.updateUiAfterUnFollow();
            }

        }
        );
    }

    @Override
    public void initializePlaceActivities() {
        // Runs the base initializePlaceActivities off the caller's thread. Results reach the list
        // only through posted methods such as refreshList.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.initializePlaceActivities();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void postAnalytics(final AppAnalytics analytics) {
        // Runs the base postAnalytics off the caller's thread. The AppAnalytics reference is
        // captured, not copied.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.postAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void moveCamera(final LatLng target) {
        // Runs the base moveCamera on the main thread with the LatLng captured at call time.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.moveCamera(target);
            }

        }
        );
    }

    @Override
    public void setHeatmaps(final List<LatLng> decodedPath) {
        // As with refreshList, the List<LatLng> reference is handed over as is, so the caller
        // should not change it after this call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.setHeatmaps(decodedPath);
            }

        }
        );
    }

    @Override
    public void setUserHeatmap() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.setUserHeatmap();
            }

        }
        );
    }

    @Override
    public void removeTrending(final Place place) {
        // Runs the base removeTrending off the caller's thread with the Place reference captured.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.removeTrending(place);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setFeaturedLayoutVisibility(final int visibility) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.setFeaturedLayoutVisibility(visibility);
            }

        }
        );
    }

    @Override
    public void removeFav(final long envId, final int faves) {
        // Takes the same route as addFav: the same id and count are captured and the base method
        // runs off the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.removeFav(envId, faves);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initPlaceStats() {
        // Runs the base initPlaceStats off the caller's thread. Showing the numbers goes through
        // the posted showStats.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.initPlaceStats();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void removeFeatured(final Place place) {
        // Runs the base removeFeatured off the caller's thread with the Place reference captured.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.removeFeatured(place);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The text is captured. The base openTranslate runs on the main thread, so it may start UI
     * from there.
     */
    @Override
    public void openTranslate(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.openTranslate(text);
            }

        }
        );
    }

    @Override
    public void setPagerItem() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.setPagerItem();
            }

        }
        );
    }

    /**
     * Toasts are posted to the main thread, so background tasks can call this directly.
     */
    @Override
    public void showAlriZaToastTop(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.showAlriZaToastTop(text);
            }

        }
        );
    }

    @Override
    public void setAllHeatmap() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.setAllHeatmap();
            }

        }
        );
    }

    @Override
    public void updateFavCountInList(final long envId, final int faves, final boolean faved) {
        // Captures all three values at call time. Example: updateFavCountInList(7, 3, true) runs
        // the base method with 7, 3 and true even if the caller's variables change afterwards.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.updateFavCountInList(envId, faves, faved);
            }

        }
        );
    }

    @Override
    public void showAlriZaToast(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.showAlriZaToast(text);
            }

        }
        );
    }

    @Override
    public void showFollowContainer() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.showFollowContainer();
            }

        }
        );
    }

    @Override
    public void loadOldActivities(final long userId) {
        // Runs the base loadOldActivities off the caller's thread with the user id captured.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.loadOldActivities(userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadMorePlaces() {
        // Runs the base loadMorePlaces off the caller's thread. Each call queues a separate task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.loadMorePlaces();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setAbTitle() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.setAbTitle();
            }

        }
        );
    }

    @Override
    public void showUnfollowButton() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.showUnfollowButton();
            }

        }
        );
    }

    /**
     * Both counts are primitives, so the values at call time are the ones shown. Example:
     * showStats(12, 40) shows 12 and 40 even if the underlying stats change before the runnable
     * runs.
     */
    @Override
    public void showStats(final int panos, final int followers) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.showStats(panos, followers);
            }

        }
        );
    }

    @Override
    public void followUser() {
        // Runs the base followUser off the caller's thread. Any UI change that follows has to go
        // through one of the posted methods, such as updateUiAfterFollow.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.followUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // The four event values are captured at call time and sent off the caller's thread, so the
        // caller does not wait on sending.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlaceActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setListItem() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.setListItem();
            }

        }
        );
    }

    @Override
    public void disableUser() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlaceActivity_.super.disableUser();
            }

        }
        );
    }

    /**
     * Builds the Intent aimed at this class. The inherited builder fields intent, context and
     * lastOptions feed startForResult.
     */
    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder<PlaceActivity_ .IntentBuilder_>
    {

        /**
         * Non-null only when built from a Fragment. This alone decides which launch route
         * startForResult takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PlaceActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the Context, so the Intent is created against
            // that activity.
            super(fragment.getActivity(), PlaceActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // There are three routes: fragment, then Activity context, then any other Context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof android.app.Activity) {
                    android.app.Activity activity = ((android.app.Activity) context);
                    // Goes through ActivityCompat so that lastOptions, the options last set on the
                    // builder, are passed with the request code.
                    androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A Context that is not an Activity cannot receive a result, so the screen is
                    // started plainly and requestCode is not used.
                    context.startActivity(intent);
                }
            }
        }

    }

}
