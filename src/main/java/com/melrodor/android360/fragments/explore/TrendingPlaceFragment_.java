/*
 * Subclass of TrendingPlaceFragment that overrides its loading, favouriting, analytics and UI
 * methods so each call is redirected rather than run in place. Data and network methods wrap the
 * parent call in an object handed to org.a.a.a_2.a. UI methods post the parent call to a
 * main-looper Handler. onCreate fills the API clients before the parent's onCreate runs, and the
 * inflated view is cached for findViewById between onCreateView and onDestroyView.
 * FragmentBuilder_ creates instances of this subclass with the builder's arguments attached.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AdAnalytics;
import com.alriza.api.models.Place;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import java.util.ArrayList;

import org.a.a.a.d_2;
import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class TrendingPlaceFragment_
    extends TrendingPlaceFragment
    implements a_2
{

    /**
     * One instance lives as long as the fragment; onCreate passes it to c_2.a around init_ and
     * super.onCreate, and onViewCreated calls its a(this) once the view exists.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Holds the view from onCreateView until onDestroyView, so findViewById only finds views
     * inside that window.
     */
    private View contentView_;
    /**
     * Posting to this Handler queues the work on the main thread whatever thread calls, so each
     * posted method returns to its caller before the parent code runs.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static TrendingPlaceFragment_ .FragmentBuilder_ builder() {
        return new TrendingPlaceFragment_ .FragmentBuilder_();
    }

    /**
     * savedInstanceState is not read here; only the two API clients are set, both from the hosting
     * activity.
     */
    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(getActivity());
        tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
    }

    /**
     * Every override built on org.a.a.a_2.a follows this shape: the arguments are captured as
     * finals, and the parent method runs inside execute() instead of on the caller's stack.
     */
    public void addFav(final long placeId, final int position) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The qualified super call reaches the parent's addFav; a plain addFav call
                    // would reach this override again and wrap itself endlessly.
                    TrendingPlaceFragment_.super.addFav(placeId, position);
                } catch (Throwable _e) {
                    // Any Throwable, errors included, goes to the default uncaught-exception
                    // handler of the thread running execute(), rather than back to the original
                    // caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    /**
     * Returns null before onCreateView and after onDestroyView instead of throwing.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Both the list and the isClear flag are captured when the call is made, so later changes to
     * the variable cannot swap which list the parent receives.
     */
    public void finishListRefresh(final ArrayList<Place> activities, final boolean isClear) {
        handler_.post(new Runnable() {


            public void run() {
                TrendingPlaceFragment_.super.finishListRefresh(activities, isClear);
            }
        });
    }

    /**
     * Loads the parent's cached activities through the same org.a.a.a_2.a wrapping as addFav.
     */
    public void loadCachedActivities() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    TrendingPlaceFragment_.super.loadCachedActivities();
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    public void loadOldActivities() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    TrendingPlaceFragment_.super.loadOldActivities();
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    /**
     * Same wrapping as addFav; the parent's loadStream never runs on the caller's stack.
     */
    public void loadStream() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    TrendingPlaceFragment_.super.loadStream();
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    /**
     * init_ must come before super.onCreate, because the parent may use tmApi or tmApiDebug during
     * its own onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is handed back to c_2.a after super.onCreate, so the two calls
        // bracket init_ and the parent's onCreate.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Whatever view the parent inflates, null included, is cached and returned unchanged.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public void onDestroyView() {
        // Cleared before the parent tears down, so findViewById returns null during and after
        // destruction.
        contentView_ = null;
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent finishes its view setup before the notifier's a(this) is called.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a(this);
    }

    /**
     * Posts ad analytics through the org.a.a.a_2.a wrapper; the caller does not wait for the
     * parent call.
     */
    public void postAdAnalytics(final AdAnalytics adAnalytics) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    TrendingPlaceFragment_.super.postAdAnalytics(adAnalytics);
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    public void postFeaturedAdAnalytics(final AdAnalytics adAnalytics) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    TrendingPlaceFragment_.super.postFeaturedAdAnalytics(adAnalytics);
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    /**
     * Mirrors addFav with the same placeId and position pair.
     */
    public void removeFav(final long placeId, final int position) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    TrendingPlaceFragment_.super.removeFav(placeId, position);
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    /**
     * Like the other posted methods, it has no error wrapping; a throw from the parent surfaces
     * inside the Handler's dispatch on the main thread.
     */
    public void scrollToTop() {
        handler_.post(new Runnable() {


            public void run() {
                TrendingPlaceFragment_.super.scrollToTop();
            }
        });
    }

    public void sendScreenView() {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    TrendingPlaceFragment_.super.sendScreenView();
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    public void setEmptyLoadingView() {
        handler_.post(new Runnable() {


            public void run() {
                TrendingPlaceFragment_.super.setEmptyLoadingView();
            }
        });
    }

    public void setListRefreshing() {
        handler_.post(new Runnable() {


            public void run() {
                TrendingPlaceFragment_.super.setListRefreshing();
            }
        });
    }

    public void setLoadingVisible(final boolean visible) {
        handler_.post(new Runnable() {


            public void run() {
                TrendingPlaceFragment_.super.setLoadingVisible(visible);
            }
        });
    }

    public void showFailedView() {
        handler_.post(new Runnable() {


            public void run() {
                TrendingPlaceFragment_.super.showFailedView();
            }
        });
    }

    /**
     * The message string is captured when called and shown later, when the main looper runs the
     * posted Runnable.
     */
    public void showAlriZaToast(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                TrendingPlaceFragment_.super.showAlriZaToast(msg);
            }
        });
    }

    /**
     * The list update runs on the main thread, so callers such as the wrapped addFav and removeFav
     * can trigger it from any thread.
     */
    public void updateFavCountInList(final long placeId, final int position, final boolean faved) {
        handler_.post(new Runnable() {


            public void run() {
                TrendingPlaceFragment_.super.updateFavCountInList(placeId, position, faved);
            }
        });
    }

    /**
     * The type parameters bind the builder to its own type and to TrendingPlaceFragment as the
     * result, so callers receive the parent type.
     */
    public static class FragmentBuilder_
        extends d_2<TrendingPlaceFragment_ .FragmentBuilder_, TrendingPlaceFragment>
    {


        @Override
        public TrendingPlaceFragment build() {
            // Creates the subclass, not the parent, so the redirected overrides and the onCreate
            // setup apply to fragments made by the builder.
            TrendingPlaceFragment_ fragment_ = new TrendingPlaceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
