/*
 * Shows the image from the launching intent's URI in a VR panorama view that switches itself to
 * fullscreen stereo once loaded and closes when the user leaves fullscreen. loadPanoFromIntent
 * cancels any running PanoramaVrLoadTask and starts a new one. That task resolves the URI to a
 * file, adds photosphere metadata when it is missing, decodes the bitmap and passes it to the
 * view. The static alreadyCreated flag is reset only by createIntent and is set at the end of the
 * first full onCreate. Any later onCreate then finishes at once, so the activity must be started
 * through createIntent to show an image.
 */
package com.alriza.cardboard.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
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

public class PanoramaVrActivity extends Activity {

    private static final String logTag = PanoramaVrActivity.class.getSimpleName();
    private VrPanoramaView panoView;
    private Uri imageUri;
    /**
     * Shared across loads: each call to loadPanoFromIntent overwrites its inputType before passing
     * it to the task.
     */
    private VrPanoramaView.Options panoOptions = new VrPanoramaView.Options();
    private PanoramaVrLoadTask loadTask;
    /**
     * Set true by onLoadSuccess and false by onLoadError.
     */
    public boolean loaded;
    /**
     * Static, so it is shared by every instance in the process. It stays true from the end of the
     * first full onCreate until createIntent is next called.
     */
    public static boolean alreadyCreated;

    /**
     * Builds the explicit launch intent with uri as its data and resets alreadyCreated, so the new
     * activity's onCreate goes on to load. Any inputType extra must be added by the caller;
     * without one, TYPE_MONO is used.
     */
    public static Intent createIntent(Context context,Uri uri)
    {
        PanoramaVrActivity.alreadyCreated = false;
        Intent intent = new Intent(context, PanoramaVrActivity.class);
        intent.setData(uri);
        return intent;
    }

    /**
     * Writes to the same temp_image.jpg path in the files directory as the other viewer, so each
     * load in either activity overwrites the previous copy.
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
     * Returns null on a failed download, which sends the task to the error toast.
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
        setContentView(R.layout.activity_pano_vr);
        // An instance created while alreadyCreated is true finishes without loading, for example
        // when the system recreates the activity after a configuration change. setContentView has
        // already run, but panoView stays null, and the null checks in onPause, onResume and
        // onDestroy cover that case.
        if (alreadyCreated)
            finish();
        else
        {
            panoView = (VrPanoramaView) findViewById(R.id.pano_view);
            panoView.setFullscreenButtonEnabled(false);
            panoView.setInfoButtonEnabled(false);
            panoView.setEventListener(new PanoramaVrEventListener());

            // Initializes the AsyncTask class on the main thread before the first task is created.
            try {
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            loadPanoFromIntent(getIntent());

            // Set only after the load has been started, so it marks that an instance in this
            // process has already begun showing an image.
            alreadyCreated = true;

        }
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
     * Cancels any earlier load so only the newest intent's image reaches the view, then starts a
     * fresh task. The shared panoOptions gets the intent's inputType, or TYPE_MONO when the extra
     * is absent.
     */
    private void loadPanoFromIntent(Intent intent) {
        imageUri = intent.getData();
        panoOptions.inputType = intent.getIntExtra("inputType", VrPanoramaView.Options.TYPE_MONO);
        if (loadTask!=null)
            loadTask.cancel(true);
        loadTask = new PanoramaVrLoadTask();
        loadTask.execute(Pair.create(imageUri,panoOptions));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.i(logTag, this.hashCode() + ".onNewIntent()");
        // onNewIntent does not go through onCreate, so alreadyCreated never stops a new image from
        // loading into the existing instance.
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
     * Does all file work and decoding off the main thread and returns true in every case. Outcomes
     * are seen only through the view's listener or the posted toast.
     */
    class PanoramaVrLoadTask extends AsyncTask<Pair<Uri, VrPanoramaView.Options>, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Pair<Uri, VrPanoramaView.Options>... fileInformation) {
            InputStream istr = null;
            VrPanoramaView.Options panoOptions = null;
            Uri imageUri = null;
            if (fileInformation[0] != null) {
                imageUri = fileInformation[0].first;
            }
            if (imageUri != null) {
                String path = ImageUtils.getPath(getApplicationContext(), imageUri);

                File file = null;
                // Worked out before path is overwritten with the file's absolute path, since
                // afterwards path no longer tells a copied or downloaded file apart from the
                // caller's own.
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

                    // Only images without photosphere metadata get panorama metadata before
                    // loading.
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

                        // The full panorama width is the image width times 360 over the field of
                        // view, the height is half of that, and the image is centred. For example,
                        // fov 90 with a 1000x750 image gives tw 4000, th 2000, left 1500 and top
                        // 625.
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

                    // The Options are taken from the Pair only when a file was found; otherwise
                    // the view is never given an image.
                    panoOptions = fileInformation[0].second;
                }

            }
            if (istr!=null) {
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
                        Toast.makeText(PanoramaVrActivity.this,getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return true;
        }


    }

    /**
     * Controls the display mode: a successful load switches the view to fullscreen stereo, and
     * returning to embedded mode closes the activity.
     */
    private class PanoramaVrEventListener extends VrPanoramaEventListener {

        @Override
        public void onLoadSuccess() {
            loaded = true;

            // Set the display mode to be stereo.
            panoView.setDisplayMode(VrPanoramaView.DisplayMode.FULLSCREEN_STEREO);

        }

        @Override
        public void onDisplayModeChanged(int i) {
            super.onDisplayModeChanged(i);
            // Leaving fullscreen closes the viewer.
            if (i == VrPanoramaView.DisplayMode.EMBEDDED)
                finish();
        }

        @Override
        public void onLoadError(String s) {

            // Unlike onLoadSuccess, this leaves the display mode alone and does not finish, so the
            // activity stays open after the toast.
            loaded = false;
            Toast.makeText(PanoramaVrActivity.this,getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            Logger.i(logTag, "Error loading pano: " + s);

        }


    }
}
