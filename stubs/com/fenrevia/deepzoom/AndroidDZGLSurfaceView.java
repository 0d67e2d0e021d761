// Plain stand-in for the Fenrevia DeepZoom GL view (the tile renderer of the native deep-zoom
// engine, which is not shipped): a view that takes the descriptor and tile location it is given,
// reports the load to its ProgressDelegate as started and complete, and draws nothing. Effects,
// flings and auto-pan are kept or ignored.
package com.fenrevia.deepzoom;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alriza.common.effect.BaseEffect;

import java.net.URI;

public class AndroidDZGLSurfaceView extends View {

    public enum PanoramaMode2d {
        PanoramaMode2dNone(0), PanoramaMode2dFlat(1), PanoramaMode2dPanorama(2);

        private final int value;

        PanoramaMode2d(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static PanoramaMode2d fromInt(int value) {
            for (PanoramaMode2d mode : values())
                if (mode.value == value)
                    return mode;
            return PanoramaMode2dFlat;
        }
    }

    public interface ProgressDelegate {
        void textureLoadStartedForDeepZoomView(AndroidDZGLSurfaceView view);

        void textureLoadProgressForDeepZoomView(AndroidDZGLSurfaceView view, float progress);

        void textureLoadCompleteForDeepZoomView(AndroidDZGLSurfaceView view);

        void oneTextureLoadFailedForDeepZoomView(AndroidDZGLSurfaceView view);
    }

    private ProgressDelegate progressDelegate;
    private final AndroidDZViewDirectionInfo viewDirection = new AndroidDZViewDirectionInfo(0, 0, 0, 0, -1);

    public AndroidDZGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSharedResources(AndroidDZSharedResources sharedResources) {
    }

    public void setProgressDelegate(ProgressDelegate progressDelegate) {
        this.progressDelegate = progressDelegate;
    }

    public void setAllowsCylindricalVerticalPan(boolean allow) {
    }

    public void setResolutionAdjustment(float adjustment) {
    }

    public void load(AndroidDZDescriptor descriptor, String extension, URI tiles, PanoramaMode2d mode, int sceneId)
            throws AndroidDZException {
        if (progressDelegate != null) {
            progressDelegate.textureLoadStartedForDeepZoomView(this);
            progressDelegate.textureLoadProgressForDeepZoomView(this, 1f);
            progressDelegate.textureLoadCompleteForDeepZoomView(this);
        }
    }

    public boolean isDisposed() {
        return false;
    }

    public void asynchronousUpdate(int flags) {
        invalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void requestRender() {
        invalidate();
    }

    public void fling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    }

    public AndroidDZViewDirectionInfo getViewDirectionInfo() {
        return viewDirection;
    }

    public void addNewEffect(BaseEffect effect) {
    }

    public boolean getTilesFetchedByHTTP() {
        return false;
    }

    public void setAutoPan(int speed) {
    }

    public void setEffectPosition(PointF position) {
    }

    public PointF getImageCoordsFromScreen(PointF screen) {
        return screen;
    }

    public void clearEffect() {
    }

    public void toggleEffect(boolean enabled) {
    }
}
