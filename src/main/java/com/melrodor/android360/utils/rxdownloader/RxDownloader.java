/*
 * Starts downloads through the system DownloadManager and reports each one through its own
 * PublishSubject, keyed by the id that enqueue returns. The constructor registers a receiver for
 * the download-complete broadcast. When it fires, the receiver removes the matching subject and
 * queries the manager for that id. It then emits the local file path and completes, or signals an
 * error. A PublishSubject does not replay, so a caller must subscribe before the broadcast arrives
 * to see the outcome, and onDestroy must be called to unregister the receiver.
 */
package com.melrodor.android360.utils.rxdownloader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.melrodor.android360.AlriZa360App;

import java.io.File;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Downloads files through the system's DownloadManager; each download is an Observable that gives
 * the saved file's path when the download is done, or fails when it fails.
 */
public class RxDownloader {

    /**
     * Application context, so the registered receiver does not hold on to an activity.
     */
    private final Context context;
    private final DownloadManager downloadManager;
    /**
     * Pending downloads by manager id; an entry is removed when its broadcast arrives, so a
     * repeated broadcast for the same id finds nothing.
     */
    private final Map<Long, PublishSubject<String>> downloads = new HashMap<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the extra is absent, and the lookup below then simply misses.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Removing before querying gives each subject exactly one terminal event; broadcasts
            // for ids not started here return at the null check.
            PublishSubject<String> download = downloads.remove(id);
            if (download == null)
                return;
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
            try {
                // A missing cursor, an empty cursor or any status other than successful is
                // reported as an error.
                if (cursor != null && cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    download.onNext(uri == null ? "" : Uri.parse(uri).getPath());
                    download.onComplete();
                } else {
                    download.onError(new IllegalStateException("download " + id + " failed"));
                }
            } finally {
                // The cursor is closed on every branch.
                if (cursor != null)
                    cursor.close();
            }
        }
    };

    public RxDownloader(Context context) {
        this.context = context.getApplicationContext();
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Downloads url to the folder (under the app's storage) as filename; the notification shows
     * title and description, and stays after the download when showCompleted is set.
     */
    public Observable<String> download(String url, String filename, String folder, String mimeType,
                                       boolean showCompleted, String title, String description) {
        // folder and filename are joined with no separator, so folder must end in "/" (e.g.
        // "pano/" + "a.jpg"); without showCompleted the notification shows only while the download
        // runs.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setMimeType(mimeType)
                .setDestinationUri(Uri.fromFile(new File(AlriZa360App.getStorageDir(), folder + filename)))
                .setNotificationVisibility(showCompleted ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_VISIBLE);
        PublishSubject<String> download = PublishSubject.create();
        // The subject is stored under the enqueue id before it is returned, so the receiver can
        // find it.
        downloads.put(downloadManager.enqueue(request), download);
        return download;
    }

    public void onDestroy() {
        try {
            // A second call throws IllegalArgumentException, which is only logged; after this,
            // pending subjects get no result.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
