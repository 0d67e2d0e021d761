/*
 * Stand-in for Google VR's GvrView (com.google.vr:sdk-base, not served): the stereo Cardboard
 * view, which draws its renderer once per eye with the phone's head tracking. Here there is no
 * stereo GL and no head tracking: the view holds its renderer and hands on the calls the screens
 * make (pause, resume, back, shutdown), and a tap on it is the Cardboard trigger. It draws nothing.
 */
package com.google.vr.sdk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;

public class GvrView extends View {

    /** The mode the SDK runs in when it owns the whole activity. */
    public static final int ACTIVITY = 1;

    /** A renderer drawn once for each eye. */
    public interface StereoRenderer {
        void onSurfaceCreated(EGLConfig config);

        void onSurfaceChanged(int width, int height);

        void onRendererShutdown();
    }

    private StereoRenderer renderer;
    private Runnable onCloseButton, onTrigger;

    public GvrView(Context context) {
        super(context);
        init();
    }

    public GvrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTrigger != null)
                    onTrigger.run();
            }
        });
    }

    public void setRenderer(StereoRenderer renderer) {
        this.renderer = renderer;
    }

    public StereoRenderer getRenderer() {
        return renderer;
    }

    public void setOnCloseButtonListener(Runnable listener) {
        onCloseButton = listener;
    }

    public void setOnCardboardTriggerListener(Runnable listener) {
        onTrigger = listener;
    }

    /**
     * Does nothing here; the real view pauses its GL thread and head tracking.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /** The back key leaves the stereo view as its close button does. */
    public void onBackPressed() {
        if (onCloseButton != null)
            onCloseButton.run();
    }

    public void shutdown() {
        if (renderer != null)
            renderer.onRendererShutdown();
        renderer = null;
    }
}
