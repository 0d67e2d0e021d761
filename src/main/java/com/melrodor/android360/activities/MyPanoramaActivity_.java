/*
 * Subclass of MyPanoramaActivity that sets its API clients and sends many of its methods to
 * particular threads. Screen-updating calls such as refreshList, moveCamera and clearMap are
 * posted to a Handler on the main looper, so the base method runs on the UI thread whichever
 * thread calls it. The other overrides, such as getOfflinePhotos, postAnalytics and
 * updateOfflineDatabase, wrap the base call in a task handed to org.a.a.a_2.a, and any Throwable
 * it raises goes to the default uncaught exception handler. onCreate gives onViewChangedNotifier_
 * to c_2.a around the setup, and each setContentView variant then calls it with this activity.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Place;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;
import com.melrodor.android360.models.OfflinePhoto;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;
import org.a.a.e;

public final class MyPanoramaActivity_
    extends com.melrodor.android360.activities.MyPanoramaActivity
    implements a_2
{

    /**
     * One instance lives for the whole activity. onCreate passes it to c_2.a, and each
     * setContentView override calls its a method with this activity.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main looper when it is created, so Runnables posted here run on the UI thread.
     */
    private Handler handler_= new Handler(Looper.getMainLooper());

    /**
     * Sets tmApiDebug and tmApi from their getInstance_ factories, with this activity as the
     * context. savedInstanceState is not read.
     */
    private void init_(Bundle savedInstanceState) {
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
        tmApi = TmApiClient_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // c_2.a receives onViewChangedNotifier_ before init_ and the base onCreate run, and the
        // value it returns is passed back to c_2.a once they finish.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so tmApi and tmApiDebug are already set when the base
        // onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base content view is set first, so the layout's views exist by the time
        // onViewChangedNotifier_ is called with this activity.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a(((a_2) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a(((a_2) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a(((a_2) this));
    }

    /**
     * The returned builder starts the activity through the Activity route when the context is an
     * Activity, and through plain startActivity otherwise.
     */
    public static MyPanoramaActivity_$IntentBuilder_ intent(Context context) {
        return new MyPanoramaActivity_$IntentBuilder_(context);
    }

    /**
     * The activity will be started using fragment.startActivityForResult(android.content.Intent, int).
     */
    public static MyPanoramaActivity_$IntentBuilder_ intent(Fragment fragment) {
        return new MyPanoramaActivity_$IntentBuilder_(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when e.a() is below 5 does a first back press (repeat count 0) call onBackPressed,
        // and held-down repeats are ignored. The event still goes on to super.onKeyDown in every
        // case, including after onBackPressed.
        if (e.a()< 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getOfflinePhotos() {
        // The base method is not called directly. It is called from the execute method of the task
        // handed to org.a.a.a_2.a.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyPanoramaActivity_.super.getOfflinePhotos();
                } catch (Throwable e) {
                    // Any Throwable from the base method, Errors included, goes to the default
                    // uncaught exception handler of the current thread instead of propagating out
                    // of execute.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void postAnalytics(final AppAnalytics analytics) {
        // analytics is captured as a final parameter, so the task passes the same reference to the
        // base method.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyPanoramaActivity_.super.postAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getGuids() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyPanoramaActivity_.super.getGuids();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    // All four values are captured as final parameters and passed unchanged to the
                    // base sendEvent inside the task.
                    MyPanoramaActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void refreshList(final ArrayList<OfflinePhoto> folders) {
        // Posting means refreshList returns before the base method runs, even when called on the
        // UI thread. folders is shared, not copied, so the base method can see changes the caller
        // makes to it after posting.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyPanoramaActivity_.super.refreshList(folders);
            }
        }
        );
    }

    @Override
    public void updatePlace(final Place place) {
        // Same posting as refreshList. place is read only when the queued Runnable runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyPanoramaActivity_.super.updatePlace(place);
            }
        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String text) {
        // The base toast method always runs on the main looper, whichever thread calls this
        // override.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyPanoramaActivity_.super.showAlriZaToastTop(text);
            }
        }
        );
    }

    @Override
    public void openTranslate(final String folderName) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyPanoramaActivity_.super.openTranslate(folderName);
            }
        }
        );
    }

    @Override
    public void moveCamera(final LatLng ll) {
        // Camera moves are queued rather than run directly, so moveCamera, clearMap and
        // updateMarker calls made from the same thread run in the order they were posted.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyPanoramaActivity_.super.moveCamera(ll);
            }
        }
        );
    }

    @Override
    public void showAlriZaToast(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyPanoramaActivity_.super.showAlriZaToast(text);
            }
        }
        );
    }

    @Override
    public void updateIndicator(final boolean all, final boolean noGeoTag, final boolean unstitched) {
        // The three flags are primitives copied into the Runnable, so later changes by the caller
        // do not affect what the base method receives.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyPanoramaActivity_.super.updateIndicator(all, noGeoTag, unstitched);
            }
        }
        );
    }

    @Override
    public void updateMarker() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyPanoramaActivity_.super.updateMarker();
            }
        }
        );
    }

    @Override
    public void updateOfflineDatabase() {
        // Goes through the same task path as getOfflinePhotos, with its failures sent to the
        // uncaught exception handler.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyPanoramaActivity_.super.updateOfflineDatabase();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void clearMap() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyPanoramaActivity_.super.clearMap();
            }
        }
        );
    }

    @Override
    public void addOfflinePhotos() {
        // As with the other task-wrapped methods, exceptions from the base addOfflinePhotos are
        // caught inside execute and never reach the caller.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyPanoramaActivity_.super.addOfflinePhotos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
