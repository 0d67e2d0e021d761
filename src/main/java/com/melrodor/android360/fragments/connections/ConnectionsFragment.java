/*
 * Base fragment for a list of connections. It holds the adapter, session, target user and list
 * view, which subclasses set up. After a follow or unfollow request succeeds, it flips the follow
 * state of the matching row in place and redraws the list.
 */
package com.melrodor.android360.fragments.connections;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.widget.ListView;

import com.alriza.api.models.Connection;
import com.alriza.api.models.Session;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

public class ConnectionsFragment extends Fragment {

    protected ConnectionsAdapter connectionsAdapter;
    protected ArrayList<Connection> connections;
    protected Session session;
    protected long target_user_id;
    protected ListView mPullRefreshListView;
    protected AlriZa360App app;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        app = AlriZa360App.getInstance();

        super.onCreate(savedInstanceState);

    }

    /**
     * Only the first connection whose user id matches is changed. A missing id changes nothing but
     * still redraws. connectionsAdapter must already have been created by the subclass.
     */
    public void updateUiAfterFollow(long userID){
        Logger.d("ConnectionsActivity", "Updated UI after follow " + userID);
        ArrayList<Connection> cons = connectionsAdapter.getConnections();
        for(Connection connection: cons){
            if(connection.getUser_id()==userID){
                connection.setIs_following(1);
                break;
            }
        }
        connectionsAdapter.notifyDataSetChanged();
    }

    /**
     * Mirror of updateUiAfterFollow: it sets is_following to 0, so getView shows the follow button
     * again.
     */
    public void updateUiAfterUnFollow(long userID){
        Logger.d("ConnectionsActivity", "Updated UI after unfollow " + userID);
        ArrayList<Connection> cons = connectionsAdapter.getConnections();
        for(Connection connection: cons){
            if(connection.getUser_id()==userID) {
                connection.setIs_following(0);
                break;
            }
        }
        connectionsAdapter.notifyDataSetChanged();
    }

}
