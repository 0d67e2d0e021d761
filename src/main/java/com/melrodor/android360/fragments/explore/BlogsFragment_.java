/*
 * Extends BlogsFragment so that tmApi is set before the base onCreate and the view from
 * onCreateView backs findViewById. getBlogs, loadOldBlogs and sendScreenView are each wrapped in
 * their own task for a_2.a, and that task's execute calls the matching super bridge at the end of
 * the class. setEmptyLoadingView, showFailedView and updateUi are posted to a main-looper Handler,
 * so their base code runs on the main thread whatever thread calls them.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.BlogPost;
import com.melrodor.android360.api.TmApiClient_;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class BlogsFragment_ extends BlogsFragment
    implements a_2
{

    private View contentView_;
    private final c_2 onViewChangedNotifier_ = new c_2();
    private Handler handler_;

    public BlogsFragment_()
    {
        handler_ = new Handler(Looper.getMainLooper());
    }

    public static BlogsFragment_$FragmentBuilder_ builder()
    {
        return new BlogsFragment_$FragmentBuilder_();
    }

    private void init_(Bundle bundle)
    {
        // Assigned in init_, which onCreate calls before super.onCreate, so tmApi is set by the
        // time the base onCreate runs.
        tmApi = TmApiClient_.getInstance_(getActivity());
    }

    public View findViewById(int id)
    {
        if (contentView_ == null)
        {
            return null;
        } else
        {
            return contentView_.findViewById(id);
        }
    }

    public void getBlogs()
    {
        // The base getBlogs is not called here; GetBlogsTask.execute reaches it through
        // superGetBlogs.
        org.a.a.a_2.a(new GetBlogsTask(this, "", 0, ""));
    }

    public void loadOldBlogs()
    {
        // The base loadOldBlogs runs only through LoadOldBlogsTask.execute and superLoadOldBlogs.
        org.a.a.a_2.a(new LoadOldBlogsTask(this, "", 0, ""));
    }

    public void onCreate(Bundle bundle)
    {
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        c_2.a(previousNotifier);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        return contentView_;
    }

    public void onDestroyView()
    {
        // Nulled before the base teardown so findViewById returns null afterwards.
        contentView_ = null;
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.a(this);
    }

    public void sendScreenView()
    {
        // The base sendScreenView runs only through SendScreenViewTask.execute and
        // superSendScreenView.
        org.a.a.a_2.a(new SendScreenViewTask(this, "", 0, ""));
    }

    public void setEmptyLoadingView()
    {
        handler_.post(new Runnable() {

            public void run()
            {
                // Calls the base through BlogsFragment_.super, because calling
                // setEmptyLoadingView() on this would only post again.
                BlogsFragment_.super.setEmptyLoadingView();
            }
        });
    }

    public void showFailedView()
    {
        handler_.post(new Runnable() {

            public void run()
            {
                BlogsFragment_.super.showFailedView();
            }
        });
    }

    public void updateUi(final ArrayList<BlogPost> blogs, final boolean refresh)
    {
        // blogs and refresh are captured as finals and passed on unchanged: updateUi(list, true)
        // from a worker thread runs super.updateUi(list, true) later on the main thread, and since
        // list is the same object, changes made to it before then are seen.
        handler_.post(new Runnable() {

            public void run()
            {
                BlogsFragment_.super.updateUi(blogs, refresh);
            }
        });
    }

    // Runs the base implementation; called from the background task
    void superGetBlogs()
    {
        super.getBlogs();
    }

    // Runs the base implementation; called from the background task
    void superLoadOldBlogs()
    {
        super.loadOldBlogs();
    }

    // Runs the base implementation; called from the background task
    void superSendScreenView()
    {
        super.sendScreenView();
    }

}
