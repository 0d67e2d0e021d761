/*
 * Adds thread routing and dependency injection to ProfileActivity by overriding its methods.
 * Overrides that do API work run the superclass body as a BackgroundExecutor task and return at
 * once. Overrides that update the UI post the superclass body to a main-looper Handler. onCreate
 * injects the two API clients before the superclass's onCreate runs, and each setContentView
 * overload fires the view-changed notifier. IntentBuilder_ builds and launches intents aimed at
 * this class, and three named Runnables reach superclass bodies through package-private bridge
 * methods.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Activity;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Environment;
import com.alriza.api.models.User;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;

public final class ProfileActivity_
    extends ProfileActivity
    implements HasViews
{

    /**
     * Collects view-changed listeners registered while it is the current notifier during onCreate.
     * Each setContentView overload fires it once the layout exists, so listeners see real views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, whichever
     * thread made the call. This is how work started in background tasks returns to views.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Fills tmApiDebug and tmApi from each client's getInstance_. It must run before
     * super.onCreate so the superclass can use both fields while it creates the screen.
     * savedInstanceState is not read here.
     */
    private void init_(Bundle savedInstanceState) {
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
        tmApi = TmApiClient_.getInstance_(this);
    }

    /**
     * Static entry point for launching this screen, for example
     * ProfileActivity_.intent(ctx).flags(f).start().
     */
    public static ProfileActivity_ .IntentBuilder_ intent(Context context) {
        return new ProfileActivity_ .IntentBuilder_(context);
    }

    /**
     * Keeps the fragment so that startForResult can deliver the result to the fragment instead of
     * its activity.
     */
    public static ProfileActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ProfileActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Schedules the superclass body and returns at once, so the caller gets no result and no
     * exception. Views may only be touched on the UI thread, which is why the UI overrides further
     * down post to handler_.
     */
    @Override
    public void addFav(final long envId, final int faves) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // Catching Throwable covers errors as well as exceptions. Any failure is passed
                // with the worker thread to the process-wide default uncaught handler instead of
                // escaping into the executor.
                try {
                    ProfileActivity_.super.addFav(envId, faves);
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    /**
     * The body is posted even when the caller is already on the UI thread, so it runs after the
     * current message finishes, not inline. The caller does not wait for it.
     */
    @Override
    public void clearEnvironmentFromList(final Environment environment) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.clearEnvironmentFromList(environment);
            }

        }
        );
    }

    @Override
    public void deleteEnvironment(final Environment environment) {
        // Same background pattern as addFav: the delete runs off the UI thread and nothing is
        // returned to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.deleteEnvironment(environment);
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    @Override
    public void followUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.followUser();
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    /**
     * The id and username overloads of getUser each schedule their own task. A call only queues
     * work and hands nothing back.
     */
    @Override
    public void getUser(final long userId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.getUser(userId);
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    @Override
    public void getUser(final String username) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.getUser(username);
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    /**
     * Background task like the others. Any list update it leads to has to reach views through a
     * posting override such as updateUserPlaces.
     */
    @Override
    public void getUserPlaces(final long userId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.getUserPlaces(userId);
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    @Override
    public void initializeActivities(final long userId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.initializeActivities(userId);
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    /**
     * Scheduled like initializeActivities. Each call queues a separate task, so two quick calls
     * produce two superclass runs.
     */
    @Override
    public void loadOldActivities(final long userId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.loadOldActivities(userId);
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    /**
     * Order matters here: swap in this activity's notifier, inject the clients, run
     * super.onCreate, then restore the previous notifier. Anything that registers listeners in
     * between attaches to onViewChangedNotifier_, and restoring afterwards leaves the notifier in
     * place before this call current for any other component.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // If the superclass calls setContentView in here, the overrides below fire
        // onViewChangedNotifier_ while it is still the current notifier.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The superclass handler runs on every SDK level, and its return value is what this method
     * returns. The extra onBackPressed call happens only on the old-level path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key has to be routed to onBackPressed by hand.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == 4)&&(event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posted to the UI thread, so it is safe to call from a background task.
     */
    @Override
    public void openTranslate(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.openTranslate(text);
            }

        }
        );
    }

    @Override
    public void postAnalytics(final AppAnalytics aa) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.postAnalytics(aa);
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    @Override
    public void postLogout() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.postLogout();
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    @Override
    public void refreshList(final ArrayList<Activity> list, final boolean isloadingMore) {
        // A static nested class cannot write ProfileActivity_.super, so ProfileActivity_$5 calls
        // the package-private superRefreshList bridge instead. The list is held by reference, so
        // changes the caller makes after posting but before the Runnable runs are visible to the
        // superclass.
        handler_.post(new ProfileActivity_$5(this, list, isloadingMore));
    }

    /** The superclass body, for the posted ProfileActivity_$5. */
    void superRefreshList(ArrayList<Activity> list, boolean isloadingMore) {
        super.refreshList(list, isloadingMore);
    }

    @Override
    public void removeFav(final long envId, final int faves) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.removeFav(envId, faves);
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    /**
     * Each setContentView overload lets the superclass attach the views first and only then
     * notifies listeners. Notifying earlier would let listeners look for views that do not exist
     * yet.
     */
    @Override
    public void setContentView(int layoutResID) {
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
    public void setEmptyNoNetwork() {
        // Posted like the other UI calls, so a background task that fails to reach the network can
        // call this directly.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.setEmptyNoNetwork();
            }

        }
        );
    }

    @Override
    public void setLoadingVisible(final boolean isVisible) {
        // Handler posts with no delay run in the order they were posted. So
        // setLoadingVisible(true) followed by setLoadingVisible(false) leaves the superclass's
        // final state as false.
        handler_.post(new ProfileActivity_$8(this, isVisible));
    }

    /** The superclass body, for the posted ProfileActivity_$8. */
    void superSetLoadingVisible(boolean isVisible) {
        super.setLoadingVisible(isVisible);
    }

    @Override
    public void showEmptyView(final boolean showView) {
        // The flag is captured in a final local, so the value at call time is the one the UI
        // thread sees later.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.showEmptyView(showView);
            }

        }
        );
    }

    @Override
    public void showAlriZaToast(final String text) {
        // Both toast variants are posted so that background tasks can show messages without
        // touching views off the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.showAlriZaToast(text);
            }

        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String string) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.showAlriZaToastTop(string);
            }

        }
        );
    }

    @Override
    public void unfollowUser() {
        // Runs in the background like followUser. Any UI change it leads to reaches views through
        // posting overrides such as updateUiAfterUnFollow.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.unfollowUser();
                } catch (Throwable $ex){
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $ex);
                }
            }

        }
        );
    }

    @Override
    public void updateFavCountInList(final long id, final int faves, final boolean isMine) {
        // Uses the named ProfileActivity_$7 and the superUpdateFavCountInList bridge. The three
        // values are copied when the call is made.
        handler_.post(new ProfileActivity_$7(this, id, faves, isMine));
    }

    /** The superclass body, for the posted ProfileActivity_$7. */
    void superUpdateFavCountInList(long id, int faves, boolean isMine) {
        super.updateFavCountInList(id, faves, isMine);
    }

    @Override
    public void updateUiAfterFollow() {
        // updateUiAfterFollow and updateUiAfterUnFollow are both posted, so they apply in the
        // order they were called.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.updateUiAfterFollow();
            }

        }
        );
    }

    @Override
    public void updateUiAfterUnFollow() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.updateUiAfterUnFollow();
            }

        }
        );
    }

    @Override
    public void updateUserPlaces() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.updateUserPlaces();
            }

        }
        );
    }

    @Override
    public void updateUserUi(final User u) {
        // The User reference is captured as it is, not copied. Later changes to the same object
        // before the post runs are seen by updateUserUi.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.updateUserUi(u);
            }

        }
        );
    }

    /**
     * Holds the launching context, the fragment if it was built from one, and one Intent that
     * always targets ProfileActivity_. The builder methods all work on that same Intent.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ProfileActivity_.class);
        }

        /**
         * The fragment should be attached, because getActivity() supplies the context for the
         * Intent.
         */
        public IntentBuilder_(Fragment fragment) {
            fragmentSupport_ = fragment;
            context_ = fragment.getActivity();
            intent_ = new Intent(context_, ProfileActivity_.class);
        }

        /**
         * Returns the builder's own Intent, not a copy. Extras or flags the caller adds here also
         * apply to a later start call.
         */
        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces all existing flags rather than adding to them. flags(A).flags(B)
         * leaves only B set.
         */
        public ProfileActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Checks in order: the fragment first, so its onActivityResult gets the answer; then an
         * Activity context. Any other context starts the activity without a result, and
         * requestCode is dropped.
         */
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent_, requestCode);
            } else if (context_ instanceof android.app.Activity) {
                ((android.app.Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }


    /**
     * Static, so it has no hidden outer reference. The activity is passed in explicitly so the
     * bridge method can be called on it.
     */
    static class ProfileActivity_$5 implements Runnable {
        final ProfileActivity_ activity;
        final ArrayList activities;
        final boolean refresh;

        ProfileActivity_$5(ProfileActivity_ profileActivity_, ArrayList arrayList, boolean z) {
            this.activity = profileActivity_;
            this.activities = arrayList;
            this.refresh = z;
        }

        @Override
        public void run() {
            // Runs the superclass implementation on the UI thread
            this.activity.superRefreshList(this.activities, this.refresh);
        }
    }

    /**
     * Carries the updateFavCountInList arguments: id becomes envId, and isMine becomes faved.
     */
    static class ProfileActivity_$7 implements Runnable {
        final ProfileActivity_ activity;
        final long envId;
        final int faves;
        final boolean faved;

        ProfileActivity_$7(ProfileActivity_ profileActivity_, long j, int i, boolean z) {
            this.activity = profileActivity_;
            this.envId = j;
            this.faves = i;
            this.faved = z;
        }

        @Override
        public void run() {
            this.activity.superUpdateFavCountInList(this.envId, this.faves, this.faved);
        }
    }

    /**
     * Carries the visibility flag for setLoadingVisible to the UI thread through
     * superSetLoadingVisible.
     */
    static class ProfileActivity_$8 implements Runnable {
        final ProfileActivity_ activity;
        final boolean visible;

        ProfileActivity_$8(ProfileActivity_ profileActivity_, boolean z) {
            this.activity = profileActivity_;
            this.visible = z;
        }

        @Override
        public void run() {
            this.activity.superSetLoadingVisible(this.visible);
        }
    }
}
