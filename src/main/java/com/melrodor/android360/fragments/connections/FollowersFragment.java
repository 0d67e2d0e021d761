/*
 * Shows the followers of the target user in pages of 30. onActivityCreated wires the list, a
 * footer spinner, three empty-state views and the adapter, then getConnections loads the first
 * page and replaces the list. Scrolling to the last item calls getOldConnections, which appends
 * the page starting at start, the current row count. The loading flag stops overlapping page
 * loads, and the empty-state setters keep exactly one of the three views visible. The host
 * activity must implement ConnectionsInterface.
 */
package com.melrodor.android360.fragments.connections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alriza.api.models.Connection;
import com.alriza.api.reponses.users.FollowersGetResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.fragments.explore.ExploreFragment;
import com.melrodor.android360.utils.Logger;

import e.a.b.a_2;
import e.n;

import java.util.ArrayList;

public class FollowersFragment extends ConnectionsFragment {

    public static final String TAG="FollowersFragment";

    /**
     * The loading view inside the empty container, not the container itself, which is the local
     * variable of the same name in onActivityCreated.
     */
    private View emptyView;
    private View emptyNoNetwork;
    private View emptyNoConnections;
    private View loadingIndicator;

    /**
     * Offset for the next page; after every successful load it equals the number of rows held.
     */
    private int start;

    /**
     * getOldConnections checks this flag, while getConnections sets it without checking.
     */
    private boolean loading;

    public FollowersFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_base_white, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPullRefreshListView = (ListView) (getView().findViewById(R.id.list));
        // Added before setAdapter below, which older Android versions require for footer views.
        loadingIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.loading_indicator, null);
        mPullRefreshListView.addFooterView(loadingIndicator);

        // Session and target user are read once here and reused by every request.
        ConnectionsInterface ca = (ConnectionsInterface)getActivity();

        session = ca.getSession();
        target_user_id = ca.getTargetUserId();
        // onLastItemVisible can fire while the first page is still loading; the loading flag makes
        // that call return early.
        mPullRefreshListView.setOnScrollListener(new ExploreFragment.CustomOnScrollListener(null,
                new ExploreFragment.CustomOnScrollListener.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        getOldConnections();
                    }
                }));

        ListView actualListView = mPullRefreshListView;

        //empty
        View emptyView = getView().findViewById(android.R.id.empty);


        emptyNoNetwork = (View)emptyView.findViewById(R.id.emptyNoNetwork);
        emptyNoNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        emptyNoConnections = (View)emptyView.findViewById(R.id.emptyNoConnections);
        emptyNoConnections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        TextView emptyText = (TextView)emptyNoConnections.findViewById(R.id.emptyText);
        emptyText.setText(R.string.no_followers_yet);
        // The local emptyView shadows this field, so this. is needed to set the field.
        this.emptyView = (View)emptyView.findViewById(R.id.emptyRefreshloading);

        // Set it to the list
        actualListView.setEmptyView(emptyView);

        connections = new ArrayList<Connection>();
        connectionsAdapter = new ConnectionsAdapter(getActivity());

        actualListView.setAdapter(connectionsAdapter);
        getConnections();
    }

    public void getConnections() {
        try {
            setEmptyLoadingView();
            loading = true;
            // Always requests offset 0 with page size 30; on success the whole list is replaced.
            app.tmApi.getFollowers(target_user_id,
                    session.getUser_id(), session.getAccess_token(), 30, 0)

                    .b(e.g.a_2.a())
                    .a(a_2.a())
                    .a(new n<FollowersGetResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            loading = false;
                            setEmptyNoNetwork();
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(FollowersGetResponse response) {

                            loading = false;
                            finishListRefresh(response.getResponse().getFollowers(), true);


                        }
                    });


        } catch (Exception ioe) {
            ioe.printStackTrace();
            loading = false;
        }
    }



    /**
     * Each of these three setters leaves exactly one of the loading, no-network and no-connections
     * views visible.
     */
    public void setEmptyNoNetwork() {
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.VISIBLE);
        emptyNoConnections.setVisibility(View.GONE);
    }

    public void showNoConnectionsView(){
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.GONE);
        emptyNoConnections.setVisibility(View.VISIBLE);
    }

    public void setEmptyLoadingView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyNoNetwork.setVisibility(View.GONE);
        emptyNoConnections.setVisibility(View.GONE);
    }

    /**
     * Loads the next page from start and appends it. Does nothing while another request is
     * still running.
     */
    public void getOldConnections() {
        // Drops the call while any request is in flight, including the first-page load.
        if (loading)
            return;
        loading = true;
        setLoadingVisible(true);
        try {
            // Example: after a first page of 30 rows, start is 30, so this fetches rows 30 onward.
            app.tmApi.getFollowers(target_user_id,
                    session.getUser_id(), session.getAccess_token(), 30, start)

                    .b(e.g.a_2.a())
                    .a(a_2.a())
                    .a(new n<FollowersGetResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            setEmptyNoNetwork();
                            e.printStackTrace();
                            loading = false;
                            setLoadingVisible(false);
                        }

                        @Override
                        public void onNext(FollowersGetResponse response) {
                            loading = false;
                            finishListRefresh(response.getResponse().getFollowers(),false);
                            setLoadingVisible(false);
                        }
                    });


        } catch (Exception ioe) {
            ioe.printStackTrace();
            loading = false;
            setLoadingVisible(false);
        }
    }

    public void refresh(){
        Logger.d(TAG, "Refreshing");
        getConnections();
    }


    /**
     * remove true replaces the rows, false appends them; start is then recomputed from the size.
     * Example: 30 rows plus a 12-row page gives start 42. An empty page leaves start unchanged, so
     * the next scroll asks for the same offset again. The no-connections view only shows when the
     * list ends up empty.
     */
    public void finishListRefresh(ArrayList<Connection> connections, boolean remove) {

        showNoConnectionsView();
        if(remove) {
            connectionsAdapter.getConnections().clear();
            connectionsAdapter.getConnections().addAll(connections);
        }
        else
            connectionsAdapter.getConnections().addAll(connections);

        start = connectionsAdapter.getConnections().size();

        connectionsAdapter.notifyDataSetChanged();
    }

    /**
     * The footer exists only after onActivityCreated, hence the null check.
     */
    void setLoadingVisible(boolean visible) {
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
