/*
 * Uploads one or more saved panoramas to the server in a background job, one photo at a time.
 * onHandleWork hands the job intent to doWakefulWork, which fills photoQueue from the intent
 * extras, resets the counters, prepares the progress notification and calls uploadNextPhoto.
 * uploadNextPhoto takes the head photo, marks it as uploading in the photo store, sends it through
 * a byte-counting request body and blocks until the server answers. The success and error handlers
 * each decrement pendingUploads, report the result through onUploadFinished and start the next
 * photo. Progress and results go out as local broadcasts on one action, and the photo's upload
 * flags are written back to the store.
 */
package com.melrodor.android360.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alriza.api.Observer;
import com.alriza.api.models.Tags;
import com.alriza.api.models.photopost.Environment;
import com.alriza.api.reponses.BaseResponse;
import com.alriza.api.reponses.PhotosPostResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.api.utils.ProgressRequestBody;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.NotificationHelper;

import app.features.AppConfig;
import app.features.DeviceUtils;
import app.features.PrefsStore;
import app.photos.store.OfflinePhotoDbAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PanoramaUploadService extends JobIntentService{

    private String accessToken;
    private long userId;
    private AlriZa360App app;
    private OfflinePhotoDbAdapter photoStore;
    /**
     * Set from the job intent. It picks where the queue comes from, adds the "i/n" suffix to the
     * notification title, and keeps the progress notification alive between photos.
     */
    private boolean isBulkUpload = false;
    /**
     * Queue size when the job starts. It is the "n" in the notification title and the base for
     * bulk_index in the broadcasts.
     */
    private int bulkCount;
    /**
     * One-based number of the photo being uploaded. It is incremented as each photo is taken from
     * the queue.
     */
    private int uploadIndex;
    /**
     * Static, so every instance in the process shares it. It is set to the queue size and
     * decremented once per photo, whether the upload succeeds, fails or is dropped for lack of
     * network.
     */
    private static int pendingUploads;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private LocalBroadcastManager broadcastManager;
    /**
     * Reset for each photo. The progress listener sets it when the body is fully written, and
     * after that no more progress is reported.
     */
    private boolean uploadComplete;
    /**
     * Environment from the last successful response. On failure onUploadFinished does not read it.
     */
    private Environment environment;
    /**
     * In bulk mode doWakefulWork replaces this list with the one from the intent. Otherwise the
     * single photo is appended to it.
     */
    private ArrayList photoQueue = new ArrayList();

    public static void enqueueWork(Context context, Intent intent) {
        // JobIntentService needs the same job id every time work is enqueued for this service
        // class.
        JobIntentService.enqueueWork(context, PanoramaUploadService.class, 1002, intent);
    }

    private void updateProgressNotification(int progress) {
        // The maximum is 99 to match the listener's 0–99 scale. Notification id 100 is shared with
        // the completion notification, which replaces this one.
        notificationBuilder.setProgress(99,progress,false);
        notificationManager.notify(100, notificationBuilder.build());
    }

    private void showCompleteNotification(OfflinePhoto photo) {
        // Builds a separate auto-cancelling notification under the same id 100. Tapping it opens
        // the panoramas screen by action name, with the photo's guid as an extra.
        NotificationCompat.Builder notificationBuilder = NotificationHelper.getNotificationBuilder(this)
                .setSmallIcon(R.drawable.app_icon_white)
                .setColor(getResources().getColor(R.color.actionbar_bg))
                .setContentTitle(getString(R.string.upload_complete))
                .setContentText(getString(R.string.your_panorama_has_finished_uploading));

        //Create an intent if user clicks the notification
        Intent intent = new Intent("com.melrodor.android360.activities.PanoramasActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from_notification", true);
        intent.putExtra("uploadId", photo.getGuid());

        //create a taskstack builder to save back stack
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addNextIntent(intent);

        // Gets a PendingIntent for the task stack
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                                : PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);

        //Get the notification manager
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        notificationBuilder.setAutoCancel(true);
        mNotificationManager.notify(100, notificationBuilder.build());

    }

    private void broadcastProgress(OfflinePhoto photo, int progress) {
        Intent intent = new Intent("com.melrodor.android360.activities.action.OFFLINE_UPLOAD_PROGRESS");
        intent.putExtra("progress",  progress);
        intent.putExtra("uploadId", photo.getGuid());
        intent.putExtra("uploadComplete",false);
        intent.putExtra("is_bulk_upload",isBulkUpload);
        intent.putExtra("bulk_count",bulkCount);
        // pendingUploads has not yet been decremented for the current photo, hence the "- 1". For
        // example, with bulkCount 3 the first photo runs with pendingUploads 3, so 3 - 2 gives
        // index 1.
        intent.putExtra("bulk_index", bulkCount - (pendingUploads -1));
        Logger.v("PanoramaUploadService", "Intent upload progress sent " + progress + " for " + photo.getGuid());
        broadcastManager.sendBroadcast(intent);
    }

    private void onUploadFinished(OfflinePhoto photo, Environment environment, boolean uploadComplete) {
        // Callers decrement pendingUploads before calling this, so bulkCount - pendingUploads
        // gives the same one-based index as during progress. For the first of 3 photos that is 3 -
        // 2 = 1.
        Logger.d("PanoramaUploadService", "uploadComplete success:" + uploadComplete + " bulkCount:" + bulkCount + " sNotificationID:" + pendingUploads);

        if (uploadComplete) {

            // On success the broadcast reports progress 100 and the new environment id. The
            // listener itself stops at 99, so 100 is only sent from here.
            Intent intent = new Intent("com.melrodor.android360.activities.action.OFFLINE_UPLOAD_PROGRESS");
            intent.putExtra("progress",  100);
            intent.putExtra("uploadComplete",true);
            intent.putExtra("uploadId", photo.getGuid());
            intent.putExtra("environment_id", environment.getId());
            intent.putExtra("is_bulk_upload", isBulkUpload);
            intent.putExtra("bulk_count", bulkCount);
            intent.putExtra("bulk_index", bulkCount - (pendingUploads));
            broadcastManager.sendBroadcast(intent);

        } else {
            Logger.d("PanoramaUploadService", "uploadComplete failed");

            // Failure is signalled with progress -1. No environment id is sent, because on the
            // no-network path environment is null.
            Intent intent = new Intent("com.melrodor.android360.activities.action.OFFLINE_UPLOAD_PROGRESS");
            intent.putExtra("progress",  -1);
            intent.putExtra("uploadComplete",false);
            intent.putExtra("uploadId", photo.getGuid());
            intent.putExtra("is_bulk_upload", isBulkUpload);
            intent.putExtra("bulk_count", bulkCount);
            intent.putExtra("bulk_index", bulkCount - (pendingUploads));

            broadcastManager.sendBroadcast(intent);
            Logger.d("PanoramaUploadService", "sent broadcast");

        }

        // In bulk mode the progress notification is kept until the last photo finishes, so the
        // next photo can reuse it. A single upload removes it right away. The completion notice is
        // shown only when the final upload succeeded.
        if (pendingUploads == 0 || !isBulkUpload) {
            //cancel the progress notification
            if (notificationManager != null)
                notificationManager.cancel(100);

            if (uploadComplete)
                showCompleteNotification(photo);
        }

        // Clears the uploading flag and stores the final result, so the store no longer shows the
        // photo as in progress.
        photo.setIsUploaded(uploadComplete);
        photo.setIsUploadingNew(false);

        if (photoStore != null)
            photoStore.updatePhoto(photo);
    }

    /**
     * Each following photo starts from inside the previous photo's result callback, so the queue
     * is worked through one photo at a time.
     */
    private void uploadNextPhoto() {

        Logger.d("PanoramaUploadService", "uploadPhoto:" + photoQueue.size());

        // Runs only when there is network and photos are left in the queue. Otherwise the else
        // branch marks every remaining photo as failed.
        if (DeviceUtils.isNetworkConnected(this) && photoQueue.size() > 0) {

            //Don't start if there is no network connectivity
            final OfflinePhoto photo = (OfflinePhoto) photoQueue.remove(0);

            Logger.d("PanoramaUploadService", "online uploadPhoto:" + photoQueue.size());

            // Incremented before the title is built, so the first photo of three shows "1/3".
            uploadIndex++;

            uploadComplete = false;

            notificationBuilder
                    .setContentTitle(getString(R.string.uploading) + (isBulkUpload ? " "+uploadIndex + "/" + bulkCount : ""))
                    .setContentText(getString(R.string.upload_in_progress))
                    .setSmallIcon(R.drawable.app_icon_white)
                    .setColor(getResources().getColor(R.color.actionbar_bg));

            // Marks the photo as uploading in the store before the network call starts.
            photo.setIsUploaded(false);
            photo.setIsUploadingNew(true);

            if (photoStore != null)
                photoStore.updatePhoto(photo);

            String title = photo.getPhotoTitle();
            if (title == null)
                title = "";

            String where = photo.getPhotoWhere();
            if(where==null)
                where="";

            // Joins the chosen share targets with "+". For example, Facebook plus the map option
            // gives "facebook+phototourMap", while Facebook alone gives "facebook+".
            StringBuilder shareBuilder = new StringBuilder("");
            if (photo.getShareFacebook()) {
                shareBuilder.append("facebook+");
            }
            if (photo.getShareTwitter()) {
                shareBuilder.append("twitter+");
            }
            if (photo.getShareTumblr()) {
                shareBuilder.append("tumblr+");
            }

            if (photo.getSharePhototourMap()) {
                shareBuilder.append("phototourMap");
            }

            // Divides the stored coordinates by one million. For example, 48856600 becomes
            // 48.8566.
            float lat = photo.getLat() / 1e6f;
            float lng = photo.getLng() / 1e6f;

            String place = photo.getAddress();
            if(place==null)
                place="";

            String path = photo.getGalleryFilepath();

            Logger.d("PanoramaUploadService","path:" + path);

            // Flags are sent as 0 or 1. The type "photosphere" maps to 1 and any other type to 0.
            app.api.uploadPanorama(title, where,
                    shareBuilder.toString(), photo.getFov(), photo.getVerticalFov(), photo.getYaw(), photo.getPitch(), photo.getRoll(),
                    photo.getGuid(), photo.getMode(), "7.6.0", lat, lng, photo.isIs_baidu() ? 1 : 0, place,
                    photo.getCapturedAt(), photo.getCaptureSource(), where, photo.getStartScale(), photo.getStartX(),
                    photo.getStartY(), "photosphere".equals(photo.getType()) ? 1 : 0, photo.getDistanceFromTop(), photo.getSensorType(),
                    isBulkUpload ? 1 : 0, photo.getInterfaceType(), photo.isPrivate() ? 1: 0,
                    new ProgressRequestBody(RequestBody.create(MediaType.parse("image"), new File(path)), new ProgressRequestBody.ProgressRequestListener() {
                        @Override
                        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                            Logger.d("PanoramaUploadService", "onRequestProgress bytesWritten:" + bytesWritten + " contentLength:" + contentLength + " done:" + done);
                            if(done)
                                uploadComplete=true;

                            if(!uploadComplete) {
                                // Scales the bytes written to 0–99 and truncates. For example, 512
                                // of 1024 bytes gives 49.5, so 49 is sent.
                                int progress = (int) ((double) (bytesWritten) / (double) (contentLength) * 99.0);
                                broadcastProgress(photo,progress);
                                updateProgressNotification(progress);
                            }
                        }
                    }))
                    .subscribeOn(Schedulers.io())
                    .blockingSubscribe(new Observer<PhotosPostResponse>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {

                            e.printStackTrace();

                            // Crash reporting is wrapped in its own try block, so a failure there
                            // cannot stop the failed photo from being reported and the queue from
                            // moving on.
                            try {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            // Decremented before onUploadFinished, whose bulk_index relies on the
                            // new value.
                            pendingUploads--;

                            onUploadFinished(photo,environment, false);
                            uploadNextPhoto();
                        }

                        @Override
                        public void onNext(PhotosPostResponse response) {

                            //Success
                            PhotosPostResponse.Response p = response.getResponse();

                            environment = p.getEnvironment();
                            final long envId = environment.getId();
                            // The store is fetched again if it is missing, because
                            // updateEnvironment below needs it.
                            if (photoStore == null)
                                photoStore = AlriZa360App.getOfflinePhotoDbAdapter(PanoramaUploadService.this);

                            photoStore.updateEnvironment(environment, photo.getGuid());

                            // Tags are sent synchronously before the photo is reported finished. A
                            // tag failure is only printed and does not change the success result.
                            if (photo.getTags() != null && photo.getTags().size() > 0)
                                uploadTags(photo, envId, userId, photo.getTags());
                            else
                                Logger.d("PanoramaUploadService", "no tags");

                            Logger.d("PanoramaUploadService", "envId:" + envId);

                            // Saves the last uploaded environment id and file path in preferences.
                            PrefsStore.getInstance(getApplicationContext()).putLong("last_uploaded_env_id", envId);
                            PrefsStore.getInstance(getApplicationContext()).putString("last_uploaded_path", photo.getGalleryFilepath());

                            // Only when the base version is 2, the share service is also started
                            // for the new environment.
                            if (AppConfig.getBaseVersion() == 2) {
                                    startChinaShare(photo, envId);
                            }

                            pendingUploads--;

                            onUploadFinished(photo, environment, true);
                            uploadNextPhoto();
                        }
                    });

        } else {
            for (Iterator<OfflinePhoto> iterator = photoQueue.iterator(); iterator.hasNext(); ) {
                OfflinePhoto photo = iterator.next();

                pendingUploads--;
                onUploadFinished(photo, null, false);
            }
        }
    }

    /**
     * Blocks until the tag request finishes. Errors from the request or the setup are printed and
     * swallowed.
     */
    private void uploadTags(final OfflinePhoto photo, final long envId, final long userId, ArrayList tagsList) {
        try {
            Tags tags = new Tags();
            tags.setTags(tagsList);

            app.api.uploadPanoramaTags(envId, tags)
                    .subscribeOn(Schedulers.io())
                    .blockingSubscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startChinaShare(OfflinePhoto photo, long newEnvId) {
        // Starts the share service by action name. It passes the photo, the new environment id,
        // and the user id and token taken from the job intent.
        Intent intent = new Intent("com.melrodor.android360cn.services.ChinaShareService");
        intent.putExtra("com.melrodor.android360.models.OfflinePhoto", photo);
        intent.putExtra("user_id", userId);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("environment_id", newEnvId);
        startService(intent);
    }

    /**
     * Expects the extras to be present. A single photo is added to the existing queue, and bulk
     * mode takes the parcelable list under "bulk_op".
     */
    protected void doWakefulWork(Intent intent) {
        Bundle b = intent.getExtras();

        isBulkUpload = b.getBoolean("is_bulk_upload");

        if(isBulkUpload) {
            photoQueue = b.getParcelableArrayList("bulk_op");
        } else {
            OfflinePhoto photo = b.getParcelable("com.melrodor.android360.models.OfflinePhoto");
            photoQueue.add(photo);
        }

        bulkCount = photoQueue.size();

        // With an empty queue the job ends before any notification, broadcast or store access.
        if(bulkCount==0)
            return;

        accessToken = b.getString("accessToken");
        userId = b.getLong("user_id");

        photoStore = AlriZa360App.getOfflinePhotoDbAdapter(this);
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        uploadIndex =0;

        // Resets the shared counter for this job. Every photo's result handler decrements it.
        pendingUploads = photoQueue.size();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = NotificationHelper.getNotificationBuilder(this);

        //The progress notification carries an empty intent, so tapping it opens nothing
        Intent notificationIntent = new Intent();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent intentBack = NotificationHelper.getPendingIntentActivity(this, 0,
                notificationIntent, flags);
        notificationBuilder.setContentIntent(intentBack);

        uploadNextPhoto();
    }

    @Override
    public void onCreate() {
        // Gets the application before super.onCreate(). Its api field is used for every upload.
        app = AlriZa360App.getInstance();
        super.onCreate();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // JobIntentService calls this on a background thread, so the blocking uploads do not run
        // on the main thread.
        doWakefulWork(intent);
    }
}
