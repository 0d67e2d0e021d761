/*
 * PlaceFragment_ overrides PlaceFragment so that each call reaches the base implementation on a
 * chosen path. View, list and toast updates are posted to a Handler on the main looper. Loading,
 * favourite and analytics calls are wrapped in a c_2 task and passed to org.a.a.a_2.a. Handler
 * posts always queue, so those callers return before the base method runs, even when they are
 * already on the main thread. Lifecycle overrides keep contentView_ in step with the base view,
 * and onCreate sets the two API clients before the base onCreate runs.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AdAnalytics;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Place;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

// Runs the base fragment's work either on the main thread or as a background task.
public final class PlaceFragment_
  extends PlaceFragment
  implements a_2
{
  /**
   * Holds the view returned by the base onCreateView; it is null before that call and after
   * onDestroyView, which is what findViewById relies on.
   */
  private View contentView_;
  /**
   * Passed to c_2.a around onCreate and told about this fragment once the view exists in
   * onViewCreated.
   */
  private final c_2 onViewChangedNotifier_ = new c_2();
  /**
   * Bound to the main looper when the fragment is constructed, so posted Runnables run on the UI
   * thread whatever thread calls the wrapper.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  /**
   * Entry point for creating instances; build() on the result returns this subclass rather than
   * the base PlaceFragment.
   */
  public static PlaceFragment_$FragmentBuilder_ builder()
  {
    return new PlaceFragment_$FragmentBuilder_();
  }

  /**
   * Fills tmApiDebug and tmApi from the hosting activity; getActivity() must already be available,
   * which onCreate guarantees.
   */
  private void init_(Bundle savedInstanceState)
  {
    this.tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
    this.tmApi = TmApiClient_.getInstance_(getActivity());
  }

  /**
   * Arguments are final so the anonymous task can capture them; any Throwable from the base call
   * goes to the default uncaught-exception handler instead of escaping execute().
   */
  public void addFav(final long envId, final int faves)
  {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "")
    {
      public void execute()
      {
        try
        {
          PlaceFragment_.super.addFav(envId, faves);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Looks up ids only inside the stored content view, so it returns null whenever no view is held,
   * for example before onCreateView.
   */
  public View findViewById(int id)
  {
    if (this.contentView_ == null)
      return null;
    return this.contentView_.findViewById(id);
  }

  /**
   * The same list object is handed to the base method later, so changes made to it before the
   * Runnable runs are seen by the base class.
   */
  public void finishListRefresh(final ArrayList<Place> activities, final boolean refresh)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        PlaceFragment_.super.finishListRefresh(activities, refresh);
      }
    });
  }

  /**
   * Uses the same task wrapper as addFav; the base getFeatured sees no exceptions of its own
   * rethrown to the caller.
   */
  public void getFeatured()
  {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "")
    {
      public void execute()
      {
        try
        {
          PlaceFragment_.super.getFeatured();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void loadCachedActivities()
  {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "")
    {
      public void execute()
      {
        try
        {
          PlaceFragment_.super.loadCachedActivities();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void loadOldActivities()
  {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "")
    {
      public void execute()
      {
        try
        {
          PlaceFragment_.super.loadOldActivities();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void loadStream()
  {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "")
    {
      public void execute()
      {
        try
        {
          PlaceFragment_.super.loadStream();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The order matters: the notifier is installed first, init_ sets the API clients, and only then
   * does the base onCreate run with them in place.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    // c_2.a returns a value that is kept here and passed back afterwards, so the swap lasts only
    // for this method.
    c_2 previousNotifier = c_2.a(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    c_2.a(previousNotifier);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Caches the base view before returning it so later findViewById calls resolve against it.
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return this.contentView_;
  }

  public void onDestroyView()
  {
    // Cleared before the base teardown so lookups return null instead of using a view being
    // destroyed.
    this.contentView_ = null;
    super.onDestroyView();
  }

  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the base onViewCreated, so the notifier receives this fragment only once the view
    // and subclass setup exist.
    this.onViewChangedNotifier_.a(this);
  }

  public void postAdAnalytics(final AdAnalytics analytics)
  {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "")
    {
      public void execute()
      {
        try
        {
          PlaceFragment_.super.postAdAnalytics(analytics);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void postFeaturedAdAnalytics(final AdAnalytics analytics)
  {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "")
    {
      public void execute()
      {
        try
        {
          PlaceFragment_.super.postFeaturedAdAnalytics(analytics);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void removeFav(final long envId, final int faves)
  {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "")
    {
      public void execute()
      {
        try
        {
          PlaceFragment_.super.removeFav(envId, faves);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Like the other UI wrappers, this only queues the base call; the scroll has not happened when
   * the method returns.
   */
  public void scrollToTop()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        PlaceFragment_.super.scrollToTop();
      }
    });
  }

  public void sendScreenView()
  {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "")
    {
      public void execute()
      {
        try
        {
          PlaceFragment_.super.sendScreenView();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void setEmptyLoadingView()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        PlaceFragment_.super.setEmptyLoadingView();
      }
    });
  }

  public void setListRefreshing()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        PlaceFragment_.super.setListRefreshing();
      }
    });
  }

  public void setLoadingVisible(final boolean visible)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        PlaceFragment_.super.setLoadingVisible(visible);
      }
    });
  }

  public void showFailedView()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        PlaceFragment_.super.showFailedView();
      }
    });
  }

  public void showRateUs()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        PlaceFragment_.super.showRateUs();
      }
    });
  }

  public void showAlriZaToast(final String text)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        PlaceFragment_.super.showAlriZaToast(text);
      }
    });
  }

  /**
   * All three values are captured at call time, so a later call posts its own values and the two
   * updates run in posting order.
   */
  public void updateFavCountInList(final long envId, final int faves, final boolean faved)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        PlaceFragment_.super.updateFavCountInList(envId, faves, faved);
      }
    });
  }

  /**
   * The ads list reference is captured as passed and applied by the base method on the main
   * thread.
   */
  public void updateGridLayout(final ArrayList<Feature> ads)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        PlaceFragment_.super.updateGridLayout(ads);
      }
    });
  }
}
