package com.melrodor.android360.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Plain stand-in for the skybox GL renderer (an OpenGL cube of the four side tiles of a panorama),
 * which is not rebuilt: it shows the four faces (front, right, back, left) side by side as one
 * strip around the viewer, turned by dragging sideways, with fov degrees across the view.
 */
public class SkyBoxGLSurfaceView extends View {

    public static final int TEXTURE_FRONT = 0;
    public static final int TEXTURE_RIGHT = 1;
    public static final int TEXTURE_BACK = 2;
    public static final int TEXTURE_LEFT = 3;

    private final Bitmap[] faces = new Bitmap[4];
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect target = new Rect();
    private int fov = 90;
    /** Degrees the view is turned right from the middle of the front face. */
    private float yaw;
    private float lastX;

    public SkyBoxGLSurfaceView(Context context) {
        super(context);
    }

    public void setFov(int fov) {
        this.fov = fov;
        invalidate();
    }

    public void loadTexture(Bitmap bitmap, int face) {
        faces[face] = bitmap;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && getWidth() > 0) {
            // Dragging across the full view width turns it by fov degrees. A drag to the right
            // lowers yaw, so the strip follows the finger. For example, with a width of 1080 and
            // fov 90, a 540 px drag turns the view 45 degrees.
            yaw -= (event.getX() - lastX) * fov / getWidth();
            // Java's % keeps the sign of the dividend, so adding 360 and taking % again keeps yaw
            // in [0, 360). For example, -30 becomes 330.
            yaw = ((yaw % 360) + 360) % 360;
            invalidate();
        }
        // lastX is set on every event, including the finger going down, so the first move is
        // measured from the touch point.
        lastX = event.getX();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each face covers 90 degrees, so at fov 90 one face fills the view width, and at fov 120
        // and a width of 1080 a face is 810 px wide.
        float faceWidth = getWidth() * 90f / fov;
        // The left edge of the view is at yaw - fov/2; faces start at -45 degrees (front).
        float left = -((yaw - fov / 2f + 45 + 720) % 360) / 90f * faceWidth;
        // left lies between -4 face widths and 0. Eight copies, two turns, therefore cover the
        // view as long as fov is at most 360. With yaw 0 and fov 90, left is 0 and the front face
        // starts at the left edge.
        for (int i = 0; i < 8; i++) {
            Bitmap face = faces[i % 4];
            float x = left + i * faceWidth;
            if (face == null || face.isRecycled() || x > getWidth() || x + faceWidth < 0)
                continue;
            target.set(Math.round(x), 0, Math.round(x + faceWidth), getHeight());
            canvas.drawBitmap(face, null, target, paint);
        }
    }
}
