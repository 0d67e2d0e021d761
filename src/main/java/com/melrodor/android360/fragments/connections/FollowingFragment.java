/*
 * Shows the users that a target user follows, as a paged list. onActivityCreated wires up the
 * views, reads the session and target id from the host activity and starts the first load.
 * getConnections replaces the rows with the first page of 30. getOldConnections runs when the last
 * row scrolls into view and appends the page that begins at start, the number of rows already
 * held. Both pass their results to finishListRefresh, which keeps start in step with the adapter,
 * while three children of the list's empty container (loading, no-network, no-connections) are
 * switched so that each setter leaves one of them visible.
 */
package com.melrodor.android360.fragments.connections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alriza.api.models.Connection;
import com.alriza.api.reponses.users.FollowingGetResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.fragments.explore.ExploreFragment.CustomOnScrollListener;
import com.melrodor.android360.utils.Logger;

import e.a.b.a_2;
import e.n;

import java.util.ArrayList;

public class FollowingFragment extends ConnectionsFragment {
    
    public static final String TAG = "FollowingFragment";
    
    private View emptyNoConnections;
    private View emptyNoNetwork;
    private View loadingIndicator;
    private View emptyView;
    
    /**
     * Offset of the next page; after each finished load it equals the number of rows the adapter
     * holds.
     */
    private int start;
    
    /**
     * True while an append request is pending, so repeated last-row events don't start duplicate
     * requests.
     */
    private boolean loadingOld;
    
    /**
     * clear true replaces every row (first page or refresh); false appends the page after the
     * existing rows.
     */
    public void finishListRefresh(ArrayList<Connection>connections,boolean clear)
    {
        
        // Set on every load because the ListView shows its empty container only while the adapter
        // has no rows, so this child is seen only when the list stays empty.
        showNoConnectionsView();
    
        
        if(clear)
        {
            connectionsAdapter.getConnections().clear();
            connectionsAdapter.getConnections().addAll(connections);
            
        }
        else
        {
            connectionsAdapter.getConnections().addAll(connections);
            
        }
        
        // Example: a first page of 30 rows sets start to 30, and an appended page of 12 then sets
        // it to 42, the offset of the following request.
        start = connectionsAdapter.getConnections().size();

        
        connectionsAdapter.notifyDataSetChanged();
                
        
    }
    
    public void getConnections() {
        try {
            
            // The loading child is seen only while the list is empty, as on the first load.
            setEmptyLoadingView();
            
            // Asks for up to 30 entries from offset 0 for target_user_id, authenticated with the
            // session's user id and access token; onNext replaces all rows.
            app.tmApi.getFollowing(target_user_id, session.getUser_id(), session.getAccess_token(),30, 0).b(
                    e.g.a_2.a()).a(a_2.a()).a(new n<FollowingGetResponse>() {

                @Override
                public void onCompleted() {
                
                }

                @Override
                public void onError(Throwable e) {
                    
                    // A failure keeps any current rows and only switches the empty container to
                    // the no-network child, whose click retries through refresh.
                    setEmptyNoNetwork();

                    e.printStackTrace();
                }

                @Override
                public void onNext(FollowingGetResponse response) {

                    finishListRefresh(response.getResponse().getFollowing(), true);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Fetches the next page from the current offset and appends it; triggered whenever the last
     * row becomes visible; a call made while a page request is still pending is ignored.
     */
    public void getOldConnections() {
        
        if (loadingOld)
            return;
        loadingOld = true;
        
        setLoadingVisible(true);
        
        try {
            // Same request as getConnections but from offset start, so the page continues after
            // the rows already shown.
            app.tmApi.getFollowing(target_user_id, session.getUser_id(), session.getAccess_token(),30, start).b(
                    e.g.a_2.a()).a(a_2.a()).a(new n<FollowingGetResponse>() {

                @Override
                public void onCompleted() {
                
                }

                @Override
                public void onError(Throwable e) {
                    
                    // Cleared on failure so the next last-row event can retry the same offset.
                    loadingOld = false;
                    
                    setEmptyNoNetwork();

                    e.printStackTrace();
                    
                    setLoadingVisible(false);
                }

                @Override
                public void onNext(FollowingGetResponse response) {

                    finishListRefresh(response.getResponse().getFollowing(), false);
                    
                    // Cleared only after start has been updated, so the next append asks for the
                    // following offset.
                    loadingOld = false;
                    
                    setLoadingVisible(false);
                }
            });

        } catch (Exception e) {
            // Also cleared when starting the request throws; otherwise every later append would be
            // skipped.
            loadingOld = false;
            e.printStackTrace();
        }
    }
    
    /**
     * Skips the change while the footer view has not been created yet.
     */
    void setLoadingVisible (boolean visible)
    {
        
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // Inflated without attaching; its child views are looked up later in onActivityCreated
        // through getView().
        return inflater.inflate(R.layout.fragment_following, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPullRefreshListView = (ListView) getView().findViewById(android.R.id.list);
        
        // Inflated with no parent so it can serve as the list footer; setLoadingVisible shows and
        // hides it.
        loadingIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading_indicator, null);
        // Added before setAdapter below, which older Android releases require for footers.
        mPullRefreshListView.addFooterView(loadingIndicator);
                
        // The host activity must implement ConnectionsInterface, or this cast throws
        // ClassCastException.
        ConnectionsInterface connectInterface = (ConnectionsInterface)getActivity();
        session = connectInterface.getSession();
        target_user_id = connectInterface.getTargetUserId();
        
        mPullRefreshListView.setOnScrollListener(new CustomOnScrollListener(null, new CustomOnScrollListener.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getOldConnections();
            
            }
        }));
        
        
        
        ListView actualListView = mPullRefreshListView;
     
        View emptyContainer = getView().findViewById(android.R.id.empty);
        
        emptyNoNetwork = emptyContainer.findViewById(R.id.empty_no_network);
        emptyNoNetwork.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
                refresh();
                
            }});
        
        emptyNoConnections = emptyContainer.findViewById(R.id.empty_no_connections);
        emptyNoConnections.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
                refresh();
                
            }});
        
        ((TextView)emptyNoConnections.findViewById(R.id.empty_text)).setText(R.string.empty_following);
        
        emptyView = emptyContainer.findViewById(R.id.empty_loading);
        // The ListView shows this container only while its adapter is empty; the three children
        // inside decide which message appears.
        actualListView.setEmptyView(emptyContainer);
        
        connections = new ArrayList<Connection>();
        connectionsAdapter = new ConnectionsAdapter(getActivity());
        mPullRefreshListView.setAdapter(connectionsAdapter);
        
        
        getConnections();
        
    }
    
    /**
     * Reloads from offset 0 and replaces the rows; the no-network and no-connections views call it
     * when clicked.
     */
    public void refresh ()
    {
        Logger.d(TAG, "Refreshing");
        getConnections();
    }
    
    
    public void setEmptyLoadingView ()
    {
        
        emptyView.setVisibility(View.VISIBLE);
        emptyNoNetwork.setVisibility(View.GONE);
        emptyNoConnections.setVisibility(View.GONE);
        
    }
    
    public void setEmptyNoNetwork ()
    {
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.VISIBLE);
        emptyNoConnections.setVisibility(View.GONE);
    }
    
    public void showNoConnectionsView ()
    {
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.GONE);
        emptyNoConnections.setVisibility(View.VISIBLE);
    }

}
