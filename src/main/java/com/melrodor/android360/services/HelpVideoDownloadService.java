/*
 * Downloads three help videos from a CDN folder into the app's private files directory on an
 * IntentService background thread. downloadHelpVideos builds each URL from the configured folder
 * and calls downloadVideo for each one in turn. downloadVideo skips files that already exist and
 * writes each download through a ".part" file that is renamed once complete. The return values are
 * ignored, so one failed video does not stop the others.
 */
package com.melrodor.android360.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.features.DeviceUtils;
import app.features.PrefsStore;
import com.melrodor.android360.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HelpVideoDownloadService extends IntentService {

    private LocalBroadcastManager helper;

    public HelpVideoDownloadService() {
        super("HelpVideoDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        downloadHelpVideos(intent);
    }

    protected void downloadHelpVideos(Intent i) {
        Logger.d("HelpVideoDownloadService", "Started HelpVideoDownloadService");
        helper = LocalBroadcastManager.getInstance(getApplicationContext());
        // The videos' folder on the CDN; the "pref_cdn_url" setting points it elsewhere.
        String configCdnUri = PrefsStore.getInstance(this).getString2("pref_cdn_url", "https://cdn.panoapp.example/videos/");
        String helpVideoRealtime = configCdnUri + "panorama-capture-realtime.3gp";
        String helpVideoStandard = configCdnUri + "panorama-standard-mode.3gp";
        String helpVideoManual = configCdnUri + "manual_video_3_9.3gp";
        // Names start with a slash, and new File(getFilesDir(), name) still places them inside the
        // files directory.
        downloadVideo(helpVideoRealtime, "/help_video_realtime_4_1_1");
        downloadVideo(helpVideoStandard, "/help_video_4_1_1");
        downloadVideo(helpVideoManual, "/help_video_manual_3_9");
    }

    private File getVideoFile(String fname) {
        return new File(getFilesDir(), fname);
    }

    /**
     * Returns true only when a new file was fully downloaded and renamed; it returns false when
     * offline, when the file already exists, or when any step fails.
     */
    public boolean downloadVideo(String url, String fname) {
        Logger.d("HelpVideoDownloadService", "downloadVideo");
        if (!DeviceUtils.isNetworkConnected(this))
            return false;
        File videoFile = getVideoFile(fname);
        File tempFile = getVideoFile(fname + ".part");
        // An existing file counts as already downloaded, so the data is written to a temporary
        // file first and only renamed to the final name once it is complete.
        if (!videoFile.exists()) {
            HttpURLConnection urlConnection = null;
            boolean success = false;
            try {
                URL videoUrl = new URL(url);
                urlConnection = (HttpURLConnection) videoUrl.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                FileOutputStream input = null;
                // Both branches write the same file: openFileOutput takes a bare name, so the
                // leading slash is stripped, and the result is filesDir/name.part, the same path
                // as tempFile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    input = new FileOutputStream(tempFile);
                else
                    input = openFileOutput(fname.substring(1, fname.length()) + ".part", MODE_WORLD_READABLE);

                // Copies in 4 KB chunks until read returns -1 at the end of the stream, writing
                // only the bytes actually read.
                byte[] b = new byte[4 * 1024];
                int read;
                while ((read = in.read(b)) != -1) {
                    input.write(b, 0, read);
                }
                input.close();
                in.close();
                // If the rename fails, success stays false and the .part file is left in place.
                success = tempFile.renameTo(videoFile);
            } catch (Exception e) {
                Logger.d("HelpVideoDownloadService", "Could not download video");
                e.printStackTrace();
                // if download fails force delete
                tempFile.delete();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return success;
        } else {
            return false;
        }
    }
}
