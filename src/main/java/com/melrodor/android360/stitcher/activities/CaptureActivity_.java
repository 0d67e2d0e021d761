package com.melrodor.android360.stitcher.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.a.a.b.a_2;
import org.a.a.b.c_2;
import org.a.a.e;

public final class CaptureActivity_
    extends CaptureActivity
    implements a_2
{

    /**
     * Views bound during onCreate are registered with this notifier; every setContentView overload
     * fires it once the layout exists.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main looper, so the posted UI calls below run on the UI thread whatever thread
     * invokes them, and run later, not inline.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private void init_(Bundle savedInstanceState) {
    }

    /**
     * Builds an intent aimed at this subclass, so the wrapped background and UI-thread overrides
     * take effect.
     */
    public static CaptureActivity_$IntentBuilder_ intent(Context context) {
        return new CaptureActivity_$IntentBuilder_(context);
    }

    public static CaptureActivity_$IntentBuilder_ intent(Fragment fragment) {
        return new CaptureActivity_$IntentBuilder_(fragment);
    }

    public void bindGeocodingService() {
        // The body runs off the calling thread through a_2.a; a Throwable it throws goes to the
        // default uncaught handler, so the failure is reported rather than lost on the worker.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    CaptureActivity_.super.bindGeocodingService();
                } catch (Throwable _ex) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _ex);
                }
            }

        }
);
    }

    public void captureFrameComplete() {
        // Posted even when called from the main thread, so the super call always happens after the
        // caller returns.
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.captureFrameComplete();
            }

        }
);
    }

    public void checkSpace() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    CaptureActivity_.super.checkSpace();
                } catch (Throwable _ex) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _ex);
                }
            }

        }
);
    }

    public void finishCapture() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.finishCapture();
            }

        }
);
    }

    public void generateFrameThumbnails() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    CaptureActivity_.super.generateFrameThumbnails();
                } catch (Throwable _ex) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _ex);
                }
            }

        }
);
    }

    public void initializeCaptureHelper() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    CaptureActivity_.super.initializeCaptureHelper();
                } catch (Throwable _ex) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _ex);
                }
            }

        }
);
    }

    public void initializeSensors() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    CaptureActivity_.super.initializeSensors();
                } catch (Throwable _ex) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _ex);
                }
            }

        }
);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The class's own notifier is installed while init_ and super.onCreate run, then the
        // previous one is restored, so views registered during creation attach to this activity's
        // notifier and not to another screen's.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on API levels below 5 (as reported by e.a()) is an unrepeated back key press (key
        // code 4) routed to onBackPressed here; the event still reaches super.onKeyDown afterwards
        // either way.
        if (e.a() < 5) {
            if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onNativeThumbnailsGenerated() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.onNativeThumbnailsGenerated();
            }

        }
);
    }

    /**
     * orig is final so the posted Runnable can capture it; it is passed on unchanged, null
     * included.
     */
    public void openTranslate(final String orig) {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.openTranslate(orig);
            }

        }
);
    }

    /**
     * All four arguments are captured now, so the background call sees the values given at this
     * moment.
     */
    public void sendEvent(final String category, final String action, final String label, final long value) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    CaptureActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable _ex) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _ex);
                }
            }

        }
);
    }

    public void setCaptureStartButtonRes() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.setCaptureStartButtonRes();
            }

        }
);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after super has inflated or attached the layout, so listeners can find their
        // views; calling it earlier would give them an empty hierarchy.
        onViewChangedNotifier_.a(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a(this);
    }

    public void showCalibrationDialog() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.showCalibrationDialog();
            }

        }
);
    }

    public void showAlriZaToast(final String message) {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.showAlriZaToast(message);
            }

        }
);
    }

    public void showAlriZaToastTop(final String message) {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.showAlriZaToastTop(message);
            }

        }
);
    }

    public void showUsernameDialog() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.showUsernameDialog();
            }

        }
);
    }

    public void startCaptureAfterAutofocus() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.startCaptureAfterAutofocus();
            }

        }
);
    }

    public void surfaceInitializationComplete() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.surfaceInitializationComplete();
            }

        }
);
    }

}
