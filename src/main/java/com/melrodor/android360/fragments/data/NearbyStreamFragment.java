/*
 * Shows a location-based stream, with the stream name, latitude and longitude kept in the
 * arguments bundle. refresh asks for the first 15 items of kind "upload" at offset 0 with an empty
 * cursor and replaces dataList. loadMore sends lastCreatedAt and itemOffset and appends. Both drop
 * Feature items whose action fails Feature.isValidGridAction and take the cursor from the last
 * kept Activity. Only a refresh of the "popular" stream writes its page to the app cache under
 * "nearby". setLat and setLng rewrite the arguments, so later requests use the new position.
 */
package com.melrodor.android360.fragments.data;

import android.os.Bundle;

import com.alriza.api.Observer;
import com.alriza.api.models.Activity;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.reponses.BaseModelResponse;
import com.melrodor.android360.AlriZa360App;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class NearbyStreamFragment extends BaseGridFragment {

    /**
     * Empty after a refresh whose last kept item is not an Activity; loadMore keeps the old value
     * in that case.
     */
    private String lastCreatedAt;

    /**
     * All three values go into the arguments, so they survive recreation and the getters below can
     * read them.
     */
    public static NearbyStreamFragment newInstance(String stream, double lat, double lng) {
        NearbyStreamFragment f = new NearbyStreamFragment();
        Bundle args = new Bundle();
        args.putString("stream", stream);
        args.putDouble("lat", lat);
        args.putDouble("lng", lng);
        f.setArguments(args);

        return f;
    }

    @Override
    public void refresh() {
        try{
            startLoading(true);
            app.getSession();
            // Declared final so the anonymous observer can read it for the cache check.
            final String stream = getStream();

            // Arguments in order: stream, "upload", limit 15, empty cursor, offset 0, the two
            // coordinates and a trailing empty string.
            app.api.getNearbyStream(stream, "upload", 15, "", 0,
                    getLat(), getLng(), "")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        public void handleResponse(BaseModelResponse bmr) {
                            ArrayList<BaseModel> items = bmr.getResponse().getItems();
                            // Taken before filtering, so the next offset covers dropped features
                            // too.
                            itemOffset = items.size();

                            for (Iterator<BaseModel> iterator = items.iterator(); iterator.hasNext();) {
                                BaseModel baseModel = (BaseModel) iterator.next();
                                if (baseModel instanceof Feature) {
                                    Feature f = (Feature) baseModel;
                                    if (!Feature.isValidGridAction(f.getAction())) {
                                        iterator.remove();
                                    }
                                }
                            }
                            // The cursor comes from the last remaining item when that item is an
                            // Activity; otherwise it is empty, as the first page sends it.
                            lastCreatedAt = "";
                            if (items.size() > 0) {
                                BaseModel baseModel = items.get(items.size() - 1);
                                if (baseModel instanceof Activity) {
                                    Activity u = (Activity) baseModel;
                                    lastCreatedAt = u.getCreated_at();
                                }
                            }
                            // Cleared only once the new page is filtered, so the old items stay
                            // visible until then.
                            dataList.clear();
                            dataList.addAll(items);
                            onLoadFinished(true,true);
                            // Calling equals on the literal keeps a null stream from throwing.
                            if ("popular".equals(stream)) {
                                try {
                                    AlriZa360App
                                            .getCache()
                                            .put("nearby", items);
                                } catch (Exception e1) {
                                    // getStackTrace only returns the trace, so a failed cache
                                    // write is not reported.
                                    e1.getStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            onLoadFinished(true,false);
                        }

                        @Override
                        public void onNext(Object bmr) {
                            handleResponse((BaseModelResponse)bmr);
                        }
                    });
        }catch(Exception e){
            // Catches exceptions thrown while building the request, such as missing arguments.
            e.printStackTrace();
        }
    }

    @Override
    public void loadMore() {
        try{
            startLoading(false);
            app.getSession();
            // The coordinates are read again for each page, so a position changed through setLat
            // or setLng goes into this request while the offset and cursor continue from the
            // earlier pages.
            app.api.getNearbyStream(getStream(), "upload",
                    15, lastCreatedAt, itemOffset, getLat(),
                    getLng(), "")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        public void handleResponse(BaseModelResponse bmr) {
                            ArrayList<BaseModel> objects = bmr.getResponse().getItems();
                            // For example 15 after refresh becomes 30 here when the page is full.
                            itemOffset += objects.size();
                            for (Iterator<BaseModel> iterator = objects.iterator(); iterator.hasNext();) {
                                BaseModel baseModel = (BaseModel) iterator.next();
                                if (baseModel instanceof Feature) {
                                    Feature f = (Feature) baseModel;
                                    if (!Feature.isValidGridAction(f.getAction())) {
                                        iterator.remove();
                                    }
                                }
                            }
                            // A page whose last kept item is not an Activity leaves the previous
                            // cursor in place.
                            if (objects.size() > 0) {
                                BaseModel baseModel = objects.get(objects.size() - 1);
                                if (baseModel instanceof Activity) {
                                    Activity activity = (Activity) baseModel;
                                    lastCreatedAt = activity.getCreated_at();
                                }
                            }
                            dataList.addAll(objects);
                            onLoadFinished(false,true);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            onLoadFinished(false,false);
                        }

                        @Override
                        public void onNext(Object bmr) {
                            handleResponse((BaseModelResponse)bmr);
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * getDouble returns 0.0 when the key is absent.
     */
    public double getLat() {
        return getArguments().getDouble("lat");
    }

    public double getLng() {
        return getArguments().getDouble("lng");
    }

    /**
     * getString returns null when the key is absent.
     */
    public String getStream() {
        return getArguments().getString("stream");
    }

    /**
     * Changes the stored argument in place and needs the bundle set by newInstance.
     */
    public void setLat(double lat){
        getArguments().putDouble("lat", lat);
    }
    public void setLng(double lng){
        getArguments().putDouble("lng", lng);
    }
}
