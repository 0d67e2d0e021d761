/*
 * Subclass of CaptureActivity that moves selected methods onto other threads and wires view-change
 * notifications for the AndroidAnnotations runtime. Each override either queues its super call on
 * a BackgroundExecutor worker, or posts it to handler_ on the main looper. onCreate makes
 * onViewChangedNotifier_ the current notifier only while the activity is being created. Each
 * setContentView overload then notifies it with this activity. The static intent factories return
 * the builder that launches this class.
 */
package com.melrodor.android360.stitcher.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;

public final class CaptureActivity_
    extends CaptureActivity
    implements HasViews
{

    /**
     * Made the current notifier only during onCreate, so anything registered in that window
     * attaches to it. Each setContentView then notifies it with this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Shared by all the main-thread overrides. Posts are run in the order they are made, after the
     * caller returns, whatever thread called.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Empty, so the init step in onCreate does nothing before super.onCreate.
     */
    private void init_(Bundle savedInstanceState) {
    }

    /**
     * Each call returns a new builder. The Fragment overload makes startForResult deliver the
     * result to that fragment instead of an activity.
     */
    public static CaptureActivity_$IntentBuilder_ intent(Context context) {
        return new CaptureActivity_$IntentBuilder_(context);
    }

    public static CaptureActivity_$IntentBuilder_ intent(Fragment fragment) {
        return new CaptureActivity_$IntentBuilder_(fragment);
    }

    public void bindGeocodingService() {
        // The body runs off the calling thread through BackgroundExecutor.execute; a Throwable it
        // throws goes to the default uncaught handler, so the failure is reported rather than lost
        // on the worker.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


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

    /**
     * Posted rather than run directly, so even a call made on the main thread is deferred until
     * the current message finishes.
     */
    public void captureFrameComplete() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.captureFrameComplete();
            }

        }
);
    }

    /**
     * Runs CaptureActivity.checkSpace on a worker. The override returns at once and gives the
     * caller nothing to wait on, so any state it sets must be read later.
     */
    public void checkSpace() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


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

    /**
     * Queued on a worker like checkSpace. Nothing here links its completion to
     * onNativeThumbnailsGenerated; any such hand-off happens in the super method.
     */
    public void generateFrameThumbnails() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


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

    /**
     * Nothing in this override waits for the task, so code right after a call cannot assume the
     * helper setup has finished.
     */
    public void initializeCaptureHelper() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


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

    /**
     * Same rule as initializeCaptureHelper. Both are queued separately, and this override imposes
     * no order between them.
     */
    public void initializeSensors() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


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

    /**
     * The notifier is swapped in before init_ and super.onCreate and restored afterwards. That way
     * only registrations made during this activity's creation attach to onViewChangedNotifier_,
     * and the previous notifier is left as it was for any other caller.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on API levels below 5 (as reported by SdkVersionHelper.getSdkInt()) is an unrepeated back key press (key
        // code 4) routed to onBackPressed here; the event still reaches super.onKeyDown afterwards
        // either way.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets a caller on any thread, including a BackgroundExecutor worker, hand this step to the
     * main thread.
     */
    public void onNativeThumbnailsGenerated() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.onNativeThumbnailsGenerated();
            }

        }
);
    }

    /**
     * orig is captured as final so the runnable can still pass it to the super method when it
     * later runs on the main looper.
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
     * All four arguments are captured as final and forwarded unchanged. The super call runs on a
     * worker, and a Throwable from it goes to the default uncaught handler.
     */
    public void sendEvent(final String category, final String action, final String label, final long value) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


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

    /**
     * Each overload calls super first so that the new content is set before notifyViewChanged
     * passes this activity to listeners.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Posted to handler_, so a call from a background thread still shows the dialog from the main
     * thread.
     */
    public void showCalibrationDialog() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.showCalibrationDialog();
            }

        }
);
    }

    /**
     * message is captured when the method is called. The toast is shown only after messages
     * already queued on the main looper have run.
     */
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

    /**
     * A call from any thread runs CaptureActivity.startCaptureAfterAutofocus on the main looper,
     * in posting order with the other posted methods.
     */
    public void startCaptureAfterAutofocus() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.startCaptureAfterAutofocus();
            }

        }
);
    }

    /**
     * Because it shares handler_, this runs after any earlier posts, such as
     * setCaptureStartButtonRes, that were made before it.
     */
    public void surfaceInitializationComplete() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureActivity_.super.surfaceInitializationComplete();
            }

        }
);
    }

}
