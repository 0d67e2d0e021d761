/*
 * Panorama search tab with paging. search stores the term and loads the first page of 30 results,
 * and scrolling to the last row asks for the next page starting at offset start. Both requests go
 * through the app's API on an io thread and deliver on the main thread into finishListRefresh.
 * That method replaces or appends rows, records the last row's creation time and the next offset,
 * and marks the last page when fewer than 30 arrive. The loadingMore and lastPageReached flags
 * keep paging requests from overlapping or running past the end.
 */
package com.melrodor.android360.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alriza.api.Observer;
import com.alriza.api.models.Activity;
import com.alriza.api.reponses.ActivitiesResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.fragments.explore.ExploreFragment$CustomOnScrollListener;
import com.melrodor.android360.fragments.explore.ExploreFragment$CustomOnScrollListener$OnLastItemVisibleListener;
import com.melrodor.android360.fragments.explore.StreamAdapter;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchPanoramasFragment extends SearchFragment {

    private static String TAG = "PopularFragment";
    private String since = "";
    private String term;
    boolean failedLoad;
    private int start;
    private View emptyLoadingView;
    private boolean loadingMore;
    private boolean lastPageReached;


    public SearchPanoramasFragment() {
    }

    /**
     * When fromArray is true the rows are replaced, as for a first page; when it is false they are
     * appended, as for a later page.
     */
    public void finishListRefresh(ArrayList<Activity> results, boolean fromArray) {
        // The empty view is reset to the no-results message before rows are added, and it only
        // shows if the list stays empty.
        showFailedView();

        if (fromArray) {
            mAdapter.getActivities().clear();
            mAdapter.getActivities().addAll(results);
        } else {
            mAdapter.getActivities().addAll(results);
        }

        if (results.size() > 0) {
            since = results.get(results.size() - 1).getCreated_at();
        }

        // Fewer rows than a full page means there is nothing after them. For example, 12 results
        // stops paging, while exactly 30 allows one more request, which may return 0.
        lastPageReached = results.size() < 30;

        // The next page starts at the current row count: after two pages of 30, the next request
        // uses offset 60.
        start = mAdapter.getActivities().size();

        mAdapter.notifyDataSetChanged();

    }

    public void initializeActivities() {

        try {
            // Rows are cleared and the spinner shown before the request, so results for an old
            // term never mix with the new one.
            setLoadingEmptyView();

            // Offset 0 with limit 30 fetches the first page. On error the failure flag is set and
            // the no-results view shown.
            app.tmApi.searchPanoramas(term, 30, 0, session.getUser_id(), session.getAccess_token())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ActivitiesResponse>() {

                        @Override
                        public void onNext(ActivitiesResponse response) {
                            ArrayList<Activity> results = response.getResponse().getActivities();

                            finishListRefresh(results, true);

                        }

                        @Override
                        public void onError(Throwable e) {
                            failedLoad = true;
                            showFailedView();
                            e.printStackTrace();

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
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        mPullRefreshListView = (ListView) getView().findViewById(R.id.listView);

        session = ((BaseNonSlidingActivity) getActivity()).getSession();

        // Reaching the last row calls loadOldActivities, which applies its own guards before
        // requesting.
        mPullRefreshListView.setOnScrollListener(new ExploreFragment$CustomOnScrollListener(null, new ExploreFragment$CustomOnScrollListener$OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                loadOldActivities();

            }
        }));

        ListView actualListView = mPullRefreshListView;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated once here and reused for every loading state.
        emptyLoadingView = inflater.inflate(R.layout.loading_progess_layout, null);

        setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.empty_layout, null));

        // This list is handed to the adapter, and loadOldActivities checks its size before paging.
        activities = new ArrayList<>();
        mAdapter = new StreamAdapter(getActivity(), activities);

        actualListView.setAdapter(mAdapter);

    }

    public void loadOldActivities() {

        try {

            // only load more once a full page is shown
            if (activities.size() < 30 || loadingMore || lastPageReached) {
                return;
            }
            // Set before the request, so further scroll events return early until onComplete,
            // onError or a thrown exception clears it.
            loadingMore = true;

            // Requests 30 rows starting at start, the count already shown, and appends them.
            app.tmApi.searchPanoramas(term, 30, start, session.getUser_id(), session.getAccess_token())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ActivitiesResponse>() {

                        @Override
                        public void onNext(ActivitiesResponse response) {
                            ArrayList<Activity> results = response.getResponse().getActivities();

                            finishListRefresh(results, false);


                        }

                        @Override
                        public void onError(Throwable e) {

                            e.printStackTrace();

                            loadingMore = false;
                            failedLoad = true;
                            showFailedView();
                        }

                        @Override
                        public void onComplete() {
                            loadingMore = false;
                        }
                    });
        } catch (Exception e) {
            loadingMore = false;
            e.printStackTrace();
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base call still sets up the context, preferences and device id, but its returned
        // view is replaced by this layout.
        return inflater.inflate(R.layout.fragment_panoramas_search, container, false);
    }

    @Override
    public void search(String query) {
        this.term = query;
        initializeActivities();
    }

    public void setLoadingEmptyView() {
        setEmptyView(emptyLoadingView);
        // Clearing the rows leaves the list empty, so the spinner view actually shows.
        mAdapter.getActivities().clear();
        mAdapter.notifyDataSetChanged();
    }

    public void showFailedView() {

        // Skipped when the fragment is detached, since the inflater and the string come from the
        // activity. A fresh empty layout is inflated on each call.
        if (getActivity() != null) {
            ListView actualListView = mPullRefreshListView;

            View emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_layout, null);
            setEmptyView(emptyView);


            TextView emptyMessage = (TextView) emptyView.findViewById(R.id.empty_message);

            emptyMessage.setText(getString(R.string.no_pan_found));
        }


    }


}
