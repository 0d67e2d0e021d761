/*
 * Subclass of EditShareActivity that assigns its API clients before creation, calls a notifier
 * after each setContentView, handles the back key, and reroutes a set of superclass methods.
 * openTranslate, showEditProgress, both toast methods and the map, place and tag updates are
 * posted to a Handler on the main looper. getTagSuggestions, postAnalytics, sendEvent,
 * setLocationName and uploadPanorama are each wrapped in an org.a.a.c_2 object passed to
 * org.a.a.a_2.a, with any Throwable sent to the default uncaught exception handler. init_ must run
 * before super.onCreate, because the fields it sets belong to the superclass.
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

import com.alriza.api.GeocodeApiInterface_;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Place;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.a.a.b.a_2;
import org.a.a.b.c_2;
import org.a.a.e;

public final class EditShareActivity_ extends EditShareActivity
    implements a_2
{

    /**
     * Passed to c_2.a around onCreate and called with this activity after each setContentView
     * overload.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main looper, so each posted Runnable runs on the main thread in posting order,
     * after the current message finishes, even when the caller is already on that thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * savedInstanceState is not read, so the same clients are assigned on first creation and on
     * restore.
     */
    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
        geocodeApiInterface = new GeocodeApiInterface_(this);
    }

    public static EditShareActivity_$IntentBuilder_ intent(Context context) {
        return new EditShareActivity_$IntentBuilder_(context);
    }

    public static EditShareActivity_$IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new EditShareActivity_$IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is handed back to c_2.a on exit, so the swap covers only init_ and
        // super.onCreate.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // Runs before super.onCreate so tmApi, tmApiDebug and geocodeApiInterface are already set
        // when the superclass creation code uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called only after super has set the content, with this activity as argument; the other
        // two overloads repeat this, so each way of setting content leads to this call.
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch ( keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // onBackPressed is called here only when e.a() is below 5 and this is the first
                // event of the press (repeat count 0), so holding the key does not call it again.
                if (e.a() < 5) {
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                }
                break;

            default:
                break;
        }
        // Reached for every key, back included, so the superclass still sees the event and
        // supplies the return value.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getTagSuggestions(final String category) {
        // Instead of calling super directly, the call is wrapped in an org.a.a.c_2 built with two
        // empty strings and 0 and handed to org.a.a.a_2.a.
        org.a.a.a_2 .a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    EditShareActivity_.super.getTagSuggestions(category);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void openTranslate(final String intentUri) {
        // The posted Runnable captures intentUri; this method returns before openTranslate runs,
        // and the other Handler-based overrides below behave the same way.
        handler_.post(new Runnable() {


            public void run() {
                EditShareActivity_.super.openTranslate(intentUri);
            }
        }
        );
    }

    @Override
    public void postAnalytics(final AppAnalytics analytics) {
        org.a.a.a_2 .a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    EditShareActivity_.super.postAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        org.a.a.a_2 .a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    EditShareActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setLocationName() {
        org.a.a.a_2 .a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    EditShareActivity_.super.setLocationName();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showEditProgress() {
        handler_.post(new Runnable() {


            public void run() {
                EditShareActivity_.super.showEditProgress();
            }
        }
        );
    }

    @Override
    public void showAlriZaToast(final String string) {
        handler_.post(new Runnable() {


            public void run() {
                EditShareActivity_.super.showAlriZaToast(string);
            }
        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String string) {
        handler_.post(new Runnable() {


            public void run() {
                EditShareActivity_.super.showAlriZaToastTop(string);
            }
        }
        );
    }

    @Override
    public void updateMapPlaceSelector(final String placeName) {
        handler_.post(new Runnable() {


            public void run() {
                EditShareActivity_.super.updateMapPlaceSelector(placeName);
            }
        }
        );
    }

    @Override
    public void updatePlace(final Place place) {
        handler_.post(new Runnable() {


            public void run() {
                // place is captured by reference, so changes made to that object before the
                // Runnable runs are seen by super.updatePlace.
                EditShareActivity_.super.updatePlace(place);
            }
        }
        );
    }

    @Override
    public void updateTags() {
        handler_.post(new Runnable() {


            public void run() {
                EditShareActivity_.super.updateTags();
            }
        }
        );
    }

    @Override
    public void uploadPanorama() {
        // Uses the same wrapper as getTagSuggestions, so any Throwable from the superclass upload
        // goes to the default uncaught exception handler, not to the caller.
        org.a.a.a_2 .a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    EditShareActivity_.super.uploadPanorama();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
