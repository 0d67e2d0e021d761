/*
 * Shows videos for the "stream_type" argument in the base grid. When the type is "offline",
 * compared ignoring case, refresh() reads the saved list from PrefsStore under "videos_cache" and
 * makes no request, and loadMore() only reports success. Any other type first shows the app-cache
 * list under "videos_" plus the type, then fetches ten per page on an io thread with results on
 * the main thread, using the inherited count as offset. Responses are read from getResults(),
 * filtered of Features that Feature.isValidGridAction rejects, and the first page is written back
 * to the app cache.
 */
package com.melrodor.android360.fragments.data;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alriza.api.Observer;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.reponses.BaseModelResponse;
import com.melrodor.android360.BaseModelCache;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.api.utils.BaseModelTypeAdapter;

import app.features.PrefsStore;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class VideosFragment extends BaseGridFragment {


    /**
     * The stream type goes in the arguments; getStreamType reads it back, and it also forms the
     * cache key.
     */
    public static VideosFragment newInstance(String stream_type) {
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        args.putString("stream_type", stream_type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refresh() {
        try {
            setLoading(true);

            String streamType = getStreamType();

            // equalsIgnoreCase also accepts "Offline"; a null type fails this test and takes the
            // network path.
            if("offline".equalsIgnoreCase(streamType)){
                // Same parser setup as the category list: lenient, with BaseModelTypeAdapter for
                // BaseModel values.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .registerTypeAdapter(BaseModel.class, new BaseModelTypeAdapter())
                        .create();

                PrefsStore store = PrefsStore.getInstance(app);
                String cacheJson = store.getString("videos_cache","");
                BaseModelCache baseModelCache =  gson.fromJson(cacheJson, BaseModelCache.class);

                ArrayList<BaseModel> datalist = null;

                if(baseModelCache!=null)
                    datalist = baseModelCache.getCache();

                // With nothing stored or an empty list, items and count are left as they were.
                if(datalist!=null&&datalist.size()>0) {
                    items.clear();
                    // count becomes the stored list size, e.g. 7 for seven saved videos; offline
                    // paging never fetches more.
                    count = datalist.size();
                    items.addAll(datalist);
                }
                // Reported as a successful refresh even when no saved list was found.
                onDataLoaded(true,true);
            }
            else {
                // The cache key joins the type to a prefix, so a type of "new" reads "videos_new".
                ArrayList<BaseModel> datalist = (ArrayList<BaseModel>) AlriZa360App.getCache().get("videos_"+getStreamType());
                if(datalist!=null){
                    items.clear();
                    items.addAll(datalist);
                }

                app.getSession();
                Observable<BaseModelResponse> observable = null;

                // First page: offset 0, ten items.
                observable = app.api.getVideos(0, 10,streamType);

                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {

                            public void handleResponse(BaseModelResponse response) {
                                items.clear();
                                ArrayList<BaseModel> datalist = response.getResults();
                                // count takes the raw size before filtering, so the next offset
                                // includes rejected Features.
                                count = datalist.size();

                                Iterator<BaseModel> it = datalist.iterator();
                                while (it.hasNext()) {
                                    BaseModel i = it.next();
                                    if (i instanceof Feature) {
                                        if (!Feature.isValidGridAction(((Feature) i).getAction()))
                                            it.remove();
                                    }
                                }

                                items.addAll(datalist);
                                onDataLoaded(true, true);

                                try{
                                    // Only the first page is cached, under the same key read
                                    // above; caching errors are discarded.
                                    AlriZa360App.getCache().put("videos_"+streamType,datalist);
                                }catch(Exception e){
                                    e.getStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // Failure leaves whatever the cache or an earlier load had shown.
                                onDataLoaded(true, false);
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResponse((BaseModelResponse) o);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void loadMore() {
        try {
            setLoading(false);
            Observable<BaseModelResponse> observable = null;
            if("offline".equalsIgnoreCase(getStreamType())){
                // Offline lists are loaded whole, so load-more adds nothing and reports success.
                onDataLoaded(false, true);
            }
            else {
                app.getSession();
                // Offset is count, e.g. after one full page of ten the request starts at 10.
                observable = app.api.getVideos(count, 10,getStreamType());

                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {

                            public void handleResponse(BaseModelResponse response) {
                                ArrayList<BaseModel> datalist = response.getResults();
                                // Adds the raw size before filtering, like refresh.
                                count += datalist.size();

                                Iterator<BaseModel> it = datalist.iterator();
                                while (it.hasNext()) {
                                    BaseModel i = it.next();
                                    if (i instanceof Feature) {
                                        if (!Feature.isValidGridAction(((Feature) i).getAction()))
                                            it.remove();
                                    }
                                }

                                // Later pages are appended but not cached.
                                items.addAll(datalist);
                                onDataLoaded(false, true);
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                onDataLoaded(false, false);
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResponse((BaseModelResponse) o);
                            }
                        });
            }
        } catch (Exception e) {
            // Errors while building or subscribing are printed only; onDataLoaded is not called on
            // this path.
            e.printStackTrace();
        }
    }

    /**
     * Reads what newInstance stored; null when the key is absent.
     */
    public String getStreamType() {
        return getArguments().getString("stream_type");
    }


}
