/*
 * Subclass of OnlineFragment, built through builder(), that overrides each @UiThread and
 * @Background method of its parent so the parent's body runs on the intended thread. UI methods
 * post a Runnable to handler_, so they run later on that handler's thread even when called from
 * it. Background methods hand a Runnable to BackgroundExecutor. Both kinds of wrapper log and
 * swallow any RuntimeException, so a failure in the parent method never reaches the caller.
 * Because the parent calls these methods on itself, a worker running getActivities reaches the
 * main thread through the refreshList override.
 */
package com.melrodor.android360.fragments.panoramas;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.alriza.api.models.Activity;
import com.alriza.api.models.Environment;
import com.melrodor.android360.models.OfflinePhoto;

import java.util.ArrayList;

public final class OnlineFragment_ extends OnlineFragment
{
    private View contentView_;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment, and every posted UI method runs there.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {}

    public void onCreate(Bundle savedInstanceState)
    {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // contentView_ is kept so that findViewById can look up views in this fragment's layout.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        afterSetContentView_();
        return this.contentView_;
    }

    /**
     * Returns null before onCreateView has stored the layout.
     */
    public View findViewById(int id)
    {
        return this.contentView_ == null ? null : this.contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public void addActivity(final Activity activity)
    {
        // Posting defers the parent call to the handler's queue instead of running it inline, so
        // the stream changes only after the current message finishes.
        this.handler_.post(new Runnable()
        {
            public void run()
            {
                try
                {
                    OnlineFragment_.super.addActivity(activity);
                }
                catch (RuntimeException e)
                {
                    Log.e("OnlineFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void showRateUsDialog()
    {
        // The parent's preference check and flag write also happen later, when the posted Runnable
        // runs, not during the broadcast that triggered them.
        this.handler_.post(new Runnable()
        {
            public void run()
            {
                try
                {
                    OnlineFragment_.super.showRateUsDialog();
                }
                catch (RuntimeException e)
                {
                    Log.e("OnlineFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void refreshUploadList()
    {
        // Calls made in the same broadcast are queued in order, so row removal runs after any
        // earlier posted work.
        this.handler_.post(new Runnable()
        {
            public void run()
            {
                try
                {
                    OnlineFragment_.super.refreshUploadList();
                }
                catch (RuntimeException e)
                {
                    Log.e("OnlineFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void startUploadService(final OfflinePhoto offlinePhoto)
    {
        // The upload service is started from the handler's thread, after the background lookup in
        // uploadPanorama has returned.
        this.handler_.post(new Runnable()
        {
            public void run()
            {
                try
                {
                    OnlineFragment_.super.startUploadService(offlinePhoto);
                }
                catch (RuntimeException e)
                {
                    Log.e("OnlineFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void showEmptyView(final boolean noActivities)
    {
        this.handler_.post(new Runnable()
        {
            public void run()
            {
                try
                {
                    OnlineFragment_.super.showEmptyView(noActivities);
                }
                catch (RuntimeException e)
                {
                    Log.e("OnlineFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void refreshList(final ArrayList<Activity> activities, final boolean toAdd)
    {
        // Runs after whatever is already queued; until it runs, loadingOld stays true and further
        // last-item callbacks are ignored.
        this.handler_.post(new Runnable()
        {
            public void run()
            {
                try
                {
                    OnlineFragment_.super.refreshList(activities, toAdd);
                }
                catch (RuntimeException e)
                {
                    Log.e("OnlineFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void loadOldActivities(final long userId)
    {
        // Runs the parent's page fetch off the main thread; the parent's later call to refreshList
        // comes back through the posted refreshList override.
        BackgroundExecutor.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    OnlineFragment_.super.loadOldActivities(userId);
                }
                catch (RuntimeException e)
                {
                    Log.e("OnlineFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void getActivities(final long userId)
    {
        // Also reached from the receiver after a completed upload, so a reload always leaves the
        // thread that handled the broadcast.
        BackgroundExecutor.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    OnlineFragment_.super.getActivities(userId);
                }
                catch (RuntimeException e)
                {
                    Log.e("OnlineFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void removeEnvironmentLocal(final Environment environment)
    {
        // Keeps the local database delete off the calling thread; an exception from it is logged
        // and dropped.
        BackgroundExecutor.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    OnlineFragment_.super.removeEnvironmentLocal(environment);
                }
                catch (RuntimeException e)
                {
                    Log.e("OnlineFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void uploadPanorama(final String id)
    {
        // The database lookup runs here, and its result reaches startUploadService, which posts
        // back to handler_.
        BackgroundExecutor.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    OnlineFragment_.super.uploadPanorama(id);
                }
                catch (RuntimeException e)
                {
                    Log.e("OnlineFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Creates an OnlineFragment_ with an empty argument Bundle; the builder has no methods that
     * add arguments.
     */
    public static class FragmentBuilder_
    {
        private Bundle args_;

        private FragmentBuilder_()
        {
            this.args_ = new Bundle();
        }

        public OnlineFragment build()
        {
            OnlineFragment_ fragment_ = new OnlineFragment_();
            fragment_.setArguments(this.args_);
            return fragment_;
        }
    }
}
