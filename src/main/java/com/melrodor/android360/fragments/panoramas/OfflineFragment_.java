/*
 * Subclass of OfflineFragment that reroutes many of its methods instead of running them on the
 * calling thread. UI-facing overrides post the superclass call to a Handler on the main Looper, so
 * the caller returns at once and the work runs later on the main thread. The remaining overrides
 * wrap the superclass call in an anonymous org.a.a.c_2 passed to org.a.a.a_2.a, and send any
 * Throwable to the default uncaught exception handler. onCreate sets tmApiDebug before the
 * superclass runs, and the view from onCreateView is kept so findViewById can search it until
 * onDestroyView drops it.
 */
package com.melrodor.android360.fragments.panoramas;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.api.TmApiDebugClient_;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.RawFrame;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class OfflineFragment_ extends OfflineFragment
    implements a_2 {

    /**
     * Passed to c_2.a during onCreate and given this fragment after each onViewCreated; it lives
     * as long as the fragment.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();

    /**
     * The builder's build() returns this subclass, so arguments set through it reach the rerouting
     * overrides below.
     */
    public static OfflineFragment_$FragmentBuilder_ builder() {
        return new OfflineFragment_$FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value c_2.a returns is kept and handed back once super.onCreate is done, so init_
        // and the superclass creation both run between the two calls.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // init_ runs before super.onCreate so tmApiDebug is already set if the superclass's
        // onCreate uses it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the view; storing it here is what lets findViewById below search
        // it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    private View contentView_;

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so findViewById returns null from then on instead of
        // searching a torn-down hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after superclass setup, when contentView_ is already stored, so lookups made
        // through findViewById during this call can find views.
        onViewChangedNotifier_.a(this);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView has stored a view and after onDestroyView; callers get null in
        // both cases rather than an exception.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Bound to the main Looper, so every Runnable posted below runs on the main thread whichever
     * thread called the override.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void refreshList(final ArrayList<OfflinePhoto> offlinePhotos) {
        // post queues the call and returns at once, so the superclass method runs on a later turn
        // of the main loop, even when the caller is already on the main thread. The same list
        // object is passed on, so changes made to it before the Runnable runs are seen.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OfflineFragment_.super.refreshList(offlinePhotos);
            }
        }
        );
    }

    @Override
    public void uploadPanorama(final String guid) {
        // The superclass call becomes the execute() body of an anonymous c_2 built with an empty
        // string, 0 and an empty string, and is handed to a_2.a.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
            @Override
            public void execute() {
                // Any Throwable from the superclass, Errors included, is caught and given to the
                // process-wide default handler along with the thread execute() runs on, rather
                // than escaping execute().
                try {
                    OfflineFragment_.super.uploadPanorama(guid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void updateAdapterAdd(final ArrayList<OfflinePhoto> offlinePhotos) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OfflineFragment_.super.updateAdapterAdd(offlinePhotos);
            }
        }
        );
    }

    @Override
    public void removeRawFrame(final RawFrame r) {
        // Same wrapping as uploadPanorama: the superclass call runs inside execute() and failures
        // go to the default handler.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
            @Override
            public void execute() {
                try {
                    OfflineFragment_.super.removeRawFrame(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getOfflinePhotos() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
            @Override
            public void execute() {
                try {
                    OfflineFragment_.super.getOfflinePhotos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void deleteEnvironment(final String selectedGuid) {
        // selectedGuid is final so the anonymous c_2 can still read it when execute() runs.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
            @Override
            public void execute() {
                try {
                    OfflineFragment_.super.deleteEnvironment(selectedGuid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void upload(final ArrayList<OfflinePhoto> offlinePhotos) {
        // The list reference is captured, not copied here, so the superclass sees its contents as
        // they are when execute() runs.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
            @Override
            public void execute() {
                try {
                    OfflineFragment_.super.upload(offlinePhotos);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void showAlriZaToast(final String text) {
        // Posted rather than called directly, so the superclass runs on the main thread even if
        // this is invoked from inside one of the execute() bodies.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OfflineFragment_.super.showAlriZaToast(text);
            }
        }
        );
    }

    @Override
    public void showEmptyView(final boolean noActivities) {
        // The boolean is copied into the Runnable, so it keeps the value passed at call time.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OfflineFragment_.super.showEmptyView(noActivities);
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
                    OfflineFragment_.super.getGuids();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void setEmptyLoadingView() {
        // Posts to one Handler run in the order queued, so a setEmptyLoadingView posted before
        // showEmptyView is applied first.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OfflineFragment_.super.setEmptyLoadingView();
            }
        }
        );
    }

    @Override
    public void addOfflinePhotos() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
            @Override
            public void execute() {
                try {
                    OfflineFragment_.super.addOfflinePhotos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void showRateUsDialog() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OfflineFragment_.super.showRateUsDialog();
            }
        }
        );
    }

    @Override
    public void updateAdapterGuids(final ArrayList<String> guids) {
        // The list reference is captured as for refreshList; later changes to it before the
        // Runnable runs are visible.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OfflineFragment_.super.updateAdapterGuids(guids);
            }
        }
        );
    }

    @Override
    public void showBadgesDialog(final int type) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OfflineFragment_.super.showBadgesDialog(type);
            }
        }
        );
    }

    @Override
    public void scrollToIndex(final int position) {
        // position is fixed at call time; a scrollToTop posted after this runs after it.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OfflineFragment_.super.scrollToIndex(position);
            }
        }
        );
    }

    @Override
    public void deleteFromSDCard(final String filepath) {
        // The superclass delete runs inside execute(); whatever it throws goes to the default
        // handler, not back to this caller.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
            @Override
            public void execute() {
                try {
                    OfflineFragment_.super.deleteFromSDCard(filepath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void scrollToTop() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OfflineFragment_.super.scrollToTop();
            }
        }
        );
    }

    @Override
    public void postAnalytics(final AppAnalytics analytics) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
            @Override
            public void execute() {
                try {
                    OfflineFragment_.super.postAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void startUploadService(final OfflinePhoto offlinePhoto) {
        // Unlike upload, this is posted to the main thread instead of being wrapped in a c_2.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OfflineFragment_.super.startUploadService(offlinePhoto);
            }
        }
        );
    }

    @Override
    public void postPurchaseInBackground(final String orderId, final long purchaseTime, final String token, final String signature) {
        // All four purchase values are final and forwarded unchanged to the superclass inside
        // execute(), with the same Throwable handling as the other wrapped calls.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
            @Override
            public void execute() {
                try {
                    OfflineFragment_.super.postPurchaseInBackground(orderId, purchaseTime, token, signature);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
}
