/*
 * Loads the video categories in one request, keeps only entries whose action
 * Feature.isValidGridAction accepts, and stores them in features, which is also the base class's
 * data. Load start and end are reported to the host through DataInterface with fromStart true.
 * There is no paging, so loadMoreData keeps the base class's empty body.
 */
package com.melrodor.android360.fragments.data;

import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.reponses.AdsResponse;

import e.a.b.a_2;
import e.n;

import java.util.ArrayList;
import java.util.Iterator;

public class VideosDataFragment extends BaseDataFragment {

    ArrayList<BaseModel> features = new ArrayList<BaseModel>();

    public VideosDataFragment() {

        data = features;
    }

    @Override
    public void loadData() {

        try {
            if (dataInterface != null)
                dataInterface.onLoadStart(true);

            app.tmProtoApiInterface.getVideoCategories().b(e.g.a_2.a()).a(a_2.a())
                    .a(new n<AdsResponse>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            e.printStackTrace();

                            if (dataInterface != null)
                                dataInterface.onLoadEnd(true, false);
                        }

                        @Override
                        public void onNext(AdsResponse model) {

                            // Cleared only once a response arrives, so a failed request keeps the
                            // previous entries.
                            features.clear();

                            ArrayList<Feature> ads = model.getResponse().getAds();

                            // Drop entries whose action can't be shown in the grid
                            Iterator<Feature> iterator = ads.iterator();
                            // Removing through the iterator avoids the
                            // ConcurrentModificationException that calling remove on the list
                            // inside a for-each loop would throw.
                            while (iterator.hasNext()) {

                                if (!Feature.isValidGridAction(iterator.next().getAction())) {

                                    iterator.remove();
                                }

                            }

                            features.addAll(ads);

                            if (dataInterface != null)
                                dataInterface.onLoadEnd(true, true);

                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
