/*
 * Shows the video category list in the base grid. The constructor fills items from the app cache
 * under "videos" and builds an "Offline" Feature when a saved video list with entries is found in
 * PrefsStore under "videos_cache". refresh() fetches all categories in one request, drops Features
 * that Feature.isValidGridAction rejects, puts the Offline feature first when it exists, and
 * writes the server list back to the cache. loadMore() does nothing, so the list is a single page.
 */
package com.melrodor.android360.fragments.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alriza.api.Observer;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.reponses.BaseModelResponse;
import com.melrodor.android360.BaseModelCache;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.api.utils.BaseModelTypeAdapter;

import app.features.PrefsStore;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class VideoCategoriesFragment extends BaseGridFragment {

    /**
     * Set only by the constructor and only when the stored video list has entries; otherwise null,
     * and refresh adds no Offline entry.
     */
    private Feature offlineFeature;

    public VideoCategoriesFragment() {
        // Cached categories show at once, before any request; they hold the server list only,
        // without the Offline entry.
        ArrayList<BaseModel> datalist = (ArrayList<BaseModel>) AlriZa360App.getCache().get("videos");
        if (datalist != null) {
            items.addAll(datalist);
        }

        // Lenient parsing accepts loosely formed JSON, and BaseModel values in the stored cache
        // are read through BaseModelTypeAdapter.
        Gson gson = new GsonBuilder()
                .setLenient()
                .registerTypeAdapter(BaseModel.class, new BaseModelTypeAdapter())
                .create();

        PrefsStore store = PrefsStore.getInstance(app);
        String cacheJson = store.getString("videos_cache","");
        // baseModelCache can be null, which leaves videoCache null and offlineFeature unset.
        BaseModelCache baseModelCache =  gson.fromJson(cacheJson, BaseModelCache.class);

        ArrayList<BaseModel> videoCache = null;

        if(baseModelCache!=null)
            videoCache = baseModelCache.getCache();

        // Offer an "Offline" category when downloaded videos exist
        if(videoCache!=null&&videoCache.size()>0) {
            offlineFeature = new Feature();
            offlineFeature.setTitle("Offline");
            offlineFeature.setType("2x4");
            offlineFeature.setTerm("offline");
            offlineFeature.setImage_res(R.drawable.explore_card);
            offlineFeature.setAction("feature_360_videos_category");


            videoCache.add(0,offlineFeature);
        }
    }
    @Override
    public void refresh() {
        try {
            setLoading(true);
            app.getSession();
            Observable<BaseModelResponse> observable = null;

            observable = app.api.getVideoCategories();

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        public void handleResponse(BaseModelResponse response) {
                            // Items are cleared only once the response arrives, so cached
                            // categories stay visible while loading.
                            items.clear();
                            ArrayList<BaseModel> datalist = response.getResponse().getItems();

                            Iterator<BaseModel> it = datalist.iterator();
                            while (it.hasNext()) {
                                BaseModel i = it.next();
                                if (i instanceof Feature) {
                                    if (!Feature.isValidGridAction(((Feature) i).getAction()))
                                        it.remove();
                                }
                            }

                            items.addAll(datalist);
                            if (offlineFeature != null) {

                                // Inserted after the server items are appended, so the Offline
                                // entry lands at index 0.
                                items.add(0, offlineFeature);

                            }
                            onDataLoaded(true, true);

                            try{
                                // Caches datalist, which never receives the Offline entry, so the
                                // constructor's cached list lacks it too; caching errors are
                                // discarded.
                                AlriZa360App.getCache().put("videos", datalist);
                            }
                            catch(Exception e){
                                e.getStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // On failure the cached categories remain on screen.
                            onDataLoaded(true, false);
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
     * Categories arrive in one request, so there is nothing further to fetch.
     */
    @Override
    public void loadMore() {

    }

}
