/*
 * Wraps NearbyFragment so that the overridden calls are sent elsewhere instead of running inline.
 * Some are posted to a Handler bound to the main Looper. The rest are wrapped in a c_2 task and
 * passed to a_2.a. The lifecycle overrides keep contentView_ matched to the view that
 * super.onCreateView returns, and findViewById depends on that field. onCreate fills tmApi and
 * tmApiDebug before the parent's onCreate runs, and instances are created through builder().
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Activity;
import com.alriza.api.models.AdAnalytics;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

// Subclass that forwards each overridden method to the parent, either on the main thread or in the background.
final public class NearbyFragment_
    extends NearbyFragment
    implements a_2
{

    /**
     * Holds the root view returned by super.onCreateView. It is null before that call and again
     * after onDestroyView.
     */
    private View contentView_;
    /**
     * Passed to c_2.a during onCreate, and told about this fragment in onViewCreated.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main Looper, so every Runnable posted here runs on the main thread, whichever
     * thread posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static NearbyFragment_$FragmentBuilder_ builder() {
        return new NearbyFragment_$FragmentBuilder_();
    }

    /**
     * The fragment must be attached, because getActivity() supplies the context for both client
     * lookups. savedInstanceState is not used here.
     */
    private void init_(Bundle savedInstanceState) {
        tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
        tmApi = TmApiClient_.getInstance_(getActivity());
    }

    /**
     * The parameters are final so the anonymous task can capture them and pass them to the
     * parent's addFav when the task executes.
     */
    public void addFav(final long envId, final int faves) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    NearbyFragment_.super.addFav(envId, faves);
                } catch (Throwable e) {
                    // Any Throwable from the parent call goes to the default uncaught exception
                    // handler instead of escaping execute. Every c_2 task below uses the same
                    // pattern.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view to search, so lookups
        // return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public void finishListRefresh(final ArrayList<Activity> activities, final boolean refresh) {
        // Posted Runnables have no try/catch, so an exception from the parent method is thrown on
        // the main thread.
        handler_.post(new Runnable() {


            public void run() {
                NearbyFragment_.super.finishListRefresh(activities, refresh);
            }
        }
        );
    }

    public void loadCachedActivities() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    NearbyFragment_.super.loadCachedActivities();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void loadOldActivities() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    NearbyFragment_.super.loadOldActivities();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void loadStream() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    NearbyFragment_.super.loadStream();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void onCreate(Bundle savedInstanceState) {
        // The value returned by c_2.a is kept and passed back to c_2.a after super.onCreate. That
        // limits the swap to init_ and the parent's onCreate.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // init_ runs first so that tmApi and tmApiDebug are already set if the parent's onCreate
        // uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public void onDestroyView() {
        // Cleared before super.onDestroyView so that findViewById stops returning views from the
        // destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated has finished with the view.
        onViewChangedNotifier_.a(this);
    }

    public void postAdAnalytics(final AdAnalytics analytics) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

            public void execute() {
                try {
                    NearbyFragment_.super.postAdAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void postFeaturedAdAnalytics(final AdAnalytics analytics) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    NearbyFragment_.super.postFeaturedAdAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Mirrors addFav, with the same capture of envId and faves and the same error handling, but
     * forwards to the parent's removeFav.
     */
    public void removeFav(final long envId, final int faves) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    NearbyFragment_.super.removeFav(envId, faves);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void scrollToTop() {
        // Posting delays the scroll even when the caller is already on the main thread. It runs
        // after any work already queued on that Looper.
        handler_.post(new Runnable() {


            public void run() {
                NearbyFragment_.super.scrollToTop();
            }
        }
        );
    }

    public void sendScreenView() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    NearbyFragment_.super.sendScreenView();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void setEmptyLoadingView() {
        handler_.post(new Runnable() {


            public void run() {
                NearbyFragment_.super.setEmptyLoadingView();
            }
        }
        );
    }

    public void setListRefreshing() {
        handler_.post(new Runnable() {


            public void run() {
                NearbyFragment_.super.setListRefreshing();
            }
        }
        );
    }

    /**
     * visible is captured when the method is called. Several posted calls run in the order they
     * were posted, so the last one decides the final state.
     */
    public void setLoadingVisible(final boolean visible) {
        handler_.post(new Runnable() {


            public void run() {
                NearbyFragment_.super.setLoadingVisible(visible);
            }
        }
        );
    }

    public void showEmptyNoNetworkView() {
        handler_.post(new Runnable() {


            public void run() {
                NearbyFragment_.super.showEmptyNoNetworkView();
            }
        }
        );
    }

    public void showLocationFailedView() {
        handler_.post(new Runnable() {


            public void run() {
                NearbyFragment_.super.showLocationFailedView();
            }
        }
        );
    }

    public void showNoActivityView() {
        handler_.post(new Runnable() {


            public void run() {
                NearbyFragment_.super.showNoActivityView();
            }
        }
        );
    }

    public void showAlriZaToast(final String text) {
        handler_.post(new Runnable() {


            public void run() {
                NearbyFragment_.super.showAlriZaToast(text);
            }
        }
        );
    }

    /**
     * The posted run uses the values captured at call time and runs after anything queued earlier
     * on the main Looper, such as a pending finishListRefresh.
     */
    public void updateFavCountInList(final long envId, final int faves, final boolean faved) {
        handler_.post(new Runnable() {


            public void run() {
                NearbyFragment_.super.updateFavCountInList(envId, faves, faved);
            }
        }
        );
    }

}
