/*
 * Shared base for the search tabs. It holds the session, the list view and the two adapters, and
 * gives subclasses helpers to swap the list's empty view and to patch single rows in place after a
 * like or follow change. search does nothing here and is overridden by the subclasses. The list,
 * adapters and row lists are only set by subclasses in onActivityCreated, so the update methods
 * rely on that having run.
 */
package com.melrodor.android360.fragments.search;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alriza.api.models.Activity;
import com.alriza.api.models.Connection;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Session;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.fragments.connections.ConnectionsAdapter;
import com.melrodor.android360.fragments.explore.StreamAdapter;

import java.util.ArrayList;

public class SearchFragment extends Fragment {
    protected Session session;
    protected long target_user_id;
    protected ListView mPullRefreshListView;
    protected StreamAdapter mAdapter;
    protected ConnectionsAdapter connectionsAdapter;
    protected ArrayList<Activity> activities;
    protected ArrayList<Connection> connections;


    AlriZa360App app;

    public SearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = AlriZa360App.getInstance();

        super.onCreate(savedInstanceState);
    }

    protected void search(String query) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A plain ListView only shows or hides its empty view, so the view takes the place of the one
     * shown before in the list's layout.
     */
    protected void setEmptyView(View emptyView) {
        // The empty view goes into the list's parent, so the list must already sit inside a
        // layout.
        ViewGroup layout = (ViewGroup) mPullRefreshListView.getParent();
        // Both the previous empty view and the new one are removed first, so setting the same view
        // again does not add it to the parent twice.
        layout.removeView(mPullRefreshListView.getEmptyView());
        layout.removeView(emptyView);
        layout.addView(emptyView);
        mPullRefreshListView.setEmptyView(emptyView);
    }

    /**
     * Only the first environment of each activity is checked. The first match gets the new like
     * count and fave state, is flagged as being faved, and the adapter redraws. An id with no
     * match changes nothing and skips the redraw.
     */
    public void updateFaves(long id, int likes, boolean faved) {
        for (Activity activity : activities) {
            ArrayList<Environment> environments = activity.getEnvironments();
            if (environments == null || environments.size() == 0) {
                continue;
            }

            Environment environmentToUpdate = environments.get(0);
            if (environmentToUpdate.getId() == id) {
                environmentToUpdate.setLikes(likes);
                environmentToUpdate.setFaved(faved);
                environmentToUpdate.setBeing_faved(true);
                mAdapter.notifyDataSetChanged();
                break;
            }

        }
    }

    /**
     * Marks the first connection with this user id as followed (1), then redraws; the redraw also
     * runs when no connection matched.
     */
    public void updateUiAfterFollow(long id) {
        ArrayList<Connection> connections = connectionsAdapter.getConnections();

        for (Connection connection : connections) {
            if (connection.getUser_id() == id) {
                connection.setIs_following(1);
                break;
            }
        }

        connectionsAdapter.notifyDataSetChanged();

    }

    /**
     * Same as updateUiAfterFollow, but sets the follow flag back to 0.
     */
    public void updateUiAfterUnFollow(long id) {
        ArrayList<Connection> connections = connectionsAdapter.getConnections();

        for (Connection connection : connections) {
            if (connection.getUser_id() == id) {
                connection.setIs_following(0);
                break;
            }
        }
        connectionsAdapter.notifyDataSetChanged();
    }


}
