/*
 * Holds three WorkManager workers for the app's background jobs: downloading the help videos, and
 * sending the delayed upgrade and 360 video notifications. Each worker has a static enqueue method
 * that builds a one-time request. The download request requires a network connection, and the
 * notification requests have an initial delay of two days or one day. doWork then runs later on
 * WorkManager's background thread. The notification workers log analytics through the application
 * object, tagged with the stored launch count.
 */
package com.melrodor.android360.services;

import android.content.Context;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.UserPurchase;
import app.features.PrefsStore;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.upgrades.PurchasesCache;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.NotificationHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Workers {

    /**
     * Fetches the same three help videos as the IntentService version, but from a fixed CDN folder
     * and without its network check, relying on the CONNECTED constraint instead.
     */
    public static class HelpVideoDownloadWorker extends Worker {

        public HelpVideoDownloadWorker(Context context, WorkerParameters params) {
            super(context, params);
        }

        /**
         * The request waits until a network connection is available before doWork runs.
         */
        public static void enqueue() {
            Logger.d("Workers", "HelpVideoDownloadWorker enqueue");
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(HelpVideoDownloadWorker.class)
                    .setConstraints(constraints)
                    .build();
            // A failure to enqueue, such as WorkManager not being initialized, is sent to
            // Crashlytics instead of propagating; a failure while reporting is only printed.
            try {
                WorkManager.getInstance().enqueue(request);
            } catch (Exception exception) {
                try {
                    Crashlytics.logException(exception);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public ListenableWorker.Result doWork() {
            Logger.d("Workers", "HelpVideoDownloadWorker doWork");
            String configCdnUri = "https://cdn.panoapp.example/videos/";
            String helpVideoRealtime = configCdnUri + "panorama-capture-realtime.3gp";
            String helpVideoStandard = configCdnUri + "panorama-standard-mode.3gp";
            String helpVideoManual = configCdnUri + "manual_video_3_9.3gp";
            downloadVideo(helpVideoRealtime, "/help_video_realtime_4_1_1");
            downloadVideo(helpVideoStandard, "/help_video_4_1_1");
            downloadVideo(helpVideoManual, "/help_video_manual_3_9");
            return ListenableWorker.Result.success();
        }

        private boolean downloadVideo(String url, String fname) {
            Logger.d("HelpVideoDownloadWorker", "downloadVideo:" + url);
            // The leading slash in fname still resolves inside the files directory.
            File videoFile = new File(getApplicationContext().getFilesDir(), fname);
            File tempFile = new File(getApplicationContext().getFilesDir(), fname + ".part");
            boolean downloaded = false;
            // An existing file is skipped and counts as not downloaded, so the data is written to a
            // temporary file first and only renamed to the final name once it is complete.
            if (!videoFile.exists()) {
                HttpURLConnection urlConnection = null;
                try {
                    URL videoUrl = new URL(url);
                    urlConnection = (HttpURLConnection) videoUrl.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    FileOutputStream input = null;
                    // Both branches write filesDir/name.part, the file that is later renamed; the
                    // older-API path strips the slash because openFileOutput takes a bare name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        input = new FileOutputStream(tempFile);
                    else
                        input = getApplicationContext().openFileOutput(fname.substring(1, fname.length()) + ".part", Context.MODE_WORLD_READABLE);

                    byte[] b = new byte[4 * 1024];
                    int read;
                    while ((read = in.read(b)) != -1) {
                        input.write(b, 0, read);
                    }
                    input.close();
                    in.close();
                    // downloaded is true only if the rename succeeds; on an exception it stays
                    // false.
                    downloaded = tempFile.renameTo(videoFile);
                } catch (Exception e) {
                    Logger.d("HelpVideoDownloadWorker", "Could not download video");
                    e.printStackTrace();
                    // if download fails force delete
                    tempFile.delete();
                } finally {
                    if (urlConnection != null)
                        urlConnection.disconnect();
                }
            }
            return downloaded;
        }
    }


    /**
     * Sends the upgrade notification two days after enqueue, unless saved Google Play purchases
     * exist.
     */
    public static class UpgradeNotificationWorker extends Worker {

        public UpgradeNotificationWorker(Context context, WorkerParameters params) {
            super(context, params);
        }

        public static void enqueue() {
            Logger.d("Workers", "UpgradeNotificationWorker enqueue");
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UpgradeNotificationWorker.class)
                    .setInitialDelay(2, TimeUnit.DAYS)
                    .build();
            // An exception from getInstance or enqueue propagates to the caller.
            WorkManager.getInstance().enqueue(request);
        }

        @Override
        public ListenableWorker.Result doWork() {
            Logger.d("Workers", "UpgradeNotificationWorker doWork");
            // This assumes the application context is a AlriZa360App.
            AlriZa360App app = (AlriZa360App) getApplicationContext();
            Gson gson = new Gson();
            // An empty stored value makes Gson return null, so a user with no saved purchases
            // still gets the notification; any non-empty purchase list suppresses it.
            PurchasesCache cache = gson.fromJson(PrefsStore.getInstance(getApplicationContext()).getString("google_play_purchases", ""), PurchasesCache.class);
            boolean showUpgradeNotification = true;
            if (cache != null) {
                ArrayList<UserPurchase> data = cache.getCache();
                if (data != null && data.size() > 0) {
                    showUpgradeNotification = false;
                }
            }

            if (showUpgradeNotification) {
                // The launch count is read only to tag the analytics event; it does not decide
                // whether to notify.
                int count = PrefsStore.getInstance(getApplicationContext()).getInt("launch_count", 0);
                NotificationHelper.sendUpgradeNotification(getApplicationContext());
                app.logAnalytics(new AppAnalytics("notification", "discount", "show", count, AlriZa360App.getAppInfo(getApplicationContext())));
            }
            // Success is returned either way, so a suppressed notification is not retried.
            return ListenableWorker.Result.success();
        }
    }

    /**
     * Sends the 360 video notification one day after enqueue.
     */
    public static class VideoNotificationWorker extends Worker {

        public VideoNotificationWorker(Context context, WorkerParameters params) {
            super(context, params);
        }

        public static void enqueue() {
            Logger.d("Workers", "VideoNotificationWorker enqueue");
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(VideoNotificationWorker.class)
                    .setInitialDelay(1, TimeUnit.DAYS)
                    .build();
            WorkManager.getInstance().enqueue(request);
        }

        @Override
        public ListenableWorker.Result doWork() {
            Logger.d("Workers", "VideoNotificationWorker doWork");
            // Sent without checking any preference or purchase, then logged as "show" with the
            // stored launch count.
            NotificationHelper.sendVideoNotification(getApplicationContext());
            // The application context is cast to AlriZa360App, as in the upgrade worker.
            AlriZa360App app = (AlriZa360App) getApplicationContext();
            int count = PrefsStore.getInstance(getApplicationContext()).getInt("launch_count", 0);
            app.logAnalytics(new AppAnalytics("notification", "360_video", "show", count, AlriZa360App.getAppInfo(getApplicationContext())));
            return ListenableWorker.Result.success();
        }
    }
}
