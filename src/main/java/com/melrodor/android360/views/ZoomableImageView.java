/*
 * Holds one bitmap, fitted to the view's height, and lets the user drag and pinch it. The two
 * gesture detectors change curX, curY and currentScale. checkImageConstraints then clamps those
 * values and rebuilds the matrix, and onDraw draws with that matrix. Both setBitmap and
 * onSizeChanged refit the scale, and the fit needs the bitmap and a non-zero view height. A
 * confirmed single tap goes to the Context when it implements ZoomableImageViewInterface.
 */
package com.melrodor.android360.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap that the user pans with a finger and zooms with two. The bitmap first fills the
 * height of the view; curX/curY are its offset (zero or negative), currentScale its scale, and the
 * image never leaves a gap inside the edges edgeX/edgeY. A tap goes to a host that implements
 * ZoomableImageViewInterface.
 */
public class ZoomableImageView extends View {

    public interface ZoomableImageViewInterface {
        void receiveTap();
    }

    protected Bitmap imgBitmap;
    protected float currentScale = 1f;
    protected float curX, curY;
    protected int edgeX, edgeY;
    protected int containerWidth, containerHeight;
    /**
     * Rebuilt only in checkImageConstraints, from currentScale and curX/curY, and read by onDraw.
     */
    protected Matrix matrix = new Matrix();
    protected Paint background = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * The fit-height scale set by fitHeight. Pinching stays between this value and four times it.
     */
    private float minScale = 1f;
    private boolean zoomEnabled = true;
    private boolean panUpDownEnabled = true;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claims every down event. onTouchEvent then returns true, and the view keeps
                // receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the previous position minus the current one, so subtracting it moves the
                // image with the finger. A 10 px drag to the right gives dx = -10 and raises curX
                // by 10.
                curX -= dx;
                if (panUpDownEnabled)
                    curY -= dy;
                checkImageConstraints();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The tap is dropped when the Context does not implement the interface.
                if (getContext() instanceof ZoomableImageViewInterface)
                    ((ZoomableImageViewInterface) getContext()).receiveTap();
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled)
                    return false;
                // The new scale is clamped to [minScale, 4·minScale]. For example, with minScale
                // 0.5, currentScale 1.8 and a factor of 1.5, the result 2.7 becomes 2.0.
                float scale = Math.max(minScale, Math.min(currentScale * detector.getScaleFactor(), minScale * 4));
                float factor = scale / currentScale;
                // Keeps the image point under the fingers still. With focus 100, curX -50 and
                // factor 2, curX becomes 100 - 150·2 = -200, so that point stays on screen at 100.
                curX = detector.getFocusX() - (detector.getFocusX() - curX) * factor;
                curY = detector.getFocusY() - (detector.getFocusY() - curY) * factor;
                currentScale = scale;
                checkImageConstraints();
                invalidate();
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        imgBitmap = bitmap;
        curX = 0;
        curY = 0;
        // Before the first layout, containerHeight is 0 and the fit is skipped; onSizeChanged does
        // it once the size is known.
        fitHeight();
        checkImageConstraints();
        invalidate();
    }

    /**
     * The bitmap was decoded at 1/sample of its size; it is shown the same way.
     */
    public void setBitmap(Bitmap bitmap, int sample) {
        setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return imgBitmap;
    }

    public void disableZoom() {
        zoomEnabled = false;
    }

    public void disablePanUpDown() {
        panUpDownEnabled = false;
    }

    /**
     * Keeps the image over the view (inside edgeX/edgeY) and applies offset and scale.
     */
    protected void checkImageConstraints() {
        if (imgBitmap == null)
            return;
        float width = imgBitmap.getWidth() * currentScale;
        float height = imgBitmap.getHeight() * currentScale;
        // The image may not move right of edgeX, and its right end may not come left of
        // containerWidth - edgeX. For a 1000 px view, edgeX 0 and a 3000 px image, curX stays
        // within [-2000, 0]. A narrower image sits at edgeX.
        curX = Math.min(edgeX, Math.max(curX, containerWidth - edgeX - width));
        // An image no taller than the view is centred vertically: 600 px in an 800 px view gives
        // curY = 100.
        curY = height <= containerHeight ? (containerHeight - height) / 2
                : Math.min(edgeY, Math.max(curY, containerHeight - edgeY - height));
        // Scaling comes before the translation, so curX/curY are screen pixels that the scale does
        // not touch.
        matrix.setScale(currentScale, currentScale);
        matrix.postTranslate(curX, curY);
    }

    private void fitHeight() {
        if (imgBitmap != null && containerHeight > 0) {
            // For example, a 2048 px high bitmap in a 1080 px view gets scale 0.527. Any zoom the
            // user made is lost.
            currentScale = (float) containerHeight / imgBitmap.getHeight();
            minScale = currentScale;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        containerWidth = w;
        containerHeight = h;
        // Every resize refits the height and drops the current zoom and pan limits.
        fitHeight();
        checkImageConstraints();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, but its result is ignored. The return value comes
        // from the GestureDetector.
        scaleGestures.onTouchEvent(event);
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips a recycled bitmap, since drawing one would throw.
        if (imgBitmap != null && !imgBitmap.isRecycled())
            canvas.drawBitmap(imgBitmap, matrix, background);
    }
}
