/*
 * Stand-in for Google VR's panorama widget (com.google.vr:sdk-panowidget, not served), which draws
 * a panorama in GL, in the page or full screen, mono or in Cardboard stereo. Without its renderer
 * the view shows the panorama's picture as it is (flat, fitted to the view). A load reports to
 * the listener on the main thread; a display mode change is reported the same way.
 */
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VrPanoramaView extends FrameLayout {

    /** How the picture is laid out: one panorama, or one for each eye above each other. */
    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;

        public int inputType = TYPE_MONO;
    }

    /** Where the panorama shows: in the page, or full screen in Cardboard. */
    public static class DisplayMode {
        public static final int EMBEDDED = 1;
        public static final int FULLSCREEN_STEREO = 3;
    }

    private final ImageView picture;
    private final Handler main = new Handler(Looper.getMainLooper());
    private VrPanoramaEventListener listener = new VrPanoramaEventListener();
    private int displayMode = DisplayMode.EMBEDDED;

    public VrPanoramaView(Context context) {
        this(context, null);
    }

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEventListener(VrPanoramaEventListener listener) {
        this.listener = listener != null ? listener : new VrPanoramaEventListener();
    }

    /**
     * Ignored: this view has no buttons, where the real widget shows a fullscreen and an info
     * button.
     */
    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    /** Shows the panorama; any thread may call it. A null picture is a load error. */
    public void loadImageFromBitmap(final Bitmap bitmap, Options options) {
        final int inputType = options != null ? options.inputType : Options.TYPE_MONO;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    listener.onLoadError("no image");
                    return;
                }
                // A stereo picture holds the left eye's panorama in its top half.
                picture.setImageBitmap(inputType == Options.TYPE_STEREO_OVER_UNDER
                        ? Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2) : bitmap);
                listener.onLoadSuccess();
            }
        });
    }

    /**
     * Only records and reports the mode; the real widget also switches to full screen stereo.
     */
    public void setDisplayMode(final int mode) {
        if (mode == displayMode)
            return;
        displayMode = mode;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisplayModeChanged(mode);
            }
        });
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    public void shutdown() {
        picture.setImageDrawable(null);
    }
}
