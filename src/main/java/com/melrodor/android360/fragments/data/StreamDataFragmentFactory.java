/*
 * Builds the headless data fragment of a user's collections. newInstance stores the user id in the
 * arguments. CollectionsDataFragment then loads 20 collections a page through the app's API, on an
 * IO thread, and on the main thread fills the inherited items list before reporting through
 * onDataLoaded.
 */
package com.melrodor.android360.fragments.data;

import android.os.Bundle;

import com.alriza.api.Observer;
import com.alriza.api.models.BaseModel;
import com.alriza.api.reponses.BaseModelResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Makes the headless data fragments of the stream screens: newInstance(userId) holds a user's
 * collections (CollectionsActivity).
 */
public class StreamDataFragmentFactory {

    /**
     * The id sits in the arguments so that load can read it after the fragment is recreated; load
     * fails if the fragment was made without it.
     */
    public static DataFragment newInstance(long userId) {
        CollectionsDataFragment fragment = new CollectionsDataFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A user's collections, 20 a page.
     */
    public static class CollectionsDataFragment extends BaseGridFragment {

        /**
         * The offset is 0 on refresh and count otherwise, so after one full page the next request
         * starts at 20.
         */
        private void load(final boolean refresh) {
            setLoading(refresh);
            app.api.getUserCollections(getArguments().getLong("user_id"), 20, refresh ? 0 : count)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModelResponse>() {
                        @Override
                        public void onNext(BaseModelResponse response) {
                            ArrayList<BaseModel> page = response.getResponse().getItems();
                            // The old collections are dropped only when the refreshed page
                            // arrives; count restarts from the new page size.
                            if (refresh) {
                                items.clear();
                                count = 0;
                            }
                            count += page.size();
                            items.addAll(page);
                            onDataLoaded(refresh, true);
                        }

                        @Override
                        public void onError(Throwable e) {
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
}
