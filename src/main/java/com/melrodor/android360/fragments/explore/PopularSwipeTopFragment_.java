/*
 * Subclass of PopularSwipeTopFragment that reroutes each overridden parent method in one of two
 * ways. UI updates such as finishListRefresh, scrollToTop and showFailedView are posted to a
 * Handler on the main looper. Other calls such as addFav, loadStream and the analytics posts are
 * wrapped in an org.a.a.c_2 task and passed to org.a.a.a_2.a, and any Throwable from them goes to
 * the default uncaught exception handler. The fragment also keeps its root view for findViewById,
 * sets the API clients before the parent's onCreate runs, and offers a builder that attaches
 * arguments.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class PopularSwipeTopFragment_ extends PopularSwipeTopFragment
    implements org.a.a.b.a_2 {

    /**
     * Holds the root returned by onCreateView until onDestroyView clears it, so it is null before
     * the view exists and after it is torn down.
     */
    private View contentView_;
    private final org.a.a.b.c_2 onViewChangedNotifier_ =
        new org.a.a.b.c_2();
    /**
     * Bound to the main looper, so posted runnables run on the main thread whatever thread the
     * caller is on; even a main-thread caller gets the parent method later, not inline.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public View findViewById(int id) {
        // Returns null instead of failing when no view is attached.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static PopularSwipeTopFragment_.FragmentBuilder_ builder() {
        return new PopularSwipeTopFragment_.FragmentBuilder_();
    }

    public void addFav(final long id, final int position) {
        // The parent method runs only when the task's execute is called, so addFav returns before
        // the work is done and sees no exception from it.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    // The qualified super form is needed inside the anonymous class to reach the
                    // parent's method; calling addFav plainly would re-enter this override and
                    // loop.
                    PopularSwipeTopFragment_.super.addFav(id, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void finishListRefresh(final java.util.ArrayList<com.alriza.api.models.Activity> acts, final boolean refresh) {
        // The list is captured by reference, so changes made to it before the runnable runs are
        // what the parent receives.
        handler_.post(new Runnable() {


            public void run() {
                PopularSwipeTopFragment_.super.finishListRefresh(acts, refresh);
            }

        }
        );
    }

    public void loadStream() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    PopularSwipeTopFragment_.super.loadStream();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier returned here is handed back after super.onCreate, so this fragment's
        // notifier stays installed only while init_ and the parent's onCreate run.
        org.a.a.b.c_2 previousNotifier = org.a.a.b.c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.b.c_2.a(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Both clients are assigned before super.onCreate, so they are already set when the
        // parent's onCreate runs.
        tmApiDebug = com.melrodor.android360.api.TmApiDebugClient_.getInstance_(getActivity());
        tmApi = com.melrodor.android360.api.TmApiClient_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so findViewById can search this view after onCreateView returns.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the parent's onViewCreated, so the notifier is passed this fragment once
        // the parent has finished its own view setup.
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears down, so findViewById returns null even for lookups made
        // during super.onDestroyView.
        contentView_ = null;
        super.onDestroyView();
    }

    public void postAdAnalytics(final com.alriza.api.models.AdAnalytics adAnalytics) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    PopularSwipeTopFragment_.super.postAdAnalytics(adAnalytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void postFeaturedAdAnalytics(final com.alriza.api.models.AdAnalytics adAnalytics) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    PopularSwipeTopFragment_.super.postFeaturedAdAnalytics(adAnalytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void removeFav(final long id, final int position) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    PopularSwipeTopFragment_.super.removeFav(id, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void scrollToTop() {
        handler_.post(new Runnable() {


            public void run() {
                PopularSwipeTopFragment_.super.scrollToTop();
            }

        }
        );
    }

    public void sendScreenView() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            public void execute() {
                try {
                    PopularSwipeTopFragment_.super.sendScreenView();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void setEmptyLoadingView() {
        handler_.post(new Runnable() {


            public void run() {
                PopularSwipeTopFragment_.super.setEmptyLoadingView();
            }

        }
        );
    }

    public void setListRefreshing() {
        handler_.post(new Runnable() {


            public void run() {
                PopularSwipeTopFragment_.super.setListRefreshing();
            }

        }
        );
    }

    public void setLoadingVisible(final boolean show) {
        handler_.post(new Runnable() {


            public void run() {
                PopularSwipeTopFragment_.super.setLoadingVisible(show);
            }

        }
        );
    }

    public void showFailedView() {
        handler_.post(new Runnable() {


            public void run() {
                PopularSwipeTopFragment_.super.showFailedView();
            }

        }
        );
    }

    public void showAlriZaToast(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                PopularSwipeTopFragment_.super.showAlriZaToast(msg);
            }

        }
        );
    }

    /**
     * All three values are captured, so the list update uses the values given at call time even if
     * it runs later.
     */
    public void updateFavCountInList(final long id, final int favCount, final boolean status) {
        handler_.post(new Runnable() {


            public void run() {
                PopularSwipeTopFragment_.super.updateFavCountInList(id, favCount, status);
            }

        }
        );
    }

    /**
     * build returns the base type, but the instance is this subclass, so the threading overrides
     * stay in effect.
     */
    public static class FragmentBuilder_
        extends org.a.a.a.d_2<PopularSwipeTopFragment_ .FragmentBuilder_ , PopularSwipeTopFragment> {


        @Override
        public PopularSwipeTopFragment build() {
            PopularSwipeTopFragment_ fragment_ = new PopularSwipeTopFragment_();
            // args comes from the builder's superclass and is attached before the fragment is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
