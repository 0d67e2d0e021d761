/*
 * Shows one user's activity feed in the base grid, fetched fifteen items per page on an io thread
 * and handled on the main thread. refresh() asks for the first page with an empty cursor and
 * offset 0 and replaces items; loadMore() sends the stored lastCreatedAt cursor and the inherited
 * count as offset and appends. Both handlers drop Feature entries whose action
 * Feature.isValidGridAction rejects, then report through onDataLoaded, whose first flag is true on
 * refresh paths and whose second is true on success. lastCreatedAt and count carry the paging
 * state, so each loadMore continues from what the last refresh or loadMore left in them.
 */
package com.melrodor.android360.fragments.data;

import android.os.Bundle;

import com.alriza.api.Observer;
import com.alriza.api.models.Activity;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.reponses.BaseModelResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivitiesFragment extends BaseGridFragment {

    /**
     * Created-at value of the last Activity in the latest filtered page, sent as the paging cursor
     * by loadMore; null until the first response is handled.
     */
    private String lastCreatedAt;

    /**
     * Stores the user id in the arguments Bundle, where getUserId reads it back, so the id stays
     * with the fragment when it is recreated from its arguments.
     */
    public static ActivitiesFragment newInstance(long user_id) {
        ActivitiesFragment fragment = new ActivitiesFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", user_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refresh() {
        try {
            setLoading(true);
            app.getSession();
            // First page: 15 items, an empty cursor and offset 0.
            Observable<BaseModelResponse> observable = app.api.getUserActivities(getUserId(), 15, "", 0);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        public void handleResponse(BaseModelResponse response) {
                            ArrayList<BaseModel> datalist = response.getResponse().getItems();
                            // count takes the raw page size before Features are filtered out, so
                            // the offset sent by loadMore counts removed entries too; e.g. 15
                            // returned with 2 rejected shows 13 items, but the next offset is 15.
                            count = datalist.size();

                            // Removing through the iterator allows deleting while looping, where
                            // datalist.remove would throw ConcurrentModificationException on the
                            // next step; non-Feature items are always kept.
                            Iterator<BaseModel> it = datalist.iterator();
                            while(it.hasNext()){
                                BaseModel i = it.next();
                                if(i instanceof Feature){
                                    if(!Feature.isValidGridAction(((Feature) i).getAction()))
                                        it.remove();
                                }
                            }

                            // The cursor is taken from the last item left after filtering, and
                            // only when that item is an Activity. An empty page or a non-Activity
                            // tail leaves the cursor empty, as the first page sends it.
                            lastCreatedAt = "";
                            if(datalist.size()>0){
                                BaseModel i = datalist.get(datalist.size()-1);
                                if(i instanceof Activity){
                                    lastCreatedAt = ((Activity) i).getCreated_at();
                                }
                            }

                            // Clearing only once the response arrives keeps the old items on
                            // screen while the request runs.
                            items.clear();
                            items.addAll(datalist);
                            onDataLoaded(true,true);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request leaves items, count and the cursor unchanged and
                            // reports failure for the refresh.
                            e.printStackTrace();
                            onDataLoaded(true,false);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((BaseModelResponse) o);
                        }
                    });
        } catch (Exception e) {
            // Only errors raised while building or subscribing reach this catch; they are printed
            // and onDataLoaded is not called on this path.
            e.printStackTrace();
        }
    }


    @Override
    public void loadMore() {
        try {
            setLoading(false);
            app.getSession();
            // Next page: the cursor from the previous page plus count as offset, so with 15 raw
            // items loaded the request starts after offset 15.
            Observable<BaseModelResponse> observable = app.api.getUserActivities(getUserId(), 15, lastCreatedAt, count);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        public void handleResponse(BaseModelResponse response) {
                            ArrayList<BaseModel> datalist = response.getResponse().getItems();
                            // Adds the raw page size, as refresh does, so offsets follow what the
                            // server returned rather than what is shown.
                            count += datalist.size();

                            Iterator<BaseModel> it = datalist.iterator();
                            while(it.hasNext()){
                                BaseModel i = it.next();
                                if(i instanceof Feature){
                                    if(!Feature.isValidGridAction(((Feature) i).getAction()))
                                        it.remove();
                                }
                            }

                            // Unlike refresh, the cursor is not reset first, so an empty page or
                            // one ending in a non-Activity keeps the previous cursor.
                            if(datalist.size()>0){
                                BaseModel i = datalist.get(datalist.size()-1);
                                if(i instanceof Activity){
                                    lastCreatedAt = ((Activity) i).getCreated_at();
                                }
                            }

                            // Appends without clearing, growing the grid page by page.
                            items.addAll(datalist);
                            onDataLoaded(false,true);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            onDataLoaded(false,false);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((BaseModelResponse) o);
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads the id that newInstance stored.
     */
    public long getUserId() {
        return getArguments().getLong("user_id");
    }


}
