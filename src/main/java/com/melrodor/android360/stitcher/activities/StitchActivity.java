/*
 * Imports a set of images shared from another app as frames for stitching. After the import
 * permissions are granted, processIntent stamps the import with the current UTC time and derives a
 * directory from it. A background thread then copies each shared image into that directory as
 * frameN.jpg and writes a yaw.txt with one line per frame. Back on the main thread it builds a
 * RawFrame for the set, stores it in the raw-frame database, and starts PanoramasActivity with the
 * stitch action. Any intent other than a multi-image share shows an error toast and closes the
 * activity.
 */
package com.melrodor.android360.stitcher.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.PanoramasActivity;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.melrodor.android360.utils.ImageUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.PanoramaUtils;

import java.util.TimeZone;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class StitchActivity extends BaseNonSlidingActivity{

    public static final String TAG = "StitchActivity";
    /**
     * fileTime, directoryName and frameCount are set in processIntent and
     * handleSendMultipleImages, then read by startStitcher, so all three belong to one import.
     */
    String fileTime;
    String directoryName;
    int frameCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // processIntent runs either here or from onPermissionGranted, never before
        // PERMISSIONS_IMPORT is granted.
        if (hasPermissions(PERMISSIONS_IMPORT)) {
            processIntent();
        } else {
            requestPermissions(PERMISSIONS_IMPORT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, TAG);
    }

    private void processIntent(){

        showProgress(getString(R.string.app_name), getString(R.string.import_in_progress));

        final Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // The timestamp is formatted in UTC with a fixed US locale, so its text does not depend on
        // the device's zone or language; the directory name is derived from it.
        DateFormat fileTimeFormat = new SimpleDateFormat("dd-MM-yyyy hh.mm.ss", Locale.US);
        fileTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        fileTime = fileTimeFormat.format(new Date());
        directoryName = PanoramaUtils.getDirectoryName(fileTime);
        Logger.d(TAG,"fileTime:"+fileTime);


        // Only ACTION_SEND_MULTIPLE with a MIME type starting with image/ starts the copy; a
        // single ACTION_SEND goes to the error branch.
        if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                // The copy runs on its own thread so that reading every content stream does not
                // block the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handleSendMultipleImages(intent); // Handle multiple images been sent
                    }
                }).start();


            }
        }else{
            hideProgress();
            showAlriZaToast(getString(R.string.something_went_wrong));
            finish();
        }

    }

    @Override
    public void onPermissionDenied(String[] permissions, int[] results) {
        super.onPermissionDenied(permissions, results);
        showAlriZaToast(getString(R.string.permissions_not_granted));
        finish();
    }

    @Override
    public void onPermissionGranted(String[] permissions, int[] results) {
        super.onPermissionGranted(permissions, results);
        processIntent();
    }

    private void handleSendMultipleImages(Intent intent) {

        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

            if (imageUris != null) {

                // frameCount is the number of shared URIs; startStitcher uses it to compute the
                // field of view.
                frameCount = imageUris.size();

                // File names are appended directly to directoryName, so the frames land inside the
                // new directory only if directoryName ends with a path separator.
                new File(directoryName).mkdirs();

                int i = 0;
                String yaw = "";

                for(Uri uri:imageUris){
                    // Each frame adds the same line, so three images give three identical lines in
                    // yaw.txt, in the same order as the files frame0.jpg to frame2.jpg.
                    yaw += "0.5"+" 0 "+"0\n";

                    downloadUri(uri,directoryName +"frame"+ i +".jpg");
                    i++;
                }

                PanoramaUtils.writeToFile(directoryName+"yaw.txt", yaw);

                // The UI steps and the next activity run on the main thread through mHandler,
                // after every frame and yaw.txt have been written.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        startStitcher();
                        finish();
                    }
                });


            }

    }

    private void addRawFrameToDatabase(RawFrame rf){
        AlriZa360App.getRawFrameDb(this).addRawFrame(rf);
        // The sync job is queued only when update_rf_db is stored as false; with no stored value
        // the default of true skips it.
        if(!prefs.getBoolean("update_rf_db",true)) {
            Intent intent = new Intent(getApplicationContext(), OfflinePhotoSyncService.class);
            intent.putExtra("type", "rawframe");
            intent.putExtra("task", "write");
            OfflinePhotoSyncService.enqueueWork(this, intent);
        }
    }

    private void startStitcher(){

        RawFrame rawFrame = new RawFrame();
        rawFrame.setFileTime(fileTime);
        // The first shared image, frame0.jpg, becomes the thumbnail.
        rawFrame.setThumbPath(directoryName +"frame0.jpg");
        rawFrame.setPitch(0);
        rawFrame.setRoll(0);

        // Each frame adds Math.toDegrees(0.5), about 28.65 degrees, the same 0.5 constant that
        // appears in each yaw line. Four frames give about 114.6 degrees; eleven or more give
        // exactly 360.
        float fov = (float) ((frameCount > 10 ? 360 : (frameCount * Math.toDegrees(0.5))));

        rawFrame.setFov(fov);
        rawFrame.setSensorType(0);
        rawFrame.setMode("external");

        addRawFrameToDatabase(rawFrame);


        Intent stitcher = new Intent(getApplicationContext(), PanoramasActivity.class);
        // PanoramasActivity gets the stitch action, the is_from_camera flag, fragment index 0, and
        // the RawFrame under its class name as the extra key.
        stitcher.setAction("com.melrodor.android360.stitcher.action.STITCH");
        stitcher.putExtra("is_from_camera",true);
        stitcher.putExtra("fragment",0);
        stitcher.putExtra("com.melrodor.android360.models.RawFrame",rawFrame);
        startActivity(stitcher);
    }

    /**
     * Opens the URI through the ContentResolver and passes the stream and the target file to
     * ImageUtils.createFileFromInputStream, which writes the file. An exception while opening is
     * only printed.
     */
    public void downloadUri(Uri uri, String outputName){

        // Ask ContentResolver for an InputStream of the given Uri
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        File outputFile = new File(outputName);
        ImageUtils.createFileFromInputStream(inputStream,outputFile);

    }

}
