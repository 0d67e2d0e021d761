/*
 * Handles the ads response that finishes a stream load. Each ad slot whose action is
 * "feature_trending_place" becomes an ordinary place feature, using the next place taken from the
 * front of fragment.places, which must already hold the trending places stored by the
 * places-to-ads step. The patched features are cached and drawn as the grid. The places left over
 * after the slots are filled become the list, which is cached under "places". Finally the unread
 * count is fetched on a new thread.
 */
package com.melrodor.android360.fragments.explore;

import android.text.TextUtils;

import com.alriza.api.models.Feature;
import com.alriza.api.models.Place;
import com.alriza.api.reponses.AdsResponse;
import com.melrodor.android360.AlriZa360App;

import e.n;

import java.util.ArrayList;

class PlaceFragment$9 implements n<AdsResponse> {
        
        final PlaceFragment fragment;

        PlaceFragment$9(PlaceFragment fragment) {
                this.fragment = fragment;
        }
        
        @Override
        public void onCompleted() {
        }
        
        @Override
        public void onError(Throwable throwable) {
                fragment.showFailedView();
                throwable.printStackTrace();
        }

        @Override
        public void onNext(AdsResponse adRes) {
                ArrayList<Feature> features = adRes.getResponse()
                                .getAds();
                if(features!=null){
                        // Counts the slots filled. For example, two trending slots and five places
                        // leave it at 2, with three places left for the list.
                        fragment.trendingIndex = 0;
                        // Any exception in the loop, including remove(0) on an empty places list,
                        // stops the filling of further slots, but the features are still cached
                        // and drawn below.
                        try {
                                for(Feature feature:features){
                                        
                                        // trending place slots are filled with the first loaded trending places
                                        if("feature_trending_place".equals(feature.getAction())){
                                                
                                                // Removing rather than reading means each place
                                                // fills at most one slot and is left out of the list
                                                // shown afterwards.
                                                Place place = fragment.places.remove(0);
                                                if(place!=null){
                                                     
                                                        feature.setAction("feature_place");
                                                        
                                                        // Slots without a size get "2x4"; a type that is
                                                        // already set is kept.
                                                        if(TextUtils.isEmpty(feature.getType())) {
                                                                feature.setType("2x4");
                                                        }
                                                        
                                                        feature.setTitle(place.getFull_name());
                                                        feature.setPlace_id(place.getId());
                                                        // Prefers the feature thumbnail and falls back to
                                                        // the plain thumbnail.
                                                        String imagePath = "";
                                                        if (TextUtils.isEmpty(place.getFeature_thumb_url())) 
                                                                imagePath = place.getThumb_url();
                                                        else
                                                                imagePath = place.getFeature_thumb_url();
                                                        
                                                        String imageUrl = "";
                                                        if(!TextUtils.isEmpty(imagePath)){
                                                                // The path is treated as a prefix: "img/p7_" becomes
                                                                // "img/p7_app_stream.jpg".
                                                                StringBuilder stringBuilder = new StringBuilder(imagePath);
                                                                stringBuilder.append("app_stream").append(".jpg");
                                                                imageUrl = stringBuilder.toString();
                                                        } else {
                                                                
                                                                // Without any thumbnail the map image is used, and
                                                                // if that is empty too, the place's image URL.
                                                                imageUrl = place.getMap_url();
                                                        }
                                                        
                                                        if(TextUtils.isEmpty(imageUrl)) {
                                                                imageUrl = place.getImage_url();
                                                        }
                                                        
                                                        feature.setImage_url(imageUrl);
                                                        
                                                        fragment.trendingIndex++;
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        
                        AlriZa360App.featuresCache.put("features", features);
                        fragment.updateGridLayout(features);
                        fragment.showRateUs();
                }

                // This runs even when no ads came back. It builds a fresh list, so later
                // reassignments of fragment.places don't change the list that is shown or cached.
                fragment.latLngsFeatured = new ArrayList<Place>();
                fragment.latLngsFeatured.addAll(fragment.places);

                // Marks the data as live, which lets scrolling to the end load older entries
                // again.
                fragment.isCache = false;
                
                // Setting -1 clears the scroll listener's remembered position before the list is
                // replaced.
                fragment.scrollListener.mSavedLastVisibleIndex = -1;
                
                fragment.finishListRefresh(fragment.latLngsFeatured,true);
                
                AlriZa360App.placesCache.put("places", fragment.latLngsFeatured);
                
                new Thread(new PlaceFragment$9$1(this)).start();
                
        }
}
