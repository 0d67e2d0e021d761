/*
 * Keeps the offline-photo and raw-frame databases in step with JSON files in the storage folder's
 * 360Panoramas directory, in both directions. A job intent, or the WorkManager request built by
 * enqueueWork, carries a task and a type. doWakefulWork sets the file paths, makes a .nomedia
 * marker and routes to syncRawFrames or syncOfflinePhotos. A read empties a table, merges its old
 * rows with the file's entries and re-inserts them while broadcasting progress; a write dumps the
 * whole table to the file. Preference flags decide whether a load must come before a save.
 */
package com.melrodor.android360.offlinephotos;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;

import androidx.core.app.JobIntentService;
import androidx.work.Data;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.features.PrefsStore;
import app.photos.store.OfflinePhotoDbAdapter;
import app.photos.store.RawFrameDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.OfflinePhotoList;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.models.RawFrameList;
import com.melrodor.android360.utils.Logger;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class OfflinePhotoSyncService extends JobIntentService {
    /**
     * Set in doWakefulWork; while it is null the load methods send no per-item progress
     * broadcasts.
     */
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Both paths are filled in by doWakefulWork, and every sync method reads them, so that method
     * must run first.
     */
    private String offlinePhotosPath;
    private String rawFramesPath;

    /**
     * update_db counts as true when unset, so the first read imports the file and then clears the
     * flag. A write saves only once the flag is false, so this path does not replace the file
     * before it has been imported. Any task other than "read", null included, takes the write
     * branch.
     */
    private void syncOfflinePhotos(String task) {

        PrefsStore prefs = PrefsStore.getInstance(getApplicationContext());
        if ("read".equals(task)) {
            if (prefs.getBoolean("update_db",true)) {
                loadOfflinePhotos(offlinePhotosPath);
                prefs.putBoolean("update_db",false);
            }
        } else {
            if (!prefs.getBoolean("update_db",true)) {
                saveOfflinePhotos(offlinePhotosPath);
            }
        }

    }

    /**
     * A read always reloads. A write first merges the file into the database while update_rf_db is
     * still true (true when unset), then always rewrites the file from the database.
     */
    private void syncRawFrames(String task) {

        if ("read".equals(task)) {
            loadRawFrames(rawFramesPath);
        } else {
            PrefsStore prefs = PrefsStore.getInstance(getApplicationContext());
            if (prefs.getBoolean("update_rf_db",true)) {
                loadRawFrames(rawFramesPath);
                prefs.putBoolean("update_rf_db",false);
            }
            saveRawFrames(rawFramesPath);
        }

    }

    /**
     * Returns the merged list, or an empty list when no database is available.
     */
    private ArrayList loadOfflinePhotos(String filepath) {
        ArrayList<OfflinePhoto> tempList = new ArrayList<>();
        OfflinePhotoList offlinePhotoList = new OfflinePhotoList();

        OfflinePhotoDbAdapter db = AlriZa360App.getOfflinePhotoDb(this);
        if (db == null)
            return tempList;
        ArrayList<OfflinePhoto> existingList = db.getAllPhotos();

        // Rows deleted here stay in existingList, so the loop below re-inserts them unless their
        // gallery file is gone.
        if (existingList != null) {
            for (int i = 0; i < existingList.size(); i++) {
                db.deleteByFilepath(existingList.get(i)
                        .getFilepath());
            }
        }
        Gson gson = new GsonBuilder().serializeNulls().serializeSpecialFloatingPointValues().create();

        File file = new File(filepath);


        // Each of these lands in the catch below and leaves offlinePhotoList empty: a missing
        // file, bad JSON, or a null parse result from an empty file, which throws at
        // getOfflinePhotos. Old rows are still restored.
        try {
            FileInputStream fis = new FileInputStream(file);

            InputStreamReader isr = new InputStreamReader(fis);

            BufferedReader bufferedReader = new BufferedReader(isr);

            OfflinePhotoList tempOPList = gson.fromJson(bufferedReader, OfflinePhotoList.class);

            offlinePhotoList.getOfflinePhotos().addAll(tempOPList.getOfflinePhotos());

            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing here removes a photo that is in both sources, so each copy reaches insertPhoto.
        if (existingList != null) {

            existingList.addAll(offlinePhotoList.getOfflinePhotos());
            tempList = existingList;

        } else {
            tempList = (ArrayList<OfflinePhoto>) offlinePhotoList.getOfflinePhotos();
        }

        // Progress for index i is (1 - i/(n-1))*100, truncated. For n=5 the broadcasts are 0, 25,
        // 50, 75, 100 as i runs 4 down to 0. For n=1 the ratio is 0/0, NaN, which casts to 0, so
        // the broadcast after the loop is the one that reports 100.
        for (int i = tempList.size() - 1; i >= 0; i--) {

            if (broadcastManager != null) {
                Intent i_p = new Intent(
                        "com.melrodor.android360.activities.action.OFFLINE_SYNC_PROGRESS");
                float percentage = (1.0f - (float) i / (tempList
                        .size() - 1)) * 100.0f;
                int j = (int) (percentage);
                i_p.putExtra("progress", j);
                broadcastManager.sendBroadcast(i_p);
            }

            OfflinePhoto offlinePhoto = tempList.get(i);

            String path = offlinePhoto.getGalleryFilepath();

            // A photo with no gallery path, or whose file no longer exists, stays out of the table
            // but remains in the returned list.
            if (path != null) {
                try {
                    File oFile = new File(path);
                    if (oFile.exists()) {
                        // Every restored row gets these values, so upload state from the file or
                        // the old row is not carried over.
                        offlinePhoto.setIsUploadingNew(false);
                        offlinePhoto.setProgress(-2);
                        db.insertPhoto(offlinePhoto);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        // Sent even when the list was empty, so listeners still get a final 100.
        Intent i_p = new Intent(
                "com.melrodor.android360.activities.action.OFFLINE_SYNC_PROGRESS");
        i_p.putExtra("progress", 100);
        if (broadcastManager != null) {
            broadcastManager.sendBroadcast(i_p);
        }

        return tempList;

    }

    /**
     * Raw-frame version of the photo load. It skips the file-existence check, and it adds a frame
     * only when no row with the same filetime is found.
     */
    private ArrayList loadRawFrames(String filepath) {
        ArrayList<RawFrame> tempList = new ArrayList<>();
        RawFrameList rawFrameList = new RawFrameList();

        RawFrameDatabase db = AlriZa360App.getRawFrameDb(this);
        if (db == null)
            return tempList;
        ArrayList<RawFrame> existingList = db.getAllRawFrames();

        if (existingList != null) {
            for (int i = 0; i < existingList.size(); i++) {
                db.removeRawFrame(existingList.get(i));
            }
        }
        Gson gson = new GsonBuilder().serializeNulls().create();

        File file = new File(filepath);

        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);

            BufferedReader bufferedReader = new BufferedReader(isr);

            RawFrameList tempOPList = gson.fromJson(bufferedReader, RawFrameList.class);

            // The null check means an empty file adds no frames and throws nothing.
            if (tempOPList != null) {
                rawFrameList.getRawFrames().addAll(tempOPList.getRawFrames());
            }

            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (existingList != null) {

            existingList.addAll(rawFrameList.getRawFrames());
            tempList = existingList;

        } else {
            tempList = (ArrayList<RawFrame>) rawFrameList.getRawFrames();
        }

        // File frames are appended after database frames and the loop runs from the end, so file
        // frames are looked up and added first. A database frame with the same filetime is then
        // skipped if the lookup finds that row.
        for (int i = tempList.size() - 1; i >= 0; i--) {

            if (broadcastManager != null) {
                Intent i_p = new Intent(
                        "com.melrodor.android360.activities.action.RAWFRAME_SYNC_PROGRESS");
                float percentage = (1.0f - (float) i / (tempList
                        .size() - 1)) * 100.0f;
                int j = (int) (percentage);
                i_p.putExtra("progress", j);
                broadcastManager.sendBroadcast(i_p);
            }

            RawFrame rawFrame = db.getRawFrameBy("filetime", tempList.get(i)
                    .getFileTime());

            if (rawFrame == null) {
                db.addRawFrame(tempList.get(i));
            }
        }

        Intent i_p = new Intent(
                "com.melrodor.android360.activities.action.RAWFRAME_SYNC_PROGRESS");
        i_p.putExtra("progress", 100);
        if (broadcastManager != null) {
            broadcastManager.sendBroadcast(i_p);
        }

        return tempList;

    }

    /**
     * Overwrites the photo file with a JSON dump of the whole table. A SQLiteException while
     * reading the table returns before the file is touched.
     */
    private void saveOfflinePhotos(String filepath) {
        OfflinePhotoList offlinePhotoList = new OfflinePhotoList();

        OfflinePhotoDbAdapter db = AlriZa360App.getOfflinePhotoDb(this);
        if (db == null)
            return;
        if (db != null) {
            try {
                offlinePhotoList.setOfflinePhotos(db.getAllPhotos());
            } catch (SQLiteException e) {
                return;
            }
        }

        // An existing file is overwritten; a missing one is written only if it could be created
        boolean res = true;
        try {
            File file = new File(filepath);

            if (!file.exists()) {
                res = file.createNewFile();
            }
            if (res) {
                FileWriter filewriter = new FileWriter(file);
                BufferedWriter out = new BufferedWriter(filewriter);
                Gson gson = new GsonBuilder().serializeNulls()
                        .create();
                JsonWriter jsonFileWriter =
                        new JsonWriter(out);
                gson.toJson(offlinePhotoList, OfflinePhotoList.class,
                        jsonFileWriter);
                out.close();
            }
        } catch (IOException e) {
            Logger.v("OfflinePhotoSyncService", "IO Exception");

        } catch (TypeNotPresentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues no job itself: it copies the task and type extras into WorkManager input data for
     * OfflinePhotoSyncWorker. A missing extra becomes a null string, which the worker replaces
     * with its defaults.
     */
    public static void enqueueWork(Context context, Intent work) {
        String task = work.getStringExtra("task");
        String type = work.getStringExtra("type");
        Data data = new Data.Builder()
                .putString("task", task)
                .putString("type", type)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(OfflinePhotoSyncWorker.class)
                .setInputData(data)
                .build();
        WorkManager.getInstance(context).enqueue(workRequest); // Enqueue the work
    }

    /**
     * The whole list is turned into a JSON string before the file is opened. A
     * TypeNotPresentException therefore returns with the old file intact; otherwise the file is
     * replaced whole.
     */
    private void saveRawFrames(String filepath) {
        RawFrameList rawFrameList = new RawFrameList();

        RawFrameDatabase db = AlriZa360App.getRawFrameDb(this);
        if (db == null)
            return;
        if (db != null) {
            try {
                rawFrameList.setRawFrames(db.getAllRawFrames());
            } catch (SQLiteException e) {
                Logger.v("OfflinePhotoSyncService", "SQlite exception");
                return;
            }
        }

        Gson gson0 = new GsonBuilder().serializeNulls().create();
        String jsondata = "";
        try {
            jsondata = gson0.toJson(rawFrameList);
        } catch (TypeNotPresentException e) {
            return;
        }

        try {
            File file = new File(filepath);
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedWriter bWriter = new BufferedWriter(new FileWriter(file));
            bWriter.write(jsondata);
            bWriter.close();
        } catch (IOException e) {
            Logger.v("OfflinePhotoSyncService", "IO Exception");
            return;
        }

    }

    /**
     * Both data files sit under <storage>/360Panoramas/. The empty .nomedia file tells the Android
     * media scanner to skip the folder, and a failed create is only printed. Any type other than
     * "rawframe", null included, goes to the photo sync.
     */
    protected void doWakefulWork(Intent intent) {
        String task = intent.getStringExtra("task");
        String type = intent.getStringExtra("type");

        StringBuilder builder = new StringBuilder(AlriZa360App.getStorageDir().getPath());
        builder.append("/360Panoramas/");
        offlinePhotosPath = builder.toString() + "opdata.txt";
        rawFramesPath = builder.toString() + "rf_info";

        File file = new File(builder.toString() + ".nomedia");

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        broadcastManager = LocalBroadcastManager
                .getInstance(getApplicationContext());

        if ("rawframe".equals(type)) {
            syncRawFrames(task);
        } else {
            syncOfflinePhotos(task);
        }

    }

    /**
     * JobIntentService runs this on its background thread, and the whole sync finishes within this
     * call.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        doWakefulWork(intent);
    }
}
