/*
 * Runs, as a WorkManager job, the same two-way sync between the offline-photo and raw-frame
 * databases and JSON files in the storage folder's 360Panoramas directory. doWork passes the input
 * data to processInput. That method fills in a default task and type, sets the path and broadcast
 * fields, makes a .nomedia marker and sends the work to the photo or raw-frame sync. Loading
 * empties a table and re-inserts its old rows plus the file's entries while broadcasting progress;
 * saving writes the table out as JSON. Every Gson here is lenient and allows NaN and infinite
 * floats.
 */
package com.melrodor.android360.offlinephotos;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class OfflinePhotoSyncWorker extends Worker {
    /**
     * Assigned in processInput before any sync runs; while it is null, per-item progress
     * broadcasts are skipped.
     */
    private LocalBroadcastManager broadcastManager = null;
    private String offlinePhotosPath;
    private String rawFramesPath;

    public OfflinePhotoSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }


    /**
     * An empty or missing task becomes "read" and a missing type becomes "offlinephoto", so a
     * request with no data imports the photo file. Only the exact type "rawframe" selects raw
     * frames.
     */
    private void processInput(Data inputData) {
        String task = inputData.getString("task");
        if (TextUtils.isEmpty(task)) task = "read";

        String type = inputData.getString("type");

        if (TextUtils.isEmpty(type)) type = "offlinephoto";

        Logger.d("OfflinePhotoSyncWorker", "doWork task:" + task + " type:" + type);
        // Both files live in <storage>/360Panoramas/. The .nomedia file beside them tells the
        // Android media scanner to ignore the folder, and a failed create is only printed.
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

        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        if ("rawframe".equals(type)) {
            syncRawFrames(task);
        } else {
            syncOfflinePhotos(task);
        }

    }

    /**
     * update_db counts as true when unset, so the first read imports the file and then clears the
     * flag. A write saves only after that, so this path does not replace a file that has not yet
     * been imported.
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
     * A read reloads every time. A write merges the file into the database once, while
     * update_rf_db is still true, and then always rewrites the file from the database.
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
     * Empties the photo table, then re-inserts the old rows plus the file's photos, keeping only
     * those whose gallery file exists on disk. Returns the merged list, or an empty one when there
     * is no database.
     */
    private ArrayList loadOfflinePhotos(String filepath) {
        ArrayList<OfflinePhoto> tempList = new ArrayList<>();
        OfflinePhotoList offlinePhotoList = new OfflinePhotoList();

        OfflinePhotoDbAdapter db = AlriZa360App.getOfflinePhotoDb(getApplicationContext());
        if (db == null)
            return tempList;
        ArrayList<OfflinePhoto> existingList = db.getAllPhotos();

        if (existingList != null) {
            for (int i = 0; i < existingList.size(); i++) {
                db.deleteByFilepath(existingList.get(i)
                        .getFilepath());
            }
        }
        // Lenient parsing lets the reader accept loosely formed JSON, including NaN and Infinity
        // literals in the file.
        Gson gson = new GsonBuilder().setLenient().serializeNulls().serializeSpecialFloatingPointValues().create();

        File file = new File(filepath);


        // A missing file, bad JSON, or an empty file whose null result throws at getOfflinePhotos
        // is printed and leaves the file list empty. The old database rows are still restored
        // below.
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

        if (existingList != null) {

            existingList.addAll(offlinePhotoList.getOfflinePhotos());
            tempList = existingList;

        } else {
            tempList = (ArrayList<OfflinePhoto>) offlinePhotoList.getOfflinePhotos();
        }

        // Progress for index i is (1 - i/(n-1))*100, truncated. For n=3 it gives 0, 50, 100 as i
        // goes 2, 1, 0. A single item gives 0/0, NaN, which casts to 0, so the closing broadcast
        // supplies the 100.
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

            // An entry with no gallery path, or whose file was deleted, stays out of the table but
            // is kept in the returned list.
            if (path != null) {
                try {
                    File oFile = new File(path);
                    if (oFile.exists()) {
                        // Restored rows get a progress of -2 and a cleared upload flag, whatever
                        // the file or the old row held.
                        offlinePhoto.setIsUploadingNew(false);
                        offlinePhoto.setProgress(-2);
                        db.insertPhoto(offlinePhoto);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        // Follows the loop every time, so listeners receive 100 even when the list was empty.
        Intent i_p = new Intent(
                "com.melrodor.android360.activities.action.OFFLINE_SYNC_PROGRESS");
        i_p.putExtra("progress", 100);
        if (broadcastManager != null) {
            broadcastManager.sendBroadcast(i_p);
        }

        return tempList;

    }

    /**
     * Raw-frame version of the photo load. It has no file-existence filter, but it adds each frame
     * only when no row with the same filetime is found.
     */
    private ArrayList loadRawFrames(String filepath) {
        ArrayList<RawFrame> tempList = new ArrayList<>();
        RawFrameList rawFrameList = new RawFrameList();

        RawFrameDatabase db = AlriZa360App.getRawFrameDb(getApplicationContext());
        if (db == null)
            return tempList;
        ArrayList<RawFrame> existingList = db.getAllRawFrames();

        if (existingList != null) {
            // Removed frames stay in existingList and are added back by the loop below.
            for (int i = 0; i < existingList.size(); i++) {
                db.removeRawFrame(existingList.get(i));
            }
        }
        Gson gson = new GsonBuilder().setLenient().serializeNulls().serializeSpecialFloatingPointValues().create();

        File file = new File(filepath);

        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);

            BufferedReader bufferedReader = new BufferedReader(isr);

            RawFrameList tempOPList = gson.fromJson(bufferedReader, RawFrameList.class);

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

        // File frames are appended last and the loop runs from the end, so they are added before
        // the database frames. A later frame whose filetime lookup finds a row is skipped.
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
     * Writes the whole photo table as JSON over the file. If reading the table throws a
     * SQLiteException, nothing is written.
     */
    private void saveOfflinePhotos(String filepath) {
        OfflinePhotoList offlinePhotoList = new OfflinePhotoList();

        OfflinePhotoDbAdapter db = AlriZa360App.getOfflinePhotoDb(getApplicationContext());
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
                Gson gson = new GsonBuilder().setLenient().serializeNulls().serializeSpecialFloatingPointValues()
                        .create();
                JsonWriter jsonFileWriter =
                        new JsonWriter(out);
                gson.toJson(offlinePhotoList, OfflinePhotoList.class,
                        jsonFileWriter);
                out.close();
            }
        } catch (IOException e) {
            Logger.v("OfflinePhotoSyncWorker", "IO Exception");

        } catch (TypeNotPresentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON is built in memory before the file is opened. A TypeNotPresentException therefore
     * returns with the old file intact; otherwise the file is replaced whole.
     */
    private void saveRawFrames(String filepath) {
        RawFrameList rawFrameList = new RawFrameList();

        RawFrameDatabase db = AlriZa360App.getRawFrameDb(getApplicationContext());
        if (db == null)
            return;
        if (db != null) {
            try {
                rawFrameList.setRawFrames(db.getAllRawFrames());
            } catch (SQLiteException e) {
                Logger.v("OfflinePhotoSyncWorker", "SQlite exception");
                return;
            }
        }

        Gson gson0 = new GsonBuilder().setLenient().serializeNulls().serializeSpecialFloatingPointValues().create();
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
            Logger.v("OfflinePhotoSyncWorker", "IO Exception");
            return;
        }

    }

    /**
     * Reports success once processInput returns. The file and database errors caught inside it do
     * not turn into a failed or retried result.
     */
    @Override
    public ListenableWorker.Result doWork() {
        Data inputData = getInputData();
        processInput(inputData);
        return ListenableWorker.Result.success();
    }
}
