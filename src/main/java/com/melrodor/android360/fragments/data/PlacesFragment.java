/*
 * Lists places in the base grid from one of five feeds picked by the int "type" argument, fifteen
 * per page, with the request on an io thread and results on the main thread. refresh() loads
 * offset 0 and replaces items; loadMore() uses the inherited count as offset and appends. Both
 * drop Feature entries whose action Feature.isValidGridAction rejects before reporting through
 * onDataLoaded. On refresh, when the response reports nongeotag above zero and the shown user is
 * the signed-in user, a local "not geotagged" Place is put first in the list.
 */
package com.melrodor.android360.fragments.data;

import android.graphics.Color;
import android.os.Bundle;

import com.alriza.api.Observer;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Place;
import com.alriza.api.models.Session;
import com.alriza.api.reponses.BaseModelResponse;
import com.melrodor.android360.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class PlacesFragment extends BaseGridFragment {


    /**
     * Both values go in the arguments Bundle, and getType and getUserId read them back; user_id
     * feeds types 3 and 4 and the not-geotagged check.
     */
    public static PlacesFragment newInstance(int type, long user_id) {
        PlacesFragment fragment = new PlacesFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putLong("user_id", user_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refresh() {
        try {
            setLoading(true);
            // Kept final so the response handler can compare the session's user id with the shown
            // user.
            final Session s = app.getSession();
            Observable<BaseModelResponse> observable = null;
            // 1 is popular, 2 featured, 3 the user's places and 4 places the user follows; any
            // other value, including 0 when no type was stored, falls back to trending.
            switch (getType()) {
                case 2:
                    // The first argument is the offset, 0 for the first page, and the second the
                    // page size of 15.
                    observable = app.api.getFeatured(0,15);
                    break;
                case 1:
                    observable = app.api.getPopular(0,15);
                    break;
                case 3:
                    observable = app.api.getUserPlaces(getUserId(),0,15);
                    break;
                case 4:
                    observable = app.api.getUserFollowingPlaces(getUserId(),0,15);
                    break;
                default:
                    observable = app.api.getTrending(0, 15);
                    break;
            }
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        public void handleResponse(BaseModelResponse response) {
                            // Items are cleared as soon as the response is handled, before
                            // filtering.
                            items.clear();
                            ArrayList<BaseModel> datalist = response.getResponse().getItems();
                            // count is the raw page size, taken before filtering and before the
                            // placeholder is added, so the placeholder never shifts the loadMore
                            // offset.
                            count = datalist.size();

                            Iterator<BaseModel> it = datalist.iterator();
                            while(it.hasNext()){
                                BaseModel i = it.next();
                                if(i instanceof Feature){
                                    if(!Feature.isValidGridAction(((Feature) i).getAction()))
                                        it.remove();
                                }
                            }

                            // E.g. nongeotag 3 while viewing one's own places adds the
                            // placeholder; nongeotag 0, or another user's list, adds nothing.
                            if(response.getResponse().nongeotag>0&&getUserId()==s.getUser_id()){
                                Place p = new Place();
                                // If the string lookup throws, the error is printed and the
                                // placeholder is still added, only without a name.
                                try{p.setFull_name(PlacesFragment.this.getString(R.string.not_geotagged));}catch(Exception e){
                                    e.printStackTrace();
                                }
                                // Only a name and a color are set on the placeholder here.
                                p.setColor(Color.parseColor("#239B5F"));
                                // Index 0 puts the placeholder ahead of the first server item.
                                datalist.add(0,p);
                            }

                            items.addAll(datalist);
                            onDataLoaded(true,true);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Failure leaves the current items and count as they were.
                            onDataLoaded(true,false);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((BaseModelResponse) o);
                        }
                    });
        } catch (Exception e) {
            // Errors while building or subscribing are printed only; onDataLoaded is not called on
            // this path.
            e.printStackTrace();
        }
    }


    @Override
    public void loadMore() {
        try {
            setLoading(false);
            app.getSession();
            Observable<BaseModelResponse> observable = null;
            switch (getType()) {
                case 2:
                    // Same feeds as refresh, with count as offset; e.g. after 15 raw items the
                    // request starts at 15.
                    observable = app.api.getFeatured(count,15);
                    break;
                case 1:
                    observable = app.api.getPopular(count,15);
                    break;
                case 3:
                    observable = app.api.getUserPlaces(getUserId(),count,15);
                    break;
                case 4:
                    observable = app.api.getUserFollowingPlaces(getUserId(),count,15);
                    break;
                default:
                    observable = app.api.getTrending(count, 15);
                    break;
            }

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        public void handleResponse(BaseModelResponse response) {
                            ArrayList<BaseModel> datalist = response.getResponse().getItems();
                            // Adds the raw size before filtering, matching refresh, so offsets
                            // track what the server returned.
                            count += datalist.size();

                            Iterator<BaseModel> it = datalist.iterator();
                            while(it.hasNext()){
                                BaseModel i = it.next();
                                if(i instanceof Feature){
                                    if(!Feature.isValidGridAction(((Feature) i).getAction()))
                                        it.remove();
                                }
                            }

                            // Pages are appended; no placeholder is added here, only in refresh.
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
     * Reads the feed selector stored by newInstance; the switch in refresh maps its values to
     * feeds.
     */
    public int getType() {
        return getArguments().getInt("type");
    }

    public long getUserId() {
        return getArguments().getLong("user_id");
    }


}
