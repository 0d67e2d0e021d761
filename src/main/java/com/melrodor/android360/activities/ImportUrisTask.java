/*
 * Imports a list of image URIs as offline photos, then posts an ImportUrisDoneTask to the
 * activity's mHandler. Each URI is first turned into a file path. A path resolved by getPath is
 * used as is, unless it is a network URL, which is downloaded. A URI with no resolvable path is
 * copied through the content resolver. Copies and downloads go to the shared temp_image.jpg. Files
 * lacking photosphere metadata get XMP generated before createOfflinePhoto writes each one to a
 * timestamped external path.
 */
package com.melrodor.android360.activities;

import android.net.Uri;
import android.webkit.URLUtil;

import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.utils.FileUtils;
import com.melrodor.android360.utils.ImageUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.PanoramaUtils;
import com.melrodor.android360.utils.ViewportHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

class ImportUrisTask implements Runnable {
    ImportUrisTask(BaseNonSlidingActivity baseNonSlidingActivity, ArrayList arrayList, boolean finishWhenDone) {
        this.activity = baseNonSlidingActivity;
        this.imageUris = arrayList;
        this.finishWhenDone = finishWhenDone;
    }

    @Override
    public void run() {
        OfflinePhoto op;
        InputStream input;
        // count and failed feed only the summary log, and a failed photo does not stop the loop.
        int count = this.imageUris.size();
        int failed = 0;
        Date d = new Date();
        Iterator it = this.imageUris.iterator();
        while (it.hasNext()) {
            boolean saved;
            Uri imageUri = (Uri) it.next();
            Logger.d("BaseNonSlidingActivity", "imageUri:" + imageUri);
            // A null path means the URI could not be resolved to a file, so its bytes are copied
            // through the content resolver instead.
            String inPath = ImageUtils.getPath(this.activity.getApplicationContext(), imageUri);
            if (inPath == null) {
                try {
                    input = this.activity.getContentResolver().openInputStream(imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    input = null;
                }
                if (ImageUtils.createFileFromInputStream(input, new File(this.activity.getFilesDir() + "/temp_image.jpg")) != null) {
                    saved = true;
                } else {
                    saved = false;
                }
                if (saved) {
                    inPath = this.activity.getFilesDir() + "/temp_image.jpg";
                } else {
                    // An empty path marks a failed copy and is still passed on to the metadata
                    // check and to createOfflinePhoto.
                    inPath = "" ;
                }
            } else if (URLUtil.isNetworkUrl(inPath)) {
                if (ImageUtils.downloadImage(this.activity, inPath, this.activity.getFilesDir() + "/temp_image.jpg")) {
                    saved = true;
                } else {
                    saved = false;
                }
                if (saved) {
                    inPath = this.activity.getFilesDir() + "/temp_image.jpg";
                } else {
                    inPath = "";
                }
            }
            // The file is first copied to temp_image.jpg so that generateXMP writes into the app's
            // copy. If the copy throws, inPath keeps the source path and the XMP is generated
            // there.
            if (ViewportHelper.isPhotosphereMetaMissing(inPath)) {
                try {
                    FileUtils.copyFile(new File(inPath), new File(this.activity.getFilesDir() + "/temp_image.jpg"));
                    inPath = this.activity.getFilesDir() + "/temp_image.jpg";
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                ViewportHelper.generateXMP(inPath);
            }
            // d advances one second per photo so each output path is built from a distinct time;
            // for example, three URIs use d, d+1s and d+2s.
            String outPath = PanoramaUtils.getExternalImagePath(d);
            d.setTime(d.getTime() + 1000);
            // createOfflinePhoto must be done with temp_image.jpg here, since the next URI may
            // overwrite that file.
            op = BaseNonSlidingActivity.createOfflinePhoto(this.activity, inPath, outPath);
            if (op == null) {
                failed++;
            }
            Logger.d("BaseNonSlidingActivity", "op:" + op + " outpath:" + outPath);
        }
        Logger.d("BaseNonSlidingActivity", "count:" + count + " failed:" + failed);
        this.activity.mHandler.post(new ImportUrisDoneTask(this));
    }

    final BaseNonSlidingActivity activity;
    final ArrayList imageUris;
    final boolean finishWhenDone;
}
