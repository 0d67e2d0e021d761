/*
 * Wraps PlacesFragment so that each overridden method calls the parent's implementation on a
 * chosen thread. Methods named for favourites, fetching or analytics are queued on
 * BackgroundExecutor. Map, coach, toast and list updates are posted to the main looper. onCreate
 * fills the two API client fields before the parent's onCreate runs, onCreateView keeps the root
 * view so findViewById works, and onViewCreated then fires the view-changed notification.
 * Instances come from builder(), which attaches the arguments bundle.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.alriza.api.models.AdAnalytics;
import com.alriza.api.models.Place;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

// Runs the UI methods of PlacesFragment on the main looper and the network calls on the background executor.
public final class PlacesFragment_
    extends PlacesFragment
    implements HasViews
{

    /**
     * Root view returned by the parent's onCreateView; it stays null until then, and findViewById
     * returns null while it is null.
     */
    private View contentView_;
    /**
     * Collects listeners that register while it is the current notifier during onCreate, and fires
     * them once from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so each posted Runnable runs later on the UI thread, in posting
     * order, even when the caller is already on that thread; the calling method returns before the
     * work has happened.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Use this rather than new PlacesFragment(), since only this subclass adds the thread routing
     * and the client injection.
     */
    public static PlacesFragment_.FragmentBuilder_ builder() {
        return new PlacesFragment_.FragmentBuilder_();
    }

    /**
     * Relies on getActivity() being non-null, which holds because onCreate calls it; the fields
     * are set before the parent's onCreate so that code there can already use them.
     */
    private void init_(Bundle savedInstanceState) {
        tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
        tmApi = TmApiClient_.getInstance_(getActivity());
    }

    @Override
    public void addFav(final long envId, final int faves) {
        // The parent's addFav runs on a BackgroundExecutor thread; this method returns at once, so
        // callers see no result and cannot assume the change is done on return.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The qualified super call reaches the parent's body; calling addFav on this
                    // instance would re-enter this override and queue the task again without end.
                    PlacesFragment_.super.addFav(envId, faves);
                } catch (Throwable e) {
                    // Passes any failure to the process-wide default handler, so an error on the
                    // pool thread is reported like an uncaught one rather than dropped inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void clearMap() {
        // Posted to the main looper because it touches the map, which must be changed on the UI
        // thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.clearMap();
            }

        });
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void getFeatured() {
        // Same pattern as addFav: the fetch runs off the UI thread, and any resulting UI change
        // has to come back through one of the main-looper overrides in this class.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlacesFragment_.super.getFeatured();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getHeatmap() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlacesFragment_.super.getHeatmap();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getPopular() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlacesFragment_.super.getPopular();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getTrending() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlacesFragment_.super.getTrending();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void moveCamera(final Place place) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.moveCamera(place);
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ and the parent's onCreate
        // run, so registrations made then attach here; the earlier notifier is put back afterwards
        // so later registrations go where they did before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that findViewById can search the fragment's own view tree instead of the
        // activity's.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated so that listeners see the view as the parent has
        // finished setting it up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void postAdAnalytics(final AdAnalytics analytics) {
        // Analytics are sent from a background thread; no result or confirmation comes back to the
        // caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlacesFragment_.super.postAdAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void postFeaturedAdAnalytics(final AdAnalytics analytics) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlacesFragment_.super.postFeaturedAdAnalytics(analytics);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void refresh() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.refresh();
            }

        });
    }

    @Override
    public void removeFav(final long envId, final int faves) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlacesFragment_.super.removeFav(envId, faves);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setHeatmaps(final List<LatLng> decodedPath) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.setHeatmaps(decodedPath);
            }

        });
    }

    @Override
    public void showFeaturedCoach() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.showFeaturedCoach();
            }

        });
    }

    @Override
    public void showMyPlacesCoach() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.showMyPlacesCoach();
            }

        });
    }

    @Override
    public void showNoNetwork() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.showNoNetwork();
            }

        });
    }

    @Override
    public void showAlriZaToast(final String text) {
        // The text is captured now and shown when the main looper runs the Runnable.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.showAlriZaToast(text);
            }

        });
    }

    @Override
    public void showWelcomeCoach() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.showWelcomeCoach();
            }

        });
    }

    @Override
    public void updateContributions() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.updateContributions();
            }

        });
    }

    @Override
    public void updateFavCountInList(final long envId, final int faves, final boolean faved) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.updateFavCountInList(envId, faves, faved);
            }

        });
    }

    @Override
    public void updateFeatured(final PlacesFragment.MyPagerAdapter adapter) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.updateFeatured(adapter);
            }

        });
    }

    @Override
    public void updatePopular(final PlacesFragment.MyPagerAdapter adapter) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.updatePopular(adapter);
            }

        });
    }

    @Override
    public void updateTabsBg() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.updateTabsBg();
            }

        });
    }

    @Override
    public void updateTrending(final PlacesFragment.MyPagerAdapter adapter) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PlacesFragment_.super.updateTrending(adapter);
            }

        });
    }

    /**
     * Produces PlacesFragment_ instances, typed as PlacesFragment, that carry the arguments
     * collected by the FragmentBuilder base class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PlacesFragment_ .FragmentBuilder_, PlacesFragment>
    {


        @Override
        public PlacesFragment build() {
            PlacesFragment_ fragment_ = new PlacesFragment_();
            // The args bundle is attached before the fragment is returned, so it is available
            // through getArguments() from onCreate on.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
