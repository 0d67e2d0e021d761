/*
 * Shows a 360° image, either as one panorama bitmap or as six cube-face bitmaps, in one of two
 * layouts: a GvrView with PanoramaRenderer2 when VR is requested and supported, or a Rajawali
 * SurfaceView with PanoramaRenderer otherwise. Images come from an ACTION_SEND URI list, from
 * ACTION_SEND_MULTIPLE face URIs, or from face URLs in a content API response. Bitmaps are decoded
 * on new worker threads, and each result is posted to the main handler so that it reaches
 * whichever renderer the current layout built. The shared renderer field is cast to the type that
 * matches vrRequested. The imageLoading flag and the loadedFaceCount counter tie the background
 * loads to navigation and to face hand-off.
 */
package com.alriza.viewport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.vr.sdk.base.GvrView;
import com.melrodor.android360.R;

import org.rajawali3d.renderer.Renderer;
import org.rajawali3d.view.SurfaceView;
import com.melrodor.android360.utils.Logger;
import viewer.ViewerUtils;
import imaging.BitmapLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the VR renderer's navigation callbacks, so its home, next and previous controls drive
 * onHome, onNext and onPrevious.
 */
public class PanoramaVrActivity extends Activity implements PanoramaRenderer2.NavigationListener{
    private static final String TAG = "PanoramaVrActivity";
    private GvrView gvrView;
    private View vrButton, gyroButton;
    private View loadingView;
    /**
     * Bound to the main looper, so worker threads use it to touch views and renderers on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap panoramaBitmap;
    private Bitmap[] faceBitmaps;
    private Renderer renderer;
    /**
     * Replaced in onCreate from the intent and mode, and again when the API response carries a CDN
     * base.
     */
    private int textureSize = 1024;
    /**
     * Raw list of Uri; imageIndex is kept within 0..size-1 by the navigation callbacks.
     */
    private ArrayList imageUris;
    /**
     * loadedFaceCount is only advanced through nextFaceCount, so concurrent face threads each get
     * a distinct value.
     */
    private int imageIndex, loadedFaceCount;
    private boolean imageLoading,gyroEnabled, vrRequested, cardboardMode;
    private ArrayList<Uri> thumbnailUris = new ArrayList<>();

    /**
     * Set once a photo or face set has reached the non-VR renderer, so a rebuilt panorama layout
     * can show its controls without waiting for another load.
     */
    private boolean rendererReady = false;

    /**
     * Builds the VR layout from whatever source is already loaded; on the first call from
     * onCreate, panoramaBitmap is still null and setPhoto supplies it later.
     */
    private void setupVrView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.vp_vr_view);
        loadingView = findViewById(R.id.loading);
        gvrView = findViewById(R.id.gvr_view);

        // In cardboard mode the close button is left unwired; otherwise closing posts the layout
        // switch to the main handler, so setContentView runs on the UI thread whatever thread
        // invokes the listener.
        if (!cardboardMode) {
            gvrView.setOnCloseButtonListener(new Runnable() {
                public void run() {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            vrRequested = false;
                            setupView();
                        }
                    });
                }
            });
        }

        PanoramaRenderer2 panoramaRenderer;
        // A non-null faceBitmaps means cube-face loading has started, so the renderer is built for
        // faces rather than a single photo.
        if(faceBitmaps == null){
            panoramaRenderer = new PanoramaRenderer2(this, panoramaBitmap, textureSize);
        }else{
            panoramaRenderer = new PanoramaRenderer2(this, faceBitmaps, textureSize);
        }

        // Home and next controls only appear when there is more than one image to step through.
        if(imageUris !=null && imageUris.size() > 1) {
            panoramaRenderer.setHomeShownState(true);
            panoramaRenderer.setNextShownState(true);
        }
        renderer = panoramaRenderer;
        gvrView.setRenderer(panoramaRenderer);
    }

    /**
     * Builds the non-VR layout; its buttons are the ones showControls later reveals.
     */
    private void setupPanoramaView() {
        // Releases the landscape lock that setupVrView applies.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.vp_panorama_view);

        loadingView = findViewById(R.id.loading);
        vrButton = findViewById(R.id.vr_button);
        vrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vrRequested = true;
                setupView();
            }
        });

        gyroButton = findViewById(R.id.gyro_button);
        gyroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to PanoramaRenderer holds because this button only exists in the layout
                // that creates that renderer type.
                gyroEnabled = !gyroEnabled;
                ((ImageButton) v).setImageResource(gyroEnabled ? R.drawable.ic_gyro_on : R.drawable.ic_gyro_off);
                ((PanoramaRenderer) renderer).setSensorEnabled(gyroEnabled);
            }
        });
        // The gyroscope starts enabled only if the intent asks for it and the device actually has
        // one.
        gyroEnabled = getIntent().getBooleanExtra("extra_gyro_enabled", false)
                && ViewerUtils.hasGyroscope(this);
        ((ImageButton) gyroButton).setImageResource(gyroEnabled ? R.drawable.ic_gyro_on : R.drawable.ic_gyro_off);

        SurfaceView view = new SurfaceView(this);
        view.setFrameRate(60.0);
        view.setRenderMode(0);

        PanoramaRenderer panoramaRenderer;
        if(faceBitmaps == null){
            panoramaRenderer = new PanoramaRenderer(this, view, panoramaBitmap, textureSize, gyroEnabled);
        }else{
            panoramaRenderer = new PanoramaRenderer(this, view, faceBitmaps, textureSize, gyroEnabled);
        }
        // Uses the new layout's views, which is why this runs after the findViewById calls above.
        if (rendererReady) showControls();

        panoramaRenderer.setAutoRotate(getIntent().getBooleanExtra("extra_auto_pan_enabled", false));
        renderer = panoramaRenderer;
        view.setSurfaceRenderer(panoramaRenderer);
        ((FrameLayout) findViewById(R.id.panorama_container)).addView(view);
    }

    /**
     * Falls back to the panorama layout whenever VR is unsupported, even if it was requested.
     */
    private void setupView() {
        if (vrRequested && ViewerUtils.isVrSupported(this)) {
            setupVrView();
        } else {
            setupPanoramaView();
        }
    }

    private void loadImage(final Uri uri) {
        // imageLoading blocks onNext, onPrevious and onHome until the load result or an exception
        // clears it.
        imageLoading = true;
        // Posted so that the visibility change runs on the UI thread.
        mainHandler.post(new Runnable() {
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
        // Decoding runs on a new thread so the UI thread is not blocked by large images.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any previously generated bitmap to be removed
                    if (panoramaBitmap != null) {
                        panoramaBitmap.recycle();
                        panoramaBitmap = null;
                    }
                    // Passes twice the texture size, for example 2048 when textureSize is 1024.
                    panoramaBitmap = BitmapLoader.decodeBitmap(PanoramaVrActivity.this, uri, textureSize * 2);
                }  catch (OutOfMemoryError omm){
                    omm.getStackTrace();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                mainHandler.post(new Runnable() {
                    public void run() {
                        try {
                            // fov and offset are only logged here.
                            float fov = BitmapLoader.fov;
                            float offset = BitmapLoader.offset;
                            // Zero counts as unset, so an intent pitch of exactly 0.0 falls back
                            // to BitmapLoader.pitch; the same rule holds for roll below.
                            double pitch = getPosePitch();
                            if (pitch == 0) {
                                pitch = BitmapLoader.pitch;
                            }
                            double roll = getPoseRoll();
                            if (roll == 0) {
                                roll = BitmapLoader.roll;
                            }
                            Logger.d(TAG, "fov:" + fov + " offset:" + offset + " pitch:" + pitch + " roll:" + roll);
                            // vrRequested picks the renderer type that the current layout built,
                            // so each cast matches the renderer field.
                            if (vrRequested) {
                                ((PanoramaRenderer2) renderer).setOffset(pitch, roll);
                                ((PanoramaRenderer2) renderer).setPhoto(panoramaBitmap);
                                imageLoading = false;
                                hideLoading();
                            } else {
                                ((PanoramaRenderer) renderer).setOffset(pitch, roll);
                                ((PanoramaRenderer) renderer).setPhotoBitmap(panoramaBitmap);
                                imageLoading = false;
                                rendererReady = true;
                                showControls();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            imageLoading = false;
                        }
                    }
                });
            }
        }).start();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Synchronized on the activity and returns the value before the increment, so the first
     * finishing thread gets 0 and the sixth gets 5.
     */
    private synchronized int nextFaceCount() {
        return loadedFaceCount++;
    }

    /**
     * Reads the panorama layout's buttons, so it is only called from non-VR paths.
     */
    private void showControls() {
        loadingView.setVisibility(View.GONE);
        if (ViewerUtils.isVrSupported(PanoramaVrActivity.this)) {
            vrButton.setVisibility(View.VISIBLE);
        }
        if(ViewerUtils.hasGyroscope(PanoramaVrActivity.this)) {
            gyroButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads one cube face into slot index on its own thread; several calls run in parallel.
     */
    private void loadFace(final int index, final String faceUri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Face threads run at the same time, so the array is created under a lock and only
                // once.
                synchronized (PanoramaVrActivity.this) {
                    if (faceBitmaps == null) {
                        faceBitmaps = new Bitmap[6];
                    }
                }
                // Each thread writes only its own slot, so the threads do not overwrite each
                // other's faces.
                faceBitmaps[index] = ViewerUtils.loadBitmap(faceUri, textureSize, textureSize);
                // The sixth finished face hands all cube faces to the renderer
                if (nextFaceCount() >= 5) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // As in loadImage, vrRequested decides which renderer type the
                                // faces go to.
                                if (vrRequested) {
                                    ((PanoramaRenderer2) renderer).setCubeFaces(faceBitmaps);
                                    hideLoading();
                                } else {
                                    ((PanoramaRenderer) renderer).setSourceBitmaps(faceBitmaps);
                                    rendererReady = true;
                                    showControls();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The intent pose defaults to 0.0, which loadImage treats as absent.
     */
    public double getPosePitch() {
        return getIntent().getDoubleExtra("extra_pose_pitch", 0.0);
    }

    public double getPoseRoll() {
        return getIntent().getDoubleExtra("extra_pose_roll", 0.0);
    }

    /**
     * With 3 images at index 1, the index becomes 2, image 2 loads, and since 2 >= 2 the next
     * control is hidden; further calls clamp the index back to 2.
     */
    @Override
    public void onNext(){
        if (imageLoading) return;
        imageIndex++;
        if(imageIndex < imageUris.size()){
            loadImage((Uri)imageUris.get(imageIndex));
            ((PanoramaRenderer2) renderer).setPrevVisible(true);
        }
        if(imageIndex >= (imageUris.size() - 1)) {
            imageIndex = imageUris.size() - 1;
            ((PanoramaRenderer2) renderer).setNextVisible(false);
        }
    }

    @Override
    public void onPrevious(){
        if (imageLoading) return;
        imageIndex--;
        if(imageIndex >= 0){
            loadImage((Uri)imageUris.get(imageIndex));
            ((PanoramaRenderer2) renderer).setNextVisible(true);
        }
        if(imageIndex <= 0) {
            imageIndex = 0;
            ((PanoramaRenderer2) renderer).setPrevVisible(false);
        }
    }

    @Override
    public void onHome(){
        if (imageLoading) return;
        imageIndex = 0;
        loadImage((Uri)imageUris.get(imageIndex));
        int imageCount = imageUris.size();
        if( imageCount == 1 ){
            ((PanoramaRenderer2) renderer).setHomeVisible(false);
            ((PanoramaRenderer2) renderer).setNextVisible(false);
        }else if(imageCount > 1){
            ((PanoramaRenderer2) renderer).setNextVisible(true);
        }
        ((PanoramaRenderer2) renderer).setPrevVisible(false);
    }

    /**
     * gvrView is only non-null once the VR layout has been built.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (gvrView != null) {
            gvrView.onBackPressed();
        }
    }

    /**
     * Only the panorama renderer is told about configuration changes, since the VR layout is
     * locked to landscape.
     */
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (renderer != null && renderer instanceof PanoramaRenderer) {
            ((PanoramaRenderer) renderer).handleConfigChange(configuration);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen and keep-screen-on are set together, with the same value used as the mask.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewerUtils.setupWindow(getWindow());

        Intent intent = getIntent();
        int defaultSize = intent.getIntExtra("extra_default_bitmap_size", 1024);
        int mode = intent.getIntExtra("extra_mode", 0);
        // The texture size is derived from the mode, with the intent's default size as a fallback.
        textureSize = ViewerUtils.getTextureSize(this, mode, defaultSize);
        // Cardboard mode both starts the activity in VR and leaves the VR close button unwired.
        vrRequested = cardboardMode = intent.getBooleanExtra("extra_cardboard_mode", false);
        String action = intent.getAction();
        // For ACTION_SEND with no EXTRA_STREAM list, the single EXTRA_STREAM URI, or else the
        // intent data URI, is used as a one-item list.
        if (Intent.ACTION_SEND.equals(action)){
            imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if(imageUris == null){
                imageUris = new ArrayList<>();
                Uri streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                imageUris.add(streamUri != null ? streamUri : getIntent().getData());
            }
            // The view is built before the load starts, so loadImage's post finds an existing
            // loadingView.
            setupView();
            loadImage((Uri)imageUris.get(0));
        } else {
            setupView();
            // The first six stream URIs, in order, become face indices 0 to 5; any beyond six are
            // ignored.
            if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                ArrayList<Uri> streamUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (streamUris != null) {
                    int faceIndex = 0;
                    for (Uri faceUri : streamUris.subList(0, Math.min(streamUris.size(), 6))) {
                        loadFace(faceIndex, faceUri.toString());
                        faceIndex++;
                    }
                }
                // Returns so that the content API request below is skipped.
                return;
            }
            String contentId = intent.getStringExtra("extra_content_id");
            // With no pushed images, the faces are fetched from the content API for
            // extra_content_id. A failure hides the loading view.
            ApiClient.requestAsync("contents/" + contentId + "?sdk=vjs-0.1", new ApiClient.ApiCallback() {
                @Override
                public void onFailure(int statusCode, String message, Throwable error) {
                    hideLoading();
                }

                @Override
                public void onSuccess(String body) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int faceIndex;
                        // Only a body with a "response" object yields faces; any other body does
                        // nothing, and the loading view stays.
                        if (json.has("response")) {
                            json = json.getJSONObject("response");
                            PanoramaVrActivity.this.thumbnailUris.clear();
                            Uri uri = null;
                            // The default of 1024 is replaced by the second-to-last path segment
                            // of thumbnailRight when that segment is numeric; for the path
                            // /a/512/right.jpg the segments are [a, 512, right.jpg] and the size
                            // becomes 512.
                            int thumbnailSize = 1024;
                            if (json.has("thumbnailRight")) {
                                uri = Uri.parse(json.getString("thumbnailRight"));
                                List pathSegments = uri.getPathSegments();
                                if (pathSegments.size() > 2) {
                                    try {
                                        thumbnailSize = Integer.parseInt((String) pathSegments.get(pathSegments.size() - 2));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            Uri cdnUri = null;
                            boolean useCdn = false;
                            // With a CDN base, the texture size is recomputed from thumbnailSize
                            // and the base becomes "<cdn>/512/512/" for a texture size of 512.
                            if (json.has("renderableCDN")) {
                                useCdn = true;
                                PanoramaVrActivity.this.textureSize = ViewerUtils.getTextureSize(PanoramaVrActivity.this, mode, thumbnailSize);
                                cdnUri = Uri.parse(json.getString("renderableCDN") + "/" + PanoramaVrActivity.this.textureSize + "/" + PanoramaVrActivity.this.textureSize + "/");
                            }
                            // With a CDN base, only the file name of each face URL is kept and
                            // appended to that base; otherwise the URL is used as given.
                            if (uri != null) {
                                if (useCdn) {
                                    uri = Uri.withAppendedPath(cdnUri, uri.getLastPathSegment());
                                }
                                PanoramaVrActivity.this.thumbnailUris.add(uri);
                            }
                            if (json.has("thumbnailLeft")) {
                                uri = Uri.parse(json.getString("thumbnailLeft"));
                                if (useCdn) {
                                    uri = Uri.withAppendedPath(cdnUri, uri.getLastPathSegment());
                                }
                                PanoramaVrActivity.this.thumbnailUris.add(uri);
                            }
                            if (json.has("thumbnailUp")) {
                                uri = Uri.parse(json.getString("thumbnailUp"));
                                if (useCdn) {
                                    uri = Uri.withAppendedPath(cdnUri, uri.getLastPathSegment());
                                }
                                PanoramaVrActivity.this.thumbnailUris.add(uri);
                            }
                            if (json.has("thumbnailDown")) {
                                uri = Uri.parse(json.getString("thumbnailDown"));
                                if (useCdn) {
                                    uri = Uri.withAppendedPath(cdnUri, uri.getLastPathSegment());
                                }
                                PanoramaVrActivity.this.thumbnailUris.add(uri);
                            }
                            if (json.has("thumbnailFront")) {
                                uri = Uri.parse(json.getString("thumbnailFront"));
                                if (useCdn) {
                                    uri = Uri.withAppendedPath(cdnUri, uri.getLastPathSegment());
                                }
                                PanoramaVrActivity.this.thumbnailUris.add(uri);
                            }
                            if (json.has("thumbnailBehind")) {
                                uri = Uri.parse(json.getString("thumbnailBehind"));
                                if (useCdn) {
                                    uri = Uri.withAppendedPath(cdnUri, uri.getLastPathSegment());
                                }
                                PanoramaVrActivity.this.thumbnailUris.add(uri);
                            }
                            // Indices follow the order the keys were added (right, left, up, down,
                            // front, behind); a missing key shifts later faces down and leaves
                            // fewer than six.
                            faceIndex = 0;
                            Iterator it = PanoramaVrActivity.this.thumbnailUris.iterator();
                            while (it.hasNext()) {
                                int nextIndex = faceIndex + 1;
                                PanoramaVrActivity.this.loadFace(faceIndex, ((Uri) it.next()).toString());
                                faceIndex = nextIndex;
                            }
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Recycles every loaded bitmap before shutting down the VR view; a failure while recycling is
     * caught so the shutdown still happens.
     */
    protected void onDestroy() {
        try {
            if (faceBitmaps != null) {
                for (Bitmap bitmap : faceBitmaps) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
            if (panoramaBitmap != null) {
                panoramaBitmap.recycle();
                panoramaBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gvrView != null) {
            // The trigger listener is cleared before shutdown, and the field is nulled so the
            // lifecycle forwards below skip it.
            gvrView.setOnCardboardTriggerListener(null);
            gvrView.shutdown();
            gvrView = null;
        }
        super.onDestroy();
    }

    /**
     * Pause is forwarded only when the VR view exists.
     */
    protected void onPause() {
        super.onPause();
        if (gvrView != null) {
            gvrView.onPause();
        }
    }

    /**
     * Resume is likewise forwarded only to an existing VR view.
     */
    protected void onResume() {
        super.onResume();
        if (gvrView != null) {
            gvrView.onResume();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window setup is reapplied each time focus returns.
        if (hasFocus) {
            ViewerUtils.refreshWindow(getWindow());
        }
    }
}
