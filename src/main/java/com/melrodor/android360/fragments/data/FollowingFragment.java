/*
 * Shows the signed-in user's following feed, paged by both an item offset and a creation-time
 * cursor. The constructor seeds dataList from the app cache so items appear before any request
 * returns. It reads the key "following" when a session exists and "popular" otherwise. refresh
 * asks for 15 items with an empty cursor, replaces the list and writes the filtered page back
 * under the same key choice. loadMore sends lastCreatedAt and itemOffset and appends. Both drop
 * Feature items whose action fails Feature.isValidGridAction and handle results on the main
 * thread.
 */
package com.melrodor.android360.fragments.data;

import android.os.Bundle;

import com.alriza.api.Observer;
import com.alriza.api.models.Activity;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Session;
import com.alriza.api.reponses.BaseModelResponse;
import com.melrodor.android360.AlriZa360App;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class FollowingFragment extends BaseGridFragment {

    /**
     * Creation time of the last kept Activity from the latest page. refresh resets it to empty,
     * while loadMore leaves it unchanged when the page does not end in an Activity.
     */
    private String lastCreatedAt;
    
    public FollowingFragment(){
		// The session decides which cached list is shown; a null result, meaning nothing is
		// cached, leaves the list empty.
		ArrayList features = (ArrayList)AlriZa360App.getCache().get((app.getSession().isExists())?"following":"popular");
		if(features!=null){
			dataList.addAll(features);
		}
    }
    /**
     * An empty bundle is still set, so getArguments returns a Bundle and not null.
     */
    public static FollowingFragment newInstance() {
        FollowingFragment f = new FollowingFragment();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public void refresh() {
        try{
            startLoading(true);
            Session session = app.getSession();
            // First page: limit 15, empty cursor, offset 0.
            app.api.getFollowing(
                    session.getUser_id(),
                    15, "", 0)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                public void handleResponse(BaseModelResponse bmr) {
                    dataList.clear();
                    ArrayList<BaseModel> items = bmr.getResponse().getItems();
                    // Counts the items before filtering, so the next offset skips the dropped
                    // features too.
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

                    // The cursor for the next page is the creation time of the last item that
                    // survives filtering, and only when that item is an Activity; otherwise it is
                    // empty, as the first page sends it.
                    lastCreatedAt = "";
                    if (items.size() > 0) {
                        BaseModel baseModel = items.get(items.size() - 1);
                        if (baseModel instanceof Activity) {
                            Activity u = (Activity) baseModel;
                            lastCreatedAt = u.getCreated_at();
                        }
                    }

                    // Appended after the clear above, so the list holds only this page.
                    dataList.addAll(items);
                    onLoadFinished(true,true);
                    try {
                        // The key is chosen again from the session taken at request time, matching
                        // what the constructor reads back.
                        AlriZa360App.getCache().put( (session.isExists())?"following":"popular", items);
                    } catch (Exception e1) {
                        // getStackTrace only returns the trace, so a failed cache write leaves the
                        // screen unaffected.
                        e1.getStackTrace();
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
            // Catches exceptions thrown while getting the session or building the request.
            e.printStackTrace();
        }
    }

    @Override
    public void loadMore() {
        try{
            startLoading(false);
            Session session = app.getSession();
            // After one full page this sends the stored cursor and offset 15.
            app.api.getFollowing(
                    session.getUser_id(),
                    15, lastCreatedAt, itemOffset)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                public void handleResponse(BaseModelResponse bmr) {
                    ArrayList<BaseModel> objects = bmr.getResponse().getItems();
                    // Counts the raw page, for example 15 + 15 = 30 after two full pages.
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
                    // Unlike refresh, the cursor is not reset first, so a page whose last kept
                    // item is not an Activity keeps the previous cursor.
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

}
