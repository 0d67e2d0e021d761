/*
 * Shows the image from the launching intent's URI in an embedded VR panorama view, with its info
 * and fullscreen buttons turned off. Each intent, first or new, goes through loadPanoFromIntent,
 * which cancels any running PanoramaLoadTask and starts another. The task resolves the URI to a
 * local file, copying content or downloading network images into the app's files directory first.
 * It then adds photosphere XMP metadata when it is missing, decodes the bitmap and hands it to the
 * view. PanoramaEventListener hides the progress view on success, or shows an error toast and
 * closes the activity on failure.
 */
package com.alriza.cardboard.viewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.adobe.xmp.XMPMeta;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.melrodor.android360.R;
import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.utils.ImageUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.XmpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PanoramaActivity extends Activity {

    private static final String logTag = PanoramaActivity.class.getSimpleName();
    private VrPanoramaView panoView;

    private Uri imageUri;

    /**
     * One Options instance is shared by every load. loadPanoFromIntent overwrites its inputType,
     * and the same object travels to the task inside the Pair.
     */
    private VrPanoramaView.Options panoOptions = new VrPanoramaView.Options();
    private PanoramaLoadTask loadTask;
    private View progressView;

    /**
     * Public flag that onLoadSuccess sets true and onLoadError sets false; it stays false until
     * the view reports one of them.
     */
    public boolean loaded;

    /**
     * Copies the content behind uri into temp_image.jpg in the app's files directory and returns
     * that file. downloadToTempFile uses the same path, so each load overwrites the previous copy.
     */
    private File copyUriToTempFile(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return ImageUtils.createFileFromInputStream(in,new File(getFilesDir()+"/temp_image.jpg"));
    }

    /**
     * Returns the downloaded temp_image.jpg, or null when ImageUtils.downloadImage reports
     * failure, which sends the task straight to the error toast.
     */
    private File downloadToTempFile(String url) {
        if (ImageUtils.downloadImage(this, url, getFilesDir()+"/temp_image.jpg"))
            return new File(getFilesDir()+"/temp_image.jpg");
        else
            return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pano);
        panoView = (VrPanoramaView) findViewById(R.id.pano_view);
        panoView.setFullscreenButtonEnabled(false);
        panoView.setInfoButtonEnabled(false);
        panoView.setEventListener(new PanoramaEventListener());

        progressView = findViewById(R.id.progress);

        // Class.forName initializes the AsyncTask class here, on the main thread, before the first
        // load task is created.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        loadPanoFromIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        try {
            if (panoView != null)
                panoView.shutdown();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (loadTask!=null)
            loadTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Reads the data URI and the inputType extra from the intent; inputType falls back to
     * TYPE_MONO when the extra is absent. Any load still in progress is cancelled, so only the
     * newest intent's image reaches the view.
     */
    private void loadPanoFromIntent(Intent intent) {
        imageUri = intent.getData();
        panoOptions.inputType = intent.getIntExtra("inputType",VrPanoramaView.Options.TYPE_MONO);
        if (loadTask!=null)
            loadTask.cancel(true);
        loadTask = new PanoramaLoadTask();
        loadTask.execute(Pair.create(imageUri,panoOptions));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.i(logTag, this.hashCode() + ".onNewIntent()");
        // setIntent makes later getIntent() calls return this newer intent rather than the one
        // that first started the activity.
        setIntent(intent);
        loadPanoFromIntent(intent);
    }

    @Override
    protected void onPause() {
        try {
            if (panoView != null)
                panoView.pauseRendering();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (panoView != null)
                panoView.resumeRendering();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the file, patches its metadata and decodes it off the main thread. There is no
     * onPostExecute, so results reach the UI only through the view's event listener or a posted
     * toast.
     */
    class PanoramaLoadTask extends AsyncTask<Pair<Uri, VrPanoramaView.Options>, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Pair<Uri, VrPanoramaView.Options>... fileInformation) {
            InputStream istr = null;
            VrPanoramaView.Options panoOptions = null;
            Uri imageUri = null;
            // A null Pair or a null URI leaves istr null, which ends in the error toast.
            if (fileInformation[0] != null) {
                imageUri = fileInformation[0].first;
            }
            if (imageUri != null) {
                String path = ImageUtils.getPath(getApplicationContext(), imageUri);

                File file = null;
                // This is worked out before path is replaced with the file's absolute path. After
                // that, path no longer tells a copied or downloaded file apart from the caller's
                // own file.
                boolean tempCopy = path == null || URLUtil.isNetworkUrl(path);
                if (path == null)
                    file = copyUriToTempFile(imageUri);
                else if (URLUtil.isNetworkUrl(path))
                    file = downloadToTempFile(imageUri.toString());
                else
                    file = new File(path);

                if (file!=null) {
                    path = file.getAbsolutePath();
                    //do some fanciness like fixing the XMP meta data to handle camera-based pano images, etc
                    XMPMeta meta = com.melrodor.android360.utils.XmpUtil.extractXMPMeta(path);

                    // Only images that are not yet marked as photospheres get panorama metadata, so
                    // a file that already carries it is left as it is.
                    if (!XmpUtil.isPhotosphere(meta)) {
                        Double hfov = XmpUtil.getFov(meta);

                        //assume 360 if we have no fov in the metadata
                        float fov = 360;
                        if (hfov != null) {
                            fov = hfov.floatValue();
                        }

                        Pair<Integer,Integer> size = (Pair<Integer,Integer>)BitmapUtils.getBitmapSize(path);
                        int fw = size.first;
                        int fh = size.second;
                        path = file.getAbsolutePath();

                        // Scales the image width up to a full 360-degree panorama using its field
                        // of view, takes half of that as the height (2:1), and centres the image.
                        // For example, fov 180 with a 4000x2000 image gives tw 8000, th 4000, left
                        // 2000 and top 1000. With no fov in the metadata, fov stays 360, so tw
                        // equals the image width and left is 0.
                        int tw = (int) ((360f / fov) * fw);
                        int th = tw / 2;
                        int left = (tw / 2 - fw / 2);
                        int top = (th / 2 - fh / 2);

                        if (meta == null) {
                            meta = XmpUtil.createXMPMeta();
                        }
                        try {
                        XmpUtil.setPhotosphereMeta(meta, tw, th, left, top, fw, fh);
                        } catch (com.adobe.xmp.XMPException e) {
                            e.printStackTrace();
                        }
                        // Only the temp copy is written; the caller's own file, when the URI
                        // resolved to a local path, is left as it is.
                        if (tempCopy)
                            XmpUtil.writeXMPMeta(path, meta);
                    }

                    try {
                        istr = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                   // Options are taken from the Pair only when a file was found; they are the
                   // activity's shared panoOptions object.
                   panoOptions = fileInformation[0].second;
                }

            }
            if (istr!=null) {
                // Decodes the full image from the file, after any metadata has been written above.
                Bitmap bmp = BitmapFactory.decodeStream(istr);
                // A load cancelled when the activity was destroyed leaves the shut-down view alone.
                if (!isCancelled())
                    panoView.loadImageFromBitmap(bmp, panoOptions);

                try {
                    istr.close();
                } catch (IOException e) {
                    Logger.i(logTag, "Could not close input stream: " + e);
                }
            }
            else if (!isCancelled()) {
                // The image could not be opened.
                panoView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PanoramaActivity.this,getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Returns true in every case; success or failure shows up only through the listener or
            // the toast.
            return true;
        }


    }

    private class PanoramaEventListener extends VrPanoramaEventListener {

        @Override
        public void onLoadSuccess() {
            loaded = true;

            progressView.setVisibility(View.GONE);
        }

        @Override
        public void onDisplayModeChanged(int i) {
            super.onDisplayModeChanged(i);
        }

        @Override
        public void onLoadError(String s) {

            loaded = false;
            // A failed load shows a toast, logs the view's message and closes the activity.
            Toast.makeText(PanoramaActivity.this,getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            Logger.i(logTag, "Error loading pano: " + s);
            finish();

        }


    }
}
