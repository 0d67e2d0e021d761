package com.melrodor.android360.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alriza.api.models.BlogPost;
import com.alriza.api.reponses.users.BlogsResponse;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.adapters.BlogsAdapter;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

/**
 * The blog and diary posts, newest first, with pull-to-refresh; a tapped post opens in
 * BlogPostActivity. BlogsActivity_ runs getBlogs in the background and the view updates on the
 * main thread.
 */
public class BlogsActivity extends BaseNonSlidingActivity {

    private static final String TAG = "BlogsActivity";

    public TmApiClient tmApi;

    private BlogsAdapter blogsAdapter;
    private SwipeRefreshLayout swipeContainer;
    private View emptyView;
    private View emptyNoNetwork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blogs);

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh loads the whole blog again and replaces the list.
                getBlogs();
            }
        });

        blogsAdapter = new BlogsAdapter(this);
        ListView listView = (ListView) findViewById(R.id.streamListView);
        listView.setAdapter(blogsAdapter);

        // The empty container holds both the loading view and the no-network view. The list shows
        // it while the adapter is empty.
        View empty = findViewById(android.R.id.empty);
        emptyView = empty.findViewById(R.id.emptyLoading);
        emptyNoNetwork = empty.findViewById(R.id.emptyNoNetwork);
        emptyNoNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBlogs();
            }
        });
        // Must be set after the listeners, since the empty container is found from the same view.
        listView.setEmptyView(empty);

        // The loading view is shown first, and the first load replaces it.
        setEmptyLoadingView();
        getBlogs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, TAG);
    }

    /** Blocking: BlogsActivity_ runs it on the background executor. */
    public void getBlogs() {
        Logger.d(TAG, "Trying to get blogs");
        try {
            // A null response or post list throws here and ends in the failed view.
            BlogsResponse response = tmApi.client("getBlogs", "").getBlogs();
            ArrayList<BlogPost> blogs = response.getResponse().getPosts();
            // An empty blog is shown as a failure, the same as a network error.
            if (blogs != null && blogs.size() > 0)
                updateUi(blogs, true);
            else
                showFailedView();
        } catch (Exception e) {
            e.printStackTrace();
            showFailedView();
        }
    }

    /** The blog is one page: there is nothing older to load. */
    public void loadOldBlogs() {
    }

    public void setEmptyLoadingView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyNoNetwork.setVisibility(View.GONE);
    }

    public void showFailedView() {
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.VISIBLE);
        swipeContainer.setRefreshing(false);
    }

    public void updateUi(ArrayList<BlogPost> blogs, boolean clearPrevious) {
        if (clearPrevious)
            blogsAdapter.getBlogs().clear();
        // The newest post's date, as the explore streams send it to mark the blog as read.
        if (blogs.size() > 0)
            prefs.putString("blog_time", blogs.get(0).getDate());
        blogsAdapter.getBlogs().addAll(blogs);
        blogsAdapter.notifyDataSetChanged();
        // Stops the pull-to-refresh spinner whether the load came from a pull or not.
        swipeContainer.setRefreshing(false);
    }

    public void showProgress() {
        showProgress("", getString(R.string.loading));
    }

    /** This screen has no sidebar, so there is no upgrade count to show. */
    public void updateSidebarUpgradeCount() {
    }
}
