/*
 * People search tab. search stores the term and loads one page of up to 30 matching users into the
 * connections adapter, replacing earlier results. The request runs on an io thread and delivers on
 * the main thread. Its subscription is added to a composite that is cleared in onDestroyView, so a
 * late response does not touch a destroyed view. Session and target user come from the host
 * activity, which must implement ConnectionsInterface, and tapping the empty view reruns the
 * current search.
 */
package com.melrodor.android360.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriza.api.Observer;
import com.alriza.api.models.Connection;
import com.alriza.api.reponses.search.SearchUsersResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.fragments.connections.ConnectionsAdapter;
import com.melrodor.android360.fragments.connections.ConnectionsInterface;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SearchPeopleFragment extends SearchFragment {

    public static String TAG = "FollowersFragment";
    private String term;
    private View emptySearchView;

    boolean failedLoad = false;
    private int start;
    private View emptyLoadingView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SearchPeopleFragment() {
    }

    /**
     * A null user list is treated as empty, so the adapter is still cleared and redrawn.
     */
    public void finishListRefresh(ArrayList<Connection> results, boolean fromArray) {

        if (results == null) {
            results = new ArrayList<Connection>();
        }

        // The no-users message is set as the empty view first, and it only shows if the list stays
        // empty.
        showEmptyView();

        if (fromArray) {
            connectionsAdapter.getConnections().clear();
        }

        connectionsAdapter.getConnections().addAll(results);

        // start holds the row count after the update, while the request in getConnections always
        // uses offset 0.
        start = connectionsAdapter.getConnections().size();

        connectionsAdapter.notifyDataSetChanged();
    }

    public void getConnections() {
        try {
            setLoadingEmptyView();

            // Uses offset 0 and limit 30. On error the failure flag is set and the no-users view
            // shown, which also lets the user retry by tapping.
            app.tmApi.searchUsers(term, 30, 0, session.getUser_id(), session.getAccess_token())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable d) {
                            // Tracking the subscription lets onDestroyView cancel it.
                            disposables.add(d);
                        }
                    })
                    .subscribe(new Observer<SearchUsersResponse>() {

                        @Override
                        public void onNext(SearchUsersResponse response) {
                            ArrayList<Connection> results = response.getResponse().getUsers();

                            finishListRefresh(results, true);

                        }

                        @Override
                        public void onError(Throwable e) {

                            e.printStackTrace();
                            failedLoad = true;
                            showEmptyView();

                        }

                        @Override
                        public void onComplete() {


                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people_search, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down, so pending responses are dropped instead of
        // updating a list that is gone.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        mPullRefreshListView = (ListView) getView().findViewById(R.id.listView);

        // The cast throws ClassCastException if the host activity does not implement
        // ConnectionsInterface.
        ConnectionsInterface ci = (ConnectionsInterface) getActivity();

        session = ci.getSession();
        target_user_id = ci.getTargetUserId();

        ListView actualListView = mPullRefreshListView;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        emptyLoadingView = inflater.inflate(R.layout.loading_progess_layout, null);

        // The search empty view is shown before any search and reused later for the no-results
        // message.
        emptySearchView = inflater.inflate(R.layout.search_empty_layout, null);
        setEmptyView(emptySearchView);


        connections = new ArrayList<>();
        // The adapter keeps its own connections list, which finishListRefresh and the base class
        // follow updates read and change.
        connectionsAdapter = new ConnectionsAdapter(getActivity());

        actualListView.setAdapter(connectionsAdapter);

    }

    @Override
    public void search(String query) {
        this.term = query;
        getConnections();
    }

    /**
     * Shows the spinner and reruns the request for the stored term.
     */
    public void refresh() {
        Logger.d(TAG, "Refreshing");
        setEmptyView(emptyLoadingView);
        getConnections();
    }

    public void setLoadingEmptyView() {
        setEmptyView(emptyLoadingView);
    }

    public void showEmptyView() {

        // One view is reused, so each call replaces its click listener rather than adding another.
        setEmptyView(emptySearchView);

        TextView emptyMessage = (TextView) emptySearchView.findViewById(R.id.empty_message);
        emptyMessage.setText(getString(R.string.no_users_found));

        RelativeLayout rl = (RelativeLayout) emptySearchView.findViewById(R.id.root);
        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh();

            }
        });

    }


}
