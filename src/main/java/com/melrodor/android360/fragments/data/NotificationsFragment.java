/*
 * Lists the user's notifications 30 at a time. The constructor prepends the notifications cached
 * in the app. storeNotifications keeps a list both in the in-memory cache and as JSON in the
 * preferences. refresh replaces dataList, and loadMore appends the page found from lastCreatedAt
 * and itemOffset. Unlike the grid feeds, nothing is filtered, and the cursor comes from the first
 * item of each page. Neither method wraps the request in try/catch.
 */
package com.melrodor.android360.fragments.data;

import android.content.Context;

import com.alriza.api.Observer;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Notification;
import com.alriza.api.models.Session;
import com.alriza.api.reponses.notifications.NewNotificationsResponse;
import com.melrodor.android360.AlriZa360App;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrodor.android360.BaseModelCache;
import com.melrodor.android360.api.utils.BaseModelTypeAdapter;

import app.features.PrefsStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class NotificationsFragment extends BaseGridFragment {

    /**
     * Creation time of the first item of the latest non-empty page, set only when that item is a
     * Notification.
     */
    private String lastCreatedAt;

    public NotificationsFragment() {
        // Passes the app as the Context argument and fills this fragment's own list.
        loadCachedNotifications(app, dataList);
    }

    public static void loadCachedNotifications(Context context, ArrayList list) {
        ArrayList notifications = (ArrayList) AlriZa360App
                .getCache().get("notifications");
        if (notifications != null) {
            // Inserting at index 0 puts cached entries before anything already in the list; a null
            // cache result leaves the list unchanged.
            list.addAll(0, notifications);
        }
    }

    /**
     * Keeps the shown notifications in the app cache and, for the next start, in the preferences,
     * where loadCachedNotifications and the notification helper find them.
     */
    public static void storeNotifications(AlriZa360App app, ArrayList notifications) {
        // Updates the in-memory copy that loadCachedNotifications reads.
        AlriZa360App.getCache().put("notifications", notifications);
        // Wraps the list in a BaseModelCache before serializing.
        BaseModelCache cache = new BaseModelCache();
        cache.setCache(notifications);
        // Gson uses the registered BaseModelTypeAdapter for values of type BaseModel.
        Gson gson = new GsonBuilder().registerTypeAdapter(BaseModel.class, new BaseModelTypeAdapter()).create();
        // Stored as a single JSON string under "notifications_cache".
        PrefsStore.getInstance(app).putString("notifications_cache", gson.toJson(cache));
    }

    @Override
    public void refresh() {
        startLoading(true);
        Session s = app.getSession();
        app.api.getNewNotifications(
                s.getUser_id(), 30,
                "", 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
            public void handleResponse(NewNotificationsResponse nnr) {
                ArrayList<BaseModel> notifications = nnr.getResponse()
                        .getNotifications();
                // With no filtering, the offset equals the number shown, for example 30 after a
                // full first page.
                itemOffset = notifications.size();
                if (itemOffset > 0) {
                    // The cursor is read from index 0, the first item of the page.
                    BaseModel ba = notifications.get(0);
                    if (ba instanceof Notification) {
                        Notification n = (Notification) ba;
                        lastCreatedAt = n.getCreated_at();
                    }
                }
                // Cleared only after the response arrives, so the old items stay visible during
                // the request.
                dataList.clear();
                dataList.addAll(notifications);
                onLoadFinished(true,true);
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
            public void onNext(Object nnr) {
                handleResponse((NewNotificationsResponse)nnr);
            }
        });
    }

    @Override
    public void loadMore() {
        startLoading(false);
        Session s = app.getSession();
        // Sends limit 30 with the cursor and offset from the earlier pages.
        app.api.getNewNotifications(
                s.getUser_id(),
                30, lastCreatedAt, itemOffset)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
            public void handleResponse(NewNotificationsResponse nnr) {
                ArrayList<BaseModel> notifications = nnr.getResponse()
                        .getNotifications();
                // For example 30 + 30 = 60 after a second full page.
                itemOffset += notifications.size();
                // An empty page leaves the cursor as it was.
                if (notifications.size() > 0) {
                    BaseModel ba = notifications.get(0);
                    if (ba instanceof Notification) {
                        Notification n = (Notification) ba;
                        lastCreatedAt = n.getCreated_at();
                    }
                }
                dataList.addAll(notifications);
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
            public void onNext(Object nnr) {
                handleResponse((NewNotificationsResponse)nnr);
            }
        });

	}
}
