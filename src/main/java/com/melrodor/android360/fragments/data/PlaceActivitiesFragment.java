/*
 * Lists activities at a place, either for all users or for one user, chosen by the "is_user" flag
 * in the arguments. refresh and loadMore each choose between getUserPlaceActivities and
 * getPlaceActivities, ask for 15 items and drop Feature items whose action fails
 * Feature.isValidGridAction. Each then sets lastCreatedAt from the last kept Activity. refresh
 * replaces dataList starting at offset 0, and loadMore appends from itemOffset. setUser changes
 * the flag for later requests.
 */
package com.melrodor.android360.fragments.data;

import android.os.Bundle;

import com.alriza.api.Observer;
import com.alriza.api.models.Activity;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.reponses.BaseModelResponse;
import com.melrodor.android360.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class PlaceActivitiesFragment extends BaseGridFragment {

    private static final String TAG = "l";
    private String lastCreatedAt;
    
    /**
     * user_id is stored even when isUser is false; the requests below read it only when the flag
     * is true.
     */
    public static PlaceActivitiesFragment newInstance(long place_id, boolean isUser, long user_id){
        PlaceActivitiesFragment f = new PlaceActivitiesFragment();
        
        Bundle args = new Bundle();

        args.putLong("place_id", place_id);
		args.putBoolean("is_user", isUser);
		args.putLong("user_id", user_id);

        f.setArguments(args);
        
        return f;
	}
	
	@Override
	public void refresh() {
        try {
            startLoading(true);
            app.getSession();
            boolean isUser = isUser();
            // Logs the chosen mode.
            Logger.d(TAG, "isUser:" + isUser);
            // Offset 0 comes before limit 15 here; the user variant also takes the user id after
            // the place id. The three trailing strings are empty.
            Observable<BaseModelResponse> source = (isUser) ? app.api.getUserPlaceActivities(getPlaceId(), getUserId(), 0, 15, "", "", "")
                    : app.api.getPlaceActivities(getPlaceId(), 0, 15, "", "", "");
            source
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                public void handleResponse(BaseModelResponse bmr) {
                    ArrayList<BaseModel> objects = bmr.getResponse().getItems();
                    // Counted before filtering, so the next offset skips dropped features as well.
                    itemOffset = objects.size();
                    for (Iterator<BaseModel> iterator = objects.iterator(); iterator.hasNext();) {
                        BaseModel baseModel = (BaseModel) iterator.next();
                        if (baseModel instanceof Feature) {
                            Feature f = (Feature) baseModel;
                            if (!Feature.isValidGridAction(f.getAction())) {
                                iterator.remove();
                            }
                        }
                    }
                    // Unlike the other refreshes, the cursor is not reset, so a page without a
                    // trailing Activity keeps the earlier value.
                    if (objects.size() > 0) {
                        BaseModel baseModel = objects.get(objects.size() - 1);
                        if (baseModel instanceof Activity) {
                            Activity u = (Activity) baseModel;
                            lastCreatedAt = u.getCreated_at();
                        }
                    }
                    // Cleared after filtering, so the old items stay until the new page is ready.
                    dataList.clear();
                    dataList.addAll(objects);
                    onLoadFinished(true,true);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    onLoadFinished(true, false);
                }

                @Override
                public void onNext(Object bmr) {
                    handleResponse((BaseModelResponse)bmr);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while reading the arguments or building the request.
            e.printStackTrace();
        }
	}
	
	@Override
	public void loadMore(){
        try{
            startLoading(false);
            app.getSession();
            // The flag is read again, so calling setUser between refresh and loadMore switches the
            // source while itemOffset continues from the earlier one.
            Observable<BaseModelResponse> source = (isUser()) ? app.api.getUserPlaceActivities(getPlaceId(),
                    getUserId(), itemOffset, 15, "", "", "")
                    : app.api.getPlaceActivities(getPlaceId(), itemOffset,
                    15, "", "", "");
            source
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        public void handleResponse(BaseModelResponse bmr) {
                            ArrayList<BaseModel> objects = bmr.getResponse().getItems();
                            // For example 15 after refresh becomes 30 after a full second page.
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
                            // An empty page, or one not ending in an Activity, leaves the cursor
                            // unchanged.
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
	 * getLong returns 0 when the key is absent; the same holds for user_id below.
	 */
	public long getPlaceId() {
        return getArguments().getLong("place_id");
    }

	public long getUserId(){
        return getArguments().getLong("user_id");
    }
	
	public boolean isUser(){
        return getArguments().getBoolean("is_user");
    }

    /**
     * Changes the stored flag in place; the next refresh or loadMore uses the other request.
     */
    public void setUser(boolean b){
        getArguments().putBoolean("is_user", b);
    }
}
