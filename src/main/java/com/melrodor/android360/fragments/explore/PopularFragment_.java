/*
 * Subclass of PopularFragment that keeps each superclass behaviour but changes when and where it
 * runs. One group of overrides posts the superclass call to a Handler on the main looper. The
 * other group wraps it in a task passed to org.a.a.a_2.a, with any Throwable forwarded to the
 * default uncaught exception handler. Before super.onCreate, init_ fills the tmApi and tmApiDebug
 * fields. The superclass's view is kept in contentView_ from onCreateView until onDestroyView, and
 * onViewChangedNotifier_ is told about this fragment after onViewCreated.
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

public final class PopularFragment_
  extends PopularFragment
  implements a_2
{
  /**
   * Notifier installed through c_2.a for the duration of onCreate, and notified with this fragment
   * once its view has been created.
   */
  private final c_2 onViewChangedNotifier_ = new c_2();
  /**
   * Holds the superclass's view from onCreateView; null before that and after onDestroyView.
   */
  private View contentView_;
  /**
   * Bound to the main looper, so every Runnable posted here runs on the main thread, after the
   * posting call has already returned.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  private void init_(Bundle bundle) {
    // Runs before super.onCreate, so the superclass's onCreate finds both API client fields
    // already set.
    this.tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
    this.tmApi = TmApiClient_.getInstance_(getActivity());
  }
  
  /**
   * Returns a new builder whose build() yields a PopularFragment_, not a plain PopularFragment.
   */
  public static PopularFragment_$FragmentBuilder_ builder() {
    return new PopularFragment_$FragmentBuilder_();
  }
  
  public void addFav(final long envid, final int time) {
    // The superclass call is not made here but inside the task's execute(), whenever org.a.a.a_2.a
    // runs that task. The same pattern covers loadCachedActivities, loadOldActivities, loadStream,
    // both analytics posts, removeFav and sendScreenView.
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
      public void execute() {
        try {
            PopularFragment_.super.addFav(envid, time);
        } catch (Throwable e) {
            // Any Throwable, including runtime errors, is handed to the default uncaught exception
            // handler instead of being rethrown to the caller.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public View findViewById(int id) {
    // Searches only the stored content view, so lookups before onCreateView or after onDestroyView
    // return null.
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(id);
  }
  
  public void finishListRefresh(final ArrayList<Activity> activities, final boolean refresh) {
    // The list reference is captured, not its contents, so changes the caller makes before the
    // Runnable runs are seen by super.finishListRefresh.
    this.handler_.post(new Runnable() {
      public void run() {
        PopularFragment_.super.finishListRefresh(activities, refresh);
      }
    });
  }

  public void loadCachedActivities() {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
      public void execute() {
        try {
            PopularFragment_.super.loadCachedActivities();
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public void loadOldActivities() {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
      public void execute() {
        try {
            PopularFragment_.super.loadOldActivities();
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public void loadStream() {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
      public void execute() {
        try {
            PopularFragment_.super.loadStream();
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void onCreate(Bundle bundle) {
    // The notifier returned here is the one in place before the swap, kept so it can be put back.
    c_2 previousNotifier = c_2.a(this.onViewChangedNotifier_);
    init_(bundle);
    super.onCreate(bundle);
    // Restores the earlier notifier, so the swap covers only init_ and super.onCreate.
    c_2.a(previousNotifier);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
    // Stores whatever the superclass returns, which findViewById then searches.
    this.contentView_ = super.onCreateView(inflater, container, b);
    return this.contentView_;
  }
  
  public void onDestroyView() {
    // Cleared before super.onDestroyView, so findViewById already returns null while the
    // superclass tears down.
    this.contentView_ = null;
    super.onDestroyView();
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Notifies only after super.onViewCreated has run, passing this fragment.
    this.onViewChangedNotifier_.a(this);
  }

  public void postAdAnalytics(final AdAnalytics adAnalytics) {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
      public void execute() {
        try {
            PopularFragment_.super.postAdAnalytics(adAnalytics);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void postFeaturedAdAnalytics(final AdAnalytics analytics) {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
      public void execute() {
        try {
            PopularFragment_.super.postFeaturedAdAnalytics(analytics);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void removeFav(final long envid, final int position) {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
      public void execute() {
        try {
            PopularFragment_.super.removeFav(envid, position);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public void scrollToTop() {
    // Posted to the main thread like finishListRefresh. Unlike the task-wrapped methods, no catch
    // is added here, so a Throwable from the superclass method propagates on the main thread.
    this.handler_.post(new Runnable() {
      public void run() {
          PopularFragment_.super.scrollToTop();
      }
    });
  }

  public void sendScreenView() {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {
      public void execute() {
        try {
            PopularFragment_.super.sendScreenView();
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void setEmptyLoadingView() {
    this.handler_.post(new Runnable() {
      public void run() {
          PopularFragment_.super.setEmptyLoadingView();
      }
    });
  }

  public void setListRefreshing() {
    this.handler_.post(new Runnable() {
      public void run() {
          PopularFragment_.super.setListRefreshing();
      }
    });
  }

  public void setLoadingVisible(final boolean visible) {
    this.handler_.post(new Runnable() {
      public void run() {
          PopularFragment_.super.setLoadingVisible(visible);
      }
    });
  }

  public void showFailedView() {
      this.handler_.post(new Runnable() {
          public void run() {
              PopularFragment_.super.showFailedView();
          }
      });
  }

  public void showAlriZaToast(final String message) {
      this.handler_.post(new Runnable() {
          public void run() {
              PopularFragment_.super.showAlriZaToast(message);
          }
      });
  }

  /**
   * All three arguments are captured by the Runnable and passed unchanged to the superclass once
   * it runs on the main thread.
   */
  public void updateFavCountInList(final long envid, final int id, final boolean favCount) {
      this.handler_.post(new Runnable() {
          public void run() { PopularFragment_.super.updateFavCountInList(envid, id, favCount); }
      });
  }
}
