/*
 * Loads pages of 20 users through the app's API, picking the endpoint from the "type" and "id"
 * arguments that newInstance stores. refresh and loadMore both go through load, which asks for
 * offset 0 or for the running count, runs the request on an IO thread and handles the answer on
 * the main thread. The answer replaces or extends the inherited items list and is then reported to
 * the listener. The fragment has to be made by newInstance before either load runs, since request
 * reads its arguments.
 */
package com.melrodor.android360.fragments.data;

import android.os.Bundle;

import com.alriza.api.Observer;
import com.alriza.api.models.BaseModel;
import com.alriza.api.reponses.users.ConnectionsGetResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * A list of users, 20 a page: follow suggestions (type 0), a user's followers (1) or the users
 * they follow (2), a place's followers (3) or contributors (4); the id is the user's or the
 * place's.
 */
public class ConnectionDataFragment extends BaseGridFragment {

    /**
     * The type and id go into the fragment's arguments Bundle rather than fields, so request can
     * read them again after the fragment is recreated.
     */
    public static ConnectionDataFragment newInstance(int type, long id) {
        ConnectionDataFragment fragment = new ConnectionDataFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putLong("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Types 1 to 4 pick their own endpoint with the id. Every other value, 0 included, gets the
     * follow suggestions, which take no id.
     */
    private Observable<ConnectionsGetResponse> request(int start) {
        long id = getArguments().getLong("id");
        switch (getArguments().getInt("type")) {
            case 1:
                return app.api.getFollowers(id, 20, start);
            case 2:
                return app.api.getFollowing(id, 20, start);
            case 3:
                return app.api.getPlaceFollowers(id, 20, start);
            case 4:
                return app.api.getPlaceContributors(id, 20, start);
            default:
                return app.api.getFollowerSuggestions(20, "", start);
        }
    }

    private void load(final boolean refresh) {
        setLoading(refresh);
        // A refresh asks from offset 0, while loadMore asks from count. For example, after two
        // full pages count is 40, so the third request starts at 40.
        request(refresh ? 0 : count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ConnectionsGetResponse>() {
                    @Override
                    public void onNext(ConnectionsGetResponse response) {
                        ArrayList<BaseModel> page = response.getResponse().getItems();
                        // The old list is cleared only once the new page has arrived, so a refresh
                        // that fails leaves the previous rows in place.
                        if (refresh) {
                            items.clear();
                            count = 0;
                        }
                        // count grows by the raw page size. An empty page leaves it unchanged, so
                        // the next loadMore asks for the same offset again.
                        count += page.size();
                        items.addAll(page);
                        onDataLoaded(refresh, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure changes neither items nor count; the listener gets success
                        // false.
                        e.printStackTrace();
                        onDataLoaded(refresh, false);
                    }
                });
    }

    @Override
    public void refresh() {
        load(true);
    }

    @Override
    public void loadMore() {
        load(false);
    }
}
