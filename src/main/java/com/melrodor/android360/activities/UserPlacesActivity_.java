/*
 * Declares a generated subclass of UserPlacesActivity that changes how several parent methods run.
 * The UI methods are posted through a main-looper Handler, so the parent's code runs later on the
 * main thread and the caller returns at once. The loading and event methods are wrapped in task
 * objects handed to a_2.a, and any Throwable they raise goes to the default uncaught exception
 * handler. onCreate sets tmApi before the parent's onCreate. Each setContentView overload passes
 * the activity to the notifier once its views exist. The nested IntentBuilder_ builds the launch
 * intent from a Context or a support Fragment.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Place;
import com.melrodor.android360.api.TmApiClient_;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;
import org.a.a.e;

public final class UserPlacesActivity_
    extends UserPlacesActivity
    implements a_2
{

    /**
     * Swapped in around onCreate and given this activity after every setContentView overload.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main looper, so runnables posted from any thread run on the main thread, one
     * after another in the order they were posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is kept so that the line after super.onCreate can restore it; init_
        // and the parent's onCreate both run while this activity's notifier is in place.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // Runs before super.onCreate, so tmApi is already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called only after the parent has inflated the layout, so the views exist when this
        // activity is passed on.
        onViewChangedNotifier_.a(this);
    }

    public static UserPlacesActivity_.IntentBuilder_ intent(Context context) {
        return new UserPlacesActivity_.IntentBuilder_(context);
    }

    public static UserPlacesActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new UserPlacesActivity_.IntentBuilder_(supportFragment);
    }

    // Below API level 5 the back key is routed to onBackPressed() here.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a press; the event still reaches
        // super.onKeyDown afterwards.
        if ((e.a() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void openTranslate(final String testTo) {
        // The call returns before the parent's openTranslate runs; testTo is captured as a final
        // value for the runnable.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserPlacesActivity_.super.openTranslate(testTo);
            }

        }
        );
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setLoadingVisible(final boolean loading) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserPlacesActivity_.super.setLoadingVisible(loading);
            }

        }
        );
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // The task is built with "", 0 and ""; the caller gets neither a result nor an exception
        // back from this method.
        org.a.a.c_2 task_ = new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    UserPlacesActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    // Catching Throwable here means a failure in the parent's sendEvent reaches
                    // the default handler instead of leaving execute.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        org.a.a.a_2 .a(task_);
    }

    @Override
    public void getUserPlaces() {
        // Follows the same pattern as sendEvent: the parent's getUserPlaces runs inside execute,
        // and failures go to the default handler.
        org.a.a.c_2 task_ = new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    UserPlacesActivity_.super.getUserPlaces();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        org.a.a.a_2 .a(task_);
    }

    @Override
    public void setEmptyLoadingView() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserPlacesActivity_.super.setEmptyLoadingView();
            }

        }
        );
    }

    @Override
    public void showFailedView() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserPlacesActivity_.super.showFailedView();
            }

        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserPlacesActivity_.super.showAlriZaToastTop(text);
            }

        }
        );
    }

    @Override
    public void updateUi(final ArrayList<Place> suggestions, final boolean resetList) {
        // The runnable holds the same list object, so changes made to suggestions before it runs
        // are seen by the parent's updateUi.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserPlacesActivity_.super.updateUi(suggestions, resetList);
            }

        }
        );
    }

    @Override
    public void loadOldUserPlaces() {
        // The parent's loadOldUserPlaces runs inside the task's execute, not in the caller.
        org.a.a.c_2 task_ = new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    UserPlacesActivity_.super.loadOldUserPlaces();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        org.a.a.a_2 .a(task_);
    }

    @Override
    public void showAlriZaToast(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserPlacesActivity_.super.showAlriZaToast(text);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends org.a.a.a.a_2<UserPlacesActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor and null for builders made from a Context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserPlacesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context.
            super(fragment.getActivity(), UserPlacesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment, when present, takes priority, so its own startActivityForResult receives
            // the result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    android.support.v4.app.a_2.a(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity starts the intent without requestCode or
                    // lastOptions, so no result comes back.
                    context.startActivity(intent);
                }
            }
        }

    }

}
