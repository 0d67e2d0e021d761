/*
 * Subclass of RecentFragment that reroutes many of its parent's methods instead of running them
 * inline. Methods that touch the list or views are posted as Runnables to a Handler bound to the
 * main Looper. The rest are wrapped in a c_2 and handed to org.a.a.a_2.a, with any Throwable
 * forwarded to the default uncaught exception handler. It also sets tmApi and tmApiDebug before
 * the parent's onCreate, keeps the inflated view so findViewById can search it, and gives this
 * fragment to onViewChangedNotifier_ once the view exists.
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

import org.a.a.a.d_2;
import org.a.a.b.a_2;
import org.a.a.b.c_2;


public final class RecentFragment_
    extends RecentFragment
    implements a_2
{

    private final c_2 onViewChangedNotifier_ = new c_2();
    private View contentView_;
    /**
     * Bound to the main Looper, so every Runnable posted here runs on the main thread's queue
     * after the posting call returns, even when the caller is already on the main thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is passed to c_2.a around init_ and super.onCreate, and the value that call
        // returned is passed back on the next line once they finish.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        // Runs before super.onCreate so tmApi and tmApiDebug are already set when the parent's
        // onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(getActivity());
        tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so findViewById can search the parent's inflated view; the parent's return value is
        // passed through unchanged.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so any findViewById from that point returns null
        // instead of reaching a destroyed view.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated, so the parent's view setup is complete before
        // onViewChangedNotifier_ receives this fragment.
        onViewChangedNotifier_.a(this);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so null is
        // returned rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public void addFav(long envId, int faves) {
        // The parent call is wrapped in a c_2 and handed to org.a.a.a_2.a rather than invoked
        // directly; the other non-UI wrappers below follow the same pattern.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    // The qualified RecentFragment_.super is needed because a plain super inside
                    // the anonymous class would refer to c_2, not RecentFragment.
                    RecentFragment_.super.addFav(envId, faves);
                } catch (Throwable e) {
                    // Any Throwable from the parent method, checked or not, is passed to the
                    // default uncaught exception handler along with the thread running execute.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void postAdAnalytics(final AdAnalytics analytics) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    RecentFragment_.super.postAdAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadOldActivities() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    RecentFragment_.super.loadOldActivities();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void loadCachedActivities() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    RecentFragment_.super.loadCachedActivities();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void removeFav(long envId, int faves) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    RecentFragment_.super.removeFav(envId, faves);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void setEmptyLoadingView() {
        // Posting defers the parent's view update to the main thread, so this method can be called
        // from any thread.
        handler_.post(new Runnable() {


            public void run() {
                RecentFragment_.super.setEmptyLoadingView();
            }
        }
        );
    }

    public void setLoadingVisible(final boolean visible) {
        // The flag is captured when this method is called, so two quick calls run in posting order
        // and the last one posted decides the final state.
        handler_.post(new Runnable() {


            public void run() {
                RecentFragment_.super.setLoadingVisible(visible);
            }
        }
        );
    }

    public void loadStream() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    RecentFragment_.super.loadStream();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void scrollToTop() {
        handler_.post(new Runnable() {


            public void run() {
                RecentFragment_.super.scrollToTop();
            }
        }
        );
    }

    public void setListRefreshing() {
        handler_.post(new Runnable() {


            public void run() {
                RecentFragment_.super.setListRefreshing();
            }
        }
        );
    }

    public void postFeaturedAdAnalytics(final AdAnalytics analytics) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    RecentFragment_.super.postFeaturedAdAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void sendScreenView() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    RecentFragment_.super.sendScreenView();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The list reference is captured, not copied, so any change made to it before the Runnable
     * runs is what the parent receives.
     */
    public void finishListRefresh(final ArrayList<Activity> activities, final boolean refresh) {
        handler_.post(new Runnable() {


            public void run() {
                RecentFragment_.super.finishListRefresh(activities, refresh);
            }
        }
        );
    }

    public void updateFavCountInList(final long envId, final int faves, final boolean faved) {
        // The envId, faves and faved values are captured at call time and applied to the list on
        // the main thread, pairing with the addFav and removeFav wrappers above.
        handler_.post(new Runnable() {


            public void run() {
                RecentFragment_.super.updateFavCountInList(envId, faves, faved);
            }
        }
        );
    }

    public void setUnreadCount(final int streamType, final int count) {
        handler_.post(new Runnable() {


            public void run() {
                RecentFragment_.super.setUnreadCount(streamType, count);
            }
        }
        );
    }

    public void showAlriZaToast(final String text) {
        // The text is shown on the main thread once the posted Runnable runs, not at the moment of
        // this call.
        handler_.post(new Runnable() {


            public void run() {
                RecentFragment_.super.showAlriZaToast(text);
            }
        }
        );
    }

    public void showFailedView() {
        handler_.post(new Runnable() {


            public void run() {
                RecentFragment_.super.showFailedView();
            }
        }
        );
    }

    /**
     * Each call returns a new builder, so arguments set on one builder are not shared with
     * another.
     */
    public static RecentFragment_ .FragmentBuilder_ builder() {
        return new RecentFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends d_2<RecentFragment_ .FragmentBuilder_ , RecentFragment>
    {


        @Override
        public RecentFragment build() {
            // Builds RecentFragment_ rather than RecentFragment, so the rerouted methods above are
            // in effect even though the declared return type is the parent.
            RecentFragment_ fragment_ = new RecentFragment_();
            // args is a field inherited from d_2; it is attached before the fragment is returned,
            // so the fragment carries whatever the builder collected.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
