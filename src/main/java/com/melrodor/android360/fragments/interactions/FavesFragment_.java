/*
 * Wraps FavesFragment so each overridden method forwards to the superclass implementation with the
 * same arguments, in one of two ways. UI methods go inside a Runnable posted to the main-looper
 * handler_. The loading, fav and unfav calls go inside an anonymous c_2 task handed to a_2.a, and
 * any Throwable is reported to the default uncaught exception handler. The view from onCreateView
 * is kept so findViewById can search it until onDestroyView.
 */
package com.melrodor.android360.fragments.interactions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Fav;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class FavesFragment_
  extends FavesFragment
  implements a_2
{
  /**
   * Null before onCreateView and again once onDestroyView runs; findViewById checks it so lookups
   * outside the view's lifetime return null instead of throwing.
   */
  private View contentView_;
  private final c_2 onViewChangedNotifier_ = new c_2();
  // UI updates are posted to the main thread
  private Handler handler_ = new Handler(Looper.getMainLooper());

  /**
   * Each call returns a new builder; arguments set on it reach the fragment through setArguments
   * in build.
   */
  public static FavesFragment_$FragmentBuilder_ builder()
  {
    return new FavesFragment_$FragmentBuilder_();
  }

  private void init_(Bundle savedInstanceState)
  {
  }

  public void favPanorama(final long envId, final int faves)
  {
    // Parameters are final so the anonymous task can read them after this method has returned; the
    // superclass call happens only when execute runs.
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "")
    {
      public void execute()
      {
        try
        {
          FavesFragment_.super.favPanorama(envId, faves);
        }
        catch (Throwable throwable)
        {
          // Any error from the superclass call, checked or not, goes to the default handler
          // together with the thread running execute.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  public View findViewById(int id)
  {
    if (this.contentView_ == null)
      return null;
    return this.contentView_.findViewById(id);
  }

  public void finishFavLoad(final ArrayList<Fav> faves)
  {
    // Returns at once; the superclass method runs later on the main thread with the same list
    // reference.
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        FavesFragment_.super.finishFavLoad(faves);
      }
    });
  }

  public void getFaves()
  {
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "")
    {
      public void execute()
      {
        try
        {
          FavesFragment_.super.getFaves();
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  public void onCreate(Bundle savedInstanceState)
  {
    // The value returned when onViewChangedNotifier_ is passed in is kept and passed back after
    // super.onCreate, so this notifier is in place only for init_ and the superclass onCreate.
    c_2 previousNotifier = c_2.a(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    c_2.a(previousNotifier);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return this.contentView_;
  }

  public void onDestroyView()
  {
    // Cleared before the superclass teardown, so findViewById returns null from this point on.
    this.contentView_ = null;
    super.onDestroyView();
  }

  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the superclass setup, so contentView_ is already set when this fragment is handed
    // to the notifier.
    this.onViewChangedNotifier_.a(this);
  }

  public void rollbackFav()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        FavesFragment_.super.rollbackFav();
      }
    });
  }

  public void rollbackUnFav()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        FavesFragment_.super.rollbackUnFav();
      }
    });
  }

  public void setEmptyLoadingView()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        FavesFragment_.super.setEmptyLoadingView();
      }
    });
  }

  public void setEmptyNoNetwork()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        FavesFragment_.super.setEmptyNoNetwork();
      }
    });
  }

  public void showNoCommentView()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        FavesFragment_.super.showNoCommentView();
      }
    });
  }

  public void unfavPanorama(final long envId, final int faves)
  {
    // Same pattern as favPanorama: the superclass call runs only when the task executes.
    org.a.a.a_2.a(new org.a.a.c_2("", 0, "")
    {
      public void execute()
      {
        try
        {
          FavesFragment_.super.unfavPanorama(envId, faves);
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  public void updateUiAfterFav(final long envId, final int faves, final Fav fav)
  {
    // The fav object and count are captured as passed and applied on the main thread later.
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        FavesFragment_.super.updateUiAfterFav(envId, faves, fav);
      }
    });
  }

  public void updateUiAfterFollow(final long userId)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        FavesFragment_.super.updateUiAfterFollow(userId);
      }
    });
  }

  public void updateUiAfterUnFav(final long envId, final int faves, final Fav fav)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        FavesFragment_.super.updateUiAfterUnFav(envId, faves, fav);
      }
    });
  }

  public void updateUiAfterUnFollow(final long userId)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        FavesFragment_.super.updateUiAfterUnFollow(userId);
      }
    });
  }
}
