/*
 * Shows a user's activity stream in a pull-to-refresh list and, when the viewed user is the
 * signed-in one, a list of panorama uploads above it that is fed by progress broadcasts from the
 * upload service. The first page is fetched in the background, merged with locally stored
 * panoramas on the user's own profile, and handed to refreshList. refreshList also records the
 * since/start cursor that loadOldActivities sends when the last row becomes visible. Methods
 * marked @Background and @UiThread are overridden in OnlineFragment_ to run on a worker or on the
 * main thread, so calls between them hop threads. mPhotos holds the uploads still being tracked,
 * and refreshUploadList drops adapter rows that are no longer in it.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.merge.MergeAdapter;
import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alriza.api.models.Activity;
import com.alriza.api.models.Place;
import com.alriza.api.models.User;
import com.alriza.api.models.photopost.Environment;
import com.alriza.api.reponses.ActivitiesResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaPreferences;
import com.melrodor.android360.adapters.OfflinePhotosDbAdapter;
import com.melrodor.android360.adapters.PanoramaUploadAdapter;
import com.melrodor.android360.fragments.explore.StreamAdapter;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.UploadPhoto;
import com.melrodor.android360.services.PanoramaUploadService;

import java.util.ArrayList;

@EFragment
public class OnlineFragment extends PanoramasFragment implements PanoramaUploadAdapter.PanoramaUploadAdapterListener {
    /**
     * Value of msg.arg1 that makes mainHandler remove the UploadPhoto carried in msg.obj from the
     * upload list.
     */
    private static final int HANDLER_HIDE_FAILED_UPLOAD = 1;
    private static final int HANDLER_SHOW_FAILED_UPLOAD = 0;

    public static String TAG = OnlineFragment.class.getSimpleName();

    private MergeAdapter mergeAdapter;
    private PanoramaUploadAdapter panoramaUploadAdapter;

    /**
     * Paging cursor: since is the created_at of the last activity in the most recent non-empty
     * page, and start is the number of activities held by streamAdapter. Both are set by
     * refreshList and sent by loadOldActivities; for example, after a first page of 30, start is
     * 30 and since is the 30th item's created_at.
     */
    private String since = "";
    private int start = 0;
    /**
     * True while a page requested from the last-item listener has not yet been applied.
     */
    private volatile boolean loadingOld = false;

    /**
     * The loading view is set as the list's empty view first, and showEmptyView swaps in the
     * no-panoramas view once a fetch returns nothing or a later page fails.
     */
    private View emptyLoadingView;
    private View emptyNoPanoramasView;

    private UploadProgressReceiver uploadProgressReceiver;
    private LocalBroadcastManager mLbm;

    private int notificationId;
    /**
     * Id of the profile being shown, taken from the hosting activity; when it equals the session's
     * user id, the upload list and local panoramas are included.
     */
    private long userId;

    /**
     * Uploads currently tracked from broadcasts; refreshUploadList removes any adapter row whose
     * photo is not in this list, so removing a photo from here is how its row gets dropped.
     */
    private ArrayList<UploadPhoto> mPhotos;

    /**
     * When msg.arg1 is HANDLER_HIDE_FAILED_UPLOAD, removes msg.obj from the upload list; the
     * indexOf check skips photos that are already gone, and other arg1 values are ignored.
     */
    Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.arg1) {
                case HANDLER_HIDE_FAILED_UPLOAD:
                    Log.d(TAG, "Failed upload");
                    if (panoramaUploadAdapter.getPhotos().indexOf((UploadPhoto) msg.obj) != -1) {
                        panoramaUploadAdapter.removePhotos((UploadPhoto) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The receiver is registered here and unregistered in onDestroyView, so progress
        // broadcasts are handled only while the view exists.
        uploadProgressReceiver = new UploadProgressReceiver();
        mLbm = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        IntentFilter ilf = new IntentFilter("com.melrodor.android360.activities.action.OFFLINE_UPLOAD_PROGRESS");
        mLbm.registerReceiver(uploadProgressReceiver, ilf);
        return inflater.inflate(R.layout.fragment_panoramas_online, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activities = new ArrayList<Activity>();
        streamAdapter = new StreamAdapter(getActivity(), activities);

        ArrayList<UploadPhoto> photos = new ArrayList<UploadPhoto>();
        panoramaUploadAdapter = new PanoramaUploadAdapter(getActivity(), photos, this);
        // Pull gestures are disabled; the view is used for its last-item callback, which drives
        // paging.
        mPullRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // The hosting activity must implement PanoramasInterface, or this cast throws; it supplies
        // the session and the id of the profile to show.
        PanoramasInterface panoramasInterface = (PanoramasInterface) getActivity();
        session = panoramasInterface.getSession();
        userId = panoramasInterface.getUserId_2();

        emptyLoadingView = getActivity().getLayoutInflater().inflate(R.layout.empty_view_loading, null);
        emptyNoPanoramasView = getActivity().getLayoutInflater().inflate(R.layout.empty_view_panoramas, null);

        // Shows the loading view while the list is empty, until showEmptyView replaces it.
        mPullRefreshListView.getRefreshableView().setEmptyView(emptyLoadingView);

        mergeAdapter = new MergeAdapter();

        Log.d(TAG, "Loading userId = " + userId);

        // Only on the signed-in user's own profile is the upload adapter added, and it is added
        // first, so upload rows sit above the activity stream in the merged list.
        if (userId == session.getUser_id()) {
            streamAdapter.setMoreEnabled(true);
            mergeAdapter.addAdapter(panoramaUploadAdapter);
            mergeAdapter.setActive(panoramaUploadAdapter, true);
        }

        mergeAdapter.addAdapter(streamAdapter);

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                Log.d(TAG, "Show more activities");
                // Can fire repeatedly while the last row is visible; only one page request after
                // the current since/start runs at a time.
                if (loadingOld) {
                    return;
                }
                loadingOld = true;
                loadOldActivities(userId);
            }
        });

        mPullRefreshListView.getRefreshableView().setAdapter(mergeAdapter);
        mPhotos = new ArrayList<UploadPhoto>();
        // The first page is requested only after the adapters are wired, because refreshList
        // writes into streamAdapter's list.
        getActivities(userId);
    }

    /**
     * Wraps a locally stored panorama as an Activity so it can sit in the stream. Its fields are
     * copied into an API Environment, and a Place is built from the same address, coordinates and
     * name with id 0, distance 0 and an empty external id. The session user is attached after its
     * name is set to its username.
     */
    public Activity addNewActivity(Environment environment) {

        com.alriza.api.models.Environment tmEnvironment = new com.alriza.api.models.Environment();
        tmEnvironment.setAddress(environment.getPhoto_where());
        tmEnvironment.setId(environment.getId());
        tmEnvironment.setImage_url(environment.getImage_url());
        tmEnvironment.setLat(environment.getLat());
        tmEnvironment.setLng(environment.getLng());
        tmEnvironment.setName(environment.getName());
        tmEnvironment.setPhoto_type(environment.getPhoto_type());
        tmEnvironment.setPhoto_where(environment.getPhoto_where());
        tmEnvironment.setComments(environment.getComments());
        tmEnvironment.setLikes(environment.getLikes());
        tmEnvironment.setViews(environment.getViews());
        tmEnvironment.setOfflinethumbnail(environment.getOffline_thumb());

        ArrayList<com.alriza.api.models.Environment> activityEnvs = new ArrayList<com.alriza.api.models.Environment>();
        activityEnvs.add(tmEnvironment);

        Place place = new Place();
        place.setAddress(tmEnvironment.getAddress());
        place.setDistance(0.0D);
        place.setExternal_id("");
        place.setId(0L);
        place.setLat(tmEnvironment.getLat());
        place.setLng(tmEnvironment.getLng());
        place.setName(tmEnvironment.getName());

        ArrayList<Place> placeArray = new ArrayList<Place>();
        placeArray.add(place);
        Activity activity = new Activity();
        activity.setEnvironments(activityEnvs);
        activity.setCreated_at(environment.getCreated_at());
        User us = session.getUser();
        us.setName(us.getUsername());
        activity.setUser(us);
        activity.setPhoto_type(tmEnvironment.getPhoto_type());
        activity.setPlaces(placeArray);
        return activity;
    }

    @UiThread
    public void addActivity(Activity activity) {
        streamAdapter.getActivities().add(0, activity);
        streamAdapter.notifyDataSetChanged();
    }

    @UiThread
    public void showRateUsDialog() {
        AlriZaPreferences prefs = AlriZaPreferences.getInstance(getActivity().getBaseContext());
        boolean hasRated = prefs.getBoolean("has_shown_rate_for_upload", false);

        if (!hasRated) {

            try {
                PanoramasInterface pi = (PanoramasInterface) getActivity();
                pi.showRateUsDialog();

            } catch (Exception e) {
            }

            prefs.putBoolean("has_shown_rate_for_upload", true);
        }
    }

    @Background
    public void getActivities(long userId) {
        ArrayList<Activity> topActivities;

        try {
            ActivitiesResponse activitiesResponse = tmApi.client(TAG, "getUserActivities").getUserActivities(userId, 30, "", 0, session.getUser_id(), session.getAccess_token());
            topActivities = activitiesResponse.getResponse().getActivities();
            long maxOnlineId = 0;

            if (session.getUser_id() == userId) {

                OfflinePhotosDbAdapter dbHelper = AlriZa360App.getOfflinePhotosDbAdapter(getActivity().getApplicationContext());

                // The id of the first environment of the first activity is taken as the newest
                // online id; with no activities it stays 0.
                if (topActivities.size() > 0) {
                    maxOnlineId = ((com.alriza.api.models.Environment) topActivities.get(0).getEnvironments().get(0)).getId();
                }

                Log.d(TAG, "Max online id " + maxOnlineId);

                // Prepend locally stored panoramas newer than the latest online one
                if (dbHelper != null) {

                    // Each returned local panorama is inserted at index 0, so the returned order
                    // ends up reversed at the top: [a, b] becomes [b, a, ...online].
                    ArrayList<Environment> maxEnvironments = dbHelper.getEnvironments(maxOnlineId);

                    for (Environment maxEnvironment : maxEnvironments) {
                        Log.d(TAG, "Add offline env " + maxEnvironment.getId());
                        topActivities.add(0, addNewActivity(maxEnvironment));
                    }
                }
            }

            refreshList(topActivities, false);

        } catch (Exception e) {
            Log.d(TAG, "exception initializeActivities " + e.getMessage());
            topActivities = new ArrayList<Activity>();
            topActivities.clear();
            refreshList(topActivities, false);
        }
    }

    @Background
    public void loadOldActivities(long userId) {
        try {

            ActivitiesResponse activitiesResponse = tmApi.client(TAG, "getUserActivities")
                    .getUserActivities(userId, 30, since, start, session.getUser_id(), session.getAccess_token());

            refreshList(activitiesResponse.getResponse().getActivities(), true);

        } catch (Exception e) {
            loadingOld = false;
            showEmptyView(true);
        }
    }

    @UiThread
    public void showEmptyView(boolean noActivities) {
        if (noActivities)
            mPullRefreshListView.getRefreshableView().setEmptyView(emptyNoPanoramasView);
    }

    @UiThread
    public void refreshList(ArrayList<Activity> activities, boolean toAdd) {

        if (activities.size() > 0) {
            Activity last = activities.get(activities.size() - 1);
            since = last.getCreated_at();
        }

        showEmptyView(activities.size() == 0);
        if (!toAdd) {
            streamAdapter.getActivities().clear();
        }

        streamAdapter.getActivities().addAll(activities);
        start = streamAdapter.getActivities().size();
        streamAdapter.notifyDataSetChanged();
        if (toAdd) {
            loadingOld = false;
        }
    }

    @UiThread
    public void refreshUploadList() {
        for (int x = 0; x < panoramaUploadAdapter.getPhotos().size(); ++x) {
            if (!mPhotos.contains(panoramaUploadAdapter.getPhotos().get(x))) {
                panoramaUploadAdapter.removePhotos((UploadPhoto) panoramaUploadAdapter.getPhotos().get(x));
            }
        }

        mergeAdapter.notifyDataSetChanged();
        panoramaUploadAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLbm.unregisterReceiver(uploadProgressReceiver);
    }

    // Keeps the upload list in sync with progress broadcasts from the upload service
    private class UploadProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent i) {
            int keyIndex = -1;
            UploadPhoto keyUploadPhoto = null;
            boolean exists = false;
            boolean update = false;
            int progress = i.getIntExtra("progress", 0);
            String uploadId = i.getStringExtra("uploadId");
            String thumb = i.getStringExtra("thumb");
            String title = i.getStringExtra("title");
            boolean uploadComplete = i.getBooleanExtra("uploadComplete", false);

            for (int y = 0; y < mPhotos.size(); ++y) {
                if (((UploadPhoto) mPhotos.get(y)).getId().compareTo(uploadId) == 0) {
                    exists = true;
                    keyIndex = y;
                    keyUploadPhoto = (UploadPhoto) mPhotos.get(y);
                }
            }

            // A failure broadcast for an untracked id adds a row already marked failed; exists is
            // set so the general add below does not add it a second time.
            if (progress == -1 && keyIndex == -1) {
                UploadPhoto up = new UploadPhoto();
                up.setThumb(thumb);
                up.setProgress(progress);
                up.setId(uploadId);
                up.setTitle(title);
                up.setFailed(true);
                panoramaUploadAdapter.addPhotos(up);
                mPhotos.add(up);
                exists = true;
                update = true;
            }

            // Updates only the first adapter row with this id, and only when its progress changed,
            // so repeated broadcasts with the same value cause no redraw.
            for (int x = 0; x < panoramaUploadAdapter.getPhotos().size(); ++x) {
                if (((UploadPhoto) panoramaUploadAdapter.getPhotos().get(x)).getId().compareTo(uploadId) != 0) {
                    continue;
                }

                if (((UploadPhoto) panoramaUploadAdapter.getPhotos().get(x)).getProgress() != progress) {
                    ((UploadPhoto) panoramaUploadAdapter.getPhotos().get(x)).setProgress(progress);
                    if (progress == -1) {
                        ((UploadPhoto) panoramaUploadAdapter.getPhotos().get(x)).setFailed(true);
                    }
                    update = true;
                }
                break;
            }

            // An unseen id in a non-failure broadcast starts a new row in both lists.
            if (!exists) {
                UploadPhoto up = new UploadPhoto();
                up.setThumb(thumb);
                up.setProgress(progress);
                up.setId(uploadId);
                up.setTitle(title);
                panoramaUploadAdapter.addPhotos(up);
                mPhotos.add(up);
                update = true;
            }

            // Completion of a tracked upload removes it from mPhotos, so the following
            // refreshUploadList removes its row, and reloads the stream to show the new panorama.
            // Any broadcast that is not a completion sets the app-wide uploading flag.
            if (progress == 100 && uploadComplete) {

                if (keyIndex != -1 && keyUploadPhoto != null) {
                    mPhotos.remove(keyUploadPhoto);
                    AlriZa360App.isUploading = false;
                    update = true;
                    showRateUsDialog();
                    getActivities(userId);
                }

            } else
                AlriZa360App.isUploading = true;

            if (update)
                refreshUploadList();
        }
    }

    @Override
    public void retryUpload(UploadPhoto uploadPhoto) {
        mPhotos.remove(uploadPhoto);
        uploadPanorama(uploadPhoto.getId());
    }

    @Background
    public void uploadPanorama(String id) {
        OfflinePhotosDbAdapter mDbHelper = AlriZa360App.getOfflinePhotosDbAdapter(getActivity().getApplicationContext());

        if (mDbHelper != null) {
            OfflinePhoto offlinePhoto = mDbHelper.fetchPhoto("guid", id);
            startUploadService(offlinePhoto);
        }
    }

    @UiThread
    public void startUploadService(OfflinePhoto offlinePhoto) {
        Intent uploadIntent = new Intent(getActivity(), PanoramaUploadService.class);
        uploadIntent.putExtra("com.melrodor.android360.models.OfflinePhoto", offlinePhoto);
        uploadIntent.putExtra("user_id", session.getUser_id());
        uploadIntent.putExtra("accessToken", session.getAccess_token());
        WakefulIntentService.sendWakefulWork(getActivity(), uploadIntent);
    }

    @Override
    public void clear(UploadPhoto uploadPhoto) {
        mPhotos.remove(uploadPhoto);
    }

    @Background
    public void removeEnvironmentLocal(com.alriza.api.models.Environment environment) {
        OfflinePhotosDbAdapter mDbHelper = AlriZa360App.getOfflinePhotosDbAdapter(getActivity().getApplicationContext());

        if (mDbHelper != null)
            mDbHelper.removeEnvironment(environment.getId());
    }

    @Override
    public void removeEnvironment(com.alriza.api.models.Environment environment) {
        super.removeEnvironment(environment);
        removeEnvironmentLocal(environment);
    }
}
