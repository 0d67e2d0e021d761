/*
 * Hosts a Rajawali SurfaceView driven by a PanoramaRenderer and feeds it images. The Builder packs
 * options into the arguments Bundle, and the getters read them back. onActivityCreated sizes the
 * cube, creates the views and renderer, then either loads the given URIs or, when there are none,
 * requests content JSON through ApiClient and turns its thumbnail fields into six face URIs.
 * Loading runs on background threads, and results reach the renderer on the main thread through
 * handler. A single image triggers message 1 (applyViewState); cube faces are handed over once the
 * sixth finishes. Errors go to the attaching context when it implements VideoEventListener.
 */
package com.alriza.viewport;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.melrodor.android360.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.rajawali3d.renderer.ISurfaceRenderer;
import org.rajawali3d.view.SurfaceView;

import com.melrodor.android360.utils.Logger;
import viewer.VideoEventListener;
import viewer.ViewerUtils;
import imaging.BitmapLoader;

public class ViewerFragment extends Fragment {
    private static final String TAG;

    static {
        TAG = "c";
    }

    /**
     * Collects options in a Bundle under the same keys that the fragment's getters read; keys that
     * are never set read back as 0, false or null.
     */
    public static class Builder {
        private Bundle args;

        public Builder() {
            args = new Bundle();
        }

        public ViewerFragment build() {
            ViewerFragment fragment = new ViewerFragment();
            fragment.setArguments(args);

            return fragment;
        }

        public Builder setAutoPanEnabled(boolean isAutoPanEnabled) {
            this.args.putBoolean("is_auto_pan_enabled", isAutoPanEnabled);
            return this;
        }

        public Builder setGyroEnabled(boolean isGyroEnabled) {
            this.args.putBoolean("is_gyro_enabled", isGyroEnabled);
            return this;
        }

        public Builder setPanorama(boolean isPanorama) {
            this.args.putBoolean("is_panorama", isPanorama);
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.args.putInt("layout_id", layoutId);
            return this;
        }

        public Builder setMode(int mode) {
            this.args.putInt("mode", mode);
            return this;
        }

        /**
         * A value of 0 for either angle counts as unset in applyViewState, which then uses the
         * matching BitmapLoader value.
         */
        public Builder setPose(double pitch, double roll) {
            this.args.putDouble("pose_pitch", pitch);
            this.args.putDouble("pose_roll", roll);

            return this;
        }

        /**
         * Items are later cast to Uri, so the list must contain only Uri objects.
         */
        public Builder setUris(ArrayList uris) {
            this.args.putParcelableArrayList("uris", uris);
            return this;
        }
    }

    private Context context;
    private Bitmap singleBitmap;
    private Bitmap[] cubeBitmaps;
    private ISurfaceRenderer renderer;
    /**
     * Default face size, replaced in onActivityCreated from the mode and again when a CDN base is
     * used.
     */
    private int cubeSize = 1024;
    private ArrayList thumbnailUris = new ArrayList();
    /**
     * Counts finished face loads; it is changed only through incrementLoaded and reset before each
     * batch.
     */
    private int loadedCount = 0;
    private boolean gyroEnabled;
    private View loadingView;
    private View closeButton;
    private View gyroButton;
    private VideoEventListener listener;
    /**
     * Runs on the main looper so view and renderer updates happen on the UI thread; message 1
     * means a single photo has finished loading.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                applyViewState();
            }
        }
    };

    /**
     * Each face decodes on its own thread into its own slot. incrementLoaded returns the count
     * before incrementing, so the first finisher sees 0 and the sixth sees 5, and only the sixth
     * hands the array to the renderer and hides the loading view on the main thread.
     */
    private void loadFace(final int index, final String uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                cubeBitmaps[index] = ViewerUtils.loadBitmap(uri, cubeSize, cubeSize);
                // Hand the faces to the renderer once the sixth one has finished loading
                if (incrementLoaded() >= 5) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((PanoramaRenderer) renderer).setSourceBitmaps(cubeBitmaps);
                                updateUI();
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
     * Requires getView() to exist and the layout to provide the loading, close, gyro and container
     * ids. Gyro starts on only if the argument asks for it and the device supports it. Because
     * loading starts after this call, both bitmaps are still null on first creation, so the
     * single-bitmap constructor runs with null and the images arrive later.
     */
    private void setupViews() {
        loadingView = getView().findViewById(R.id.loading);
        closeButton = getView().findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        gyroButton = getView().findViewById(R.id.gyro);
        gyroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling updates both the icon and the renderer's sensor input so they stay in
                // step.
                gyroEnabled = !gyroEnabled;
                ((ImageButton) view).setImageResource(gyroEnabled ? R.drawable.ic_gyro_on : R.drawable.ic_gyro_off);
                ((PanoramaRenderer) renderer).setSensorEnabled(gyroEnabled);
            }
        });

        gyroEnabled = isGyroEnabled() && ViewerUtils.isGyroAvailable(context);
        ((ImageButton) gyroButton).setImageResource(gyroEnabled ? R.drawable.ic_gyro_on : R.drawable.ic_gyro_off);

        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setFrameRate(60.0);
        surfaceView.setRenderMode(0);

        PanoramaRenderer renderer;
        if (cubeBitmaps == null) {
            renderer = new PanoramaRenderer(
                    context,
                    surfaceView,
                    singleBitmap,
                    cubeSize,
                    gyroEnabled);
        } else {
            renderer = new PanoramaRenderer(
                    context,
                    surfaceView,
                    cubeBitmaps,
                    cubeSize,
                    gyroEnabled);
        }

        renderer.setFieldOfView(getFov());
        renderer.setAutoRotate(isAutoPanEnabled());
        renderer.setFlatView(isPanorama());
        this.renderer = renderer;

        surfaceView.setSurfaceRenderer(renderer);

        FrameLayout landscapeViewContainer = (FrameLayout) getView().findViewById(R.id.container);
        landscapeViewContainer.addView(surfaceView);
    }

    /**
     * Uses the static values on BitmapLoader for field of view and offset. The yaw range is set
     * only when fov is non-zero, for example offset 30 and fov 180 give 30 to 210. The photo is
     * passed to the renderer after the offset and range.
     */
    private void applyViewState() {
        try {
            float fov = BitmapLoader.fov;
            float yaw = BitmapLoader.offset;
            double pitch = getPosePitch();
            if (pitch == 0) {
                pitch = BitmapLoader.pitch;
            }

            double roll = getPoseRoll();
            if (roll == 0) {
                roll = BitmapLoader.roll;
            }
            Logger.d(TAG,"fov:"+fov+" offset:"+yaw+" pitch:"+pitch+" roll:"+roll);
            ((PanoramaRenderer) renderer).setOffset(pitch, roll);
            if (fov != 0) {
                ((PanoramaRenderer) renderer).setYawRange(yaw, fov + yaw);
            }
            ((PanoramaRenderer) renderer).setPhotoBitmap(singleBitmap);
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized because the face loader threads call it concurrently.
     */
    private synchronized int incrementLoaded() {
        return loadedCount++;
    }

    /**
     * Touches views, so it must run on the main thread; the close and gyro buttons are shown only
     * when ViewerUtils allows them.
     */
    private void updateUI() {
        loadingView.setVisibility(View.GONE);
        if (ViewerUtils.isCloseButtonEnabled(context)) {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (ViewerUtils.isGyroAvailable(context)) {
            gyroButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every getter reads getArguments(), so the fragment must carry an arguments Bundle, as
     * Builder.build guarantees.
     */
    public String getContentId() {
        return getArguments().getString("content_id");
    }

    public float getFov() {
        return getArguments().getFloat("fov");
    }

    public int getMode() {
        return getArguments().getInt("mode");
    }

    public double getPosePitch() {
        return getArguments().getDouble("pose_pitch");
    }

    public double getPoseRoll() {
        return getArguments().getDouble("pose_roll");
    }

    public ArrayList getUris() {
        return getArguments().getParcelableArrayList("uris");
    }

    public boolean isAutoPanEnabled() {
        return getArguments().getBoolean("is_auto_pan_enabled");
    }

    public boolean isGyroEnabled() {
        return getArguments().getBoolean("is_gyro_enabled");
    }

    public boolean isPanorama() {
        return getArguments().getBoolean("is_panorama");
    }

    /**
     * cubeSize is computed first because both loading paths size bitmaps with it, and setupViews
     * runs before loading so the views exist when load callbacks arrive.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int mode = getMode();
        cubeSize = ViewerUtils.getCubeSize(context, mode, 1024);

        final ArrayList uris = getUris();

        setupViews();

        if (uris == null || uris.size() <= 0) {
            ApiClient.requestAsync(
                    "contents/" + getContentId() + "?sdk=vjs-0.1", new ApiClient.ApiCallback() {
                        @Override
                        public void onSuccess(String jsonString) {
                            try {
                                Uri renderableCDNUri = null;
                                JSONObject json = new JSONObject(jsonString);
                                if (json.has("response")) {
                                    JSONObject data = json.getJSONObject("response");
                                    thumbnailUris.clear();

                                    // The size segment of the thumbnail path is used as the requested face size
                                    int hostSize = 1024;
                                    Uri thumbnailRightUri = null;
                                    if (data.has("thumbnailRight")) {
                                        thumbnailRightUri = Uri.parse(data.getString("thumbnailRight"));
                                        List<String> segments = thumbnailRightUri.getPathSegments();
                                        if (segments.size() > 2) {
                                            try {
                                                hostSize = Integer.parseInt(segments.get(segments.size() - 2));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // With renderableCDN, the face size is recomputed from
                                    // hostSize, and each face URI becomes the CDN base plus
                                    // "/size/size/" plus the original file name. Example: size 512
                                    // and right.jpg give base/512/512/right.jpg.
                                    boolean useCdn = false;
                                    if (data.has("renderableCDN")) {
                                        useCdn = true;
                                        cubeSize = ViewerUtils.getCubeSize(context, mode, hostSize);

                                        String cdn = data.getString("renderableCDN");
                                        cdn += "/" + cubeSize + "/" + cubeSize + "/";
                                        renderableCDNUri = Uri.parse(cdn);
                                    }

                                    // Faces are added in the order right, left, up, down, front,
                                    // behind, and that order is the index each face gets in
                                    // cubeBitmaps.
                                    if (thumbnailRightUri != null) {
                                        thumbnailUris.add(useCdn ?
                                                Uri.withAppendedPath(renderableCDNUri, thumbnailRightUri.getLastPathSegment())
                                                : thumbnailRightUri);
                                    }
                                    if (data.has("thumbnailLeft")) {
                                        Uri uri = Uri.parse(data.getString("thumbnailLeft"));
                                        thumbnailUris.add(useCdn ?
                                                Uri.withAppendedPath(renderableCDNUri, uri.getLastPathSegment()) : uri);
                                    }
                                    if (data.has("thumbnailUp")) {
                                        Uri uri = Uri.parse(data.getString("thumbnailUp"));
                                        thumbnailUris.add(useCdn ?
                                                Uri.withAppendedPath(renderableCDNUri, uri.getLastPathSegment()) : uri);
                                    }
                                    if (data.has("thumbnailDown")) {
                                        Uri uri = Uri.parse(data.getString("thumbnailDown"));
                                        thumbnailUris.add(useCdn ?
                                                Uri.withAppendedPath(renderableCDNUri, uri.getLastPathSegment()) : uri);
                                    }
                                    if (data.has("thumbnailFront")) {
                                        Uri uri = Uri.parse(data.getString("thumbnailFront"));
                                        thumbnailUris.add(useCdn ?
                                                Uri.withAppendedPath(renderableCDNUri, uri.getLastPathSegment()) : uri);
                                    }
                                    if (data.has("thumbnailBehind")) {
                                        Uri uri = Uri.parse(data.getString("thumbnailBehind"));
                                        thumbnailUris.add(useCdn ?
                                                Uri.withAppendedPath(renderableCDNUri, uri.getLastPathSegment()) : uri);
                                    }

                                    // The array and counter are reset before any loader thread
                                    // starts, so the threads count from zero.
                                    cubeBitmaps = new Bitmap[6];
                                    loadedCount = 0;
                                    int i = 0;
                                    for (Object thumbnailUri : thumbnailUris) {
                                        loadFace(i++, ((Uri) thumbnailUri).toString());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorBody, final Throwable error) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.setVisibility(View.GONE);
                                    if (listener != null) {
                                        listener.onError(error);
                                    }
                                }
                            });
                        }
                    });
        } else {
            loadUris(uris);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        // The context is used as the listener only when it implements VideoEventListener;
        // otherwise close and error events are dropped.
        if (context instanceof VideoEventListener) {
            this.listener = (VideoEventListener) context;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards orientation and other configuration changes so the renderer can adapt without a
        // rebuild.
        if (renderer != null && renderer instanceof PanoramaRenderer) {
            ((PanoramaRenderer) renderer).handleConfigChange(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the bitmaps, renderer and counters across configuration
        // changes instead of reloading.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments().getInt("layout_id");

        // A layout id of 0 (not set) falls back to the layout without controls.
        return inflater.inflate(
                layoutId == 0 ? R.layout.vp_activity_pano_vr_no_controls : layoutId, container, false);
    }

    /**
     * Recycles every bitmap this fragment still holds; failures are printed so that
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (cubeBitmaps != null) {
                for (Bitmap bitmap : cubeBitmaps) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
            if (singleBitmap != null) {
                singleBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * One URI is decoded as a single photo at cubeSize * 2, which is 2048 for the default 1024.
     * Any other count loads each URI as a cube face by position.
     */
    public void loadUris(ArrayList uris) {
        int index = 0;
        if (uris.size() == 1) {
            final Uri uri = (Uri)uris.get(0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Throwable err = null;
                    try {
                        singleBitmap = BitmapLoader.decodeBitmap(context, uri, cubeSize * 2);
                    } catch (OutOfMemoryError | Exception e) {
                        err = e;
                        e.getStackTrace();
                    }

                    // When decoding fails, the error is reported from the loader thread, and
                    // message 1 is still sent so applyViewState runs.
                    if (singleBitmap == null && listener != null) {
                        listener.onError(err);
                    }

                    // Pending messages are cleared first so that at most one applyViewState is
                    // queued.
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                }
            }).start();
        } else {
            cubeBitmaps = new Bitmap[6];
            loadedCount = 0;
            for (Object item : uris) {
                loadFace(index++, ((Uri) item).toString());
            }
        }
    }
}
