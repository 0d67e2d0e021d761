/*
 * Draws the video inside a mesh chosen by type and lets the viewer look around it. Touch goes to a
 * scale detector and, when no pinch is active, to a gesture detector: scrolls change yaw and
 * pitch, which updateCameraPosition turns into a rotation of the mesh, and pinches change the
 * camera's field of view. When gyro is on, each rendered frame reads the orientation sensor and
 * eases the camera toward it. initScene creates the VideoTexture with the fragment's surface
 * callback and adds the mesh, and onRender updates that texture every frame.
 */
package com.alriza.viewport;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

import materials.CameraPose;
import math.Matrix;
import math.OrientationTracker;
import meshes.DomeMesh;
import meshes.PlaneMesh;
import meshes.SphereMesh;
import objects.Renderable;
import renderer.Renderer;
import sensor.OrientationSensor;
import textures.Texture;
import textures.VideoTexture;
import vector.Scene;
import viewer.GyroPermission;
import viewer.VideoEventListener;

/**
 * Renders a video texture on a plane, a sphere or a dome; the view turns with touch gestures or the device orientation.
 */
public class VideoRenderer extends Renderer {
    /**
     * Notified on each single tap that the gesture detector reports.
     */
    public interface OnTapListener {
        void onTap();
    }

    private OnTapListener tapListener;

    /**
     * One scroll step, in pixels as GestureDetector.onScroll reports it.
     */
    private class ScrollDelta {
        float dx;
        float dy;

        ScrollDelta(float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
        }
    }

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    /**
     * Reused buffer for the x, y and z of the point the mesh orientation is aimed from.
     */
    private double[] cameraPosition = new double[3];

    // Scales scroll distances to the current fov
    private float zoomFactor = 1f;
    // Default fov
    private float fov = 75f;

    private VideoTexture texture;
    private Renderable renderable;

    /**
     * Viewing angles in degrees, changed by scrolls; pitch is clamped to plus or minus 85 when it
     * is applied.
     */
    private float yaw, pitch;

    private OrientationSensor orientationSensor;

    /**
     * Reused on every frame so that reading the sensor allocates nothing.
     */
    private float[] matrixBuffer = new float[16];
    private Matrix rotationMatrix = new Matrix();
    private OrientationTracker sensorOrientation = new OrientationTracker();

    /**
     * Reused by updateCameraPosition to build the mesh orientation, which it inverts in place each
     * time.
     */
    private OrientationTracker cameraPose = new OrientationTracker();
    /**
     * Smoothed camera orientation that follows the sensor by a quarter step per frame.
     */
    private OrientationTracker viewOrientation = new OrientationTracker();

    /**
     * One of the VideoUtils.VIDEO_TYPE constants, fixed at construction.
     */
    private int renderMode;
    private VideoTexture.SurfaceCallback surfaceCallback;
    private boolean gyroEnabled;

    public VideoRenderer(final Context context, View gestureView, VideoTexture.SurfaceCallback surfaceCallback, boolean gyroEnabled, int renderMode) {
        super(context);
        this.surfaceCallback = surfaceCallback;
        this.renderMode = renderMode;

        final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // A scroll changes the angles first, then re-aims the mesh, which also clamps
                // pitch.
                applyScroll(new ScrollDelta(dx, dy));
                updateCameraPosition();
                return true;
            }
        };

        gestureDetector = new GestureDetector(context, gestureListener);

        final ScaleGestureDetector.SimpleOnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                // A pinch counts only when the factor has moved more than 0.01 since the last
                // callback, so near-identical factors are skipped; applyZoom uses only the
                // direction, not the size.
                if (Math.abs(lastScale - scale) > 0.01) {
                    applyZoom(scale);
                }
                // lastScale starts at 0, so the first scale callback always zooms.
                lastScale = scale;
                return super.onScale(detector);
            }
        };

        scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);

        gestureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scale detector sees every event; the gesture detector is skipped during a
                // pinch, so two fingers don't also scroll the view, and returning true keeps all
                // touch events for this view.
                scaleDetector.onTouchEvent(event);
                if (!scaleDetector.isInProgress()) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });

        // Starts the sensor right away when gyro is requested; onRender would also create it
        // lazily.
        setGyroEnabled(gyroEnabled);
    }

    private float lastScale;

    @Override
    protected void initScene() {
        // A pending GL error at scene setup is sent as a GLException to a context that implements
        // VideoEventListener; setup continues either way.
        int error = GLES20.glGetError();
        if (error > 0) {
            Context context = getContext();
            if (context instanceof VideoEventListener) {
                VideoEventListener videoActivityListener = (VideoEventListener) context;
                videoActivityListener.onError(new GLException(error));
            }
        }

        // Set default fov
        getCurrentCamera().setFieldOfView(this.fov);

        // The texture gets the fragment's surface callback, which is how the player receives a
        // Surface to draw into.
        texture = new VideoTexture("video", surfaceCallback);
        renderable = createRenderable(texture, renderMode);
        // The initial yaw is 90 for sphere types, 180 for dome types and 0 for flat video; it
        // reaches the mesh only at the first scroll, since only onScroll calls
        // updateCameraPosition.
        switch (renderMode) {
            case VideoUtils.VIDEO_TYPE_VR360:
            case VideoUtils.VIDEO_TYPE_VR360SBS:
            case VideoUtils.VIDEO_TYPE_VR360TAB:
                yaw = 90;
                break;
            case VideoUtils.VIDEO_TYPE_VR180:
            case VideoUtils.VIDEO_TYPE_VR180SBS:
            case VideoUtils.VIDEO_TYPE_VR180TAB:
                yaw = 180;
                break;
        }
        getCurrentScene().addChild(renderable);

        getCurrentCamera().setLookAt(Scene.ZERO);
    }

    /**
     * Builds the mesh for a type and attaches a CameraPose material that holds the texture: flat
     * video uses a 16 by 9 plane at z -10, the three 180 types a dome of radius 50, and every
     * other value, plain 360 included, a sphere of radius 50.
     */
    public static Renderable createRenderable(Texture texture, int type) {
        Renderable obj = null;
        CameraPose cameraPose = new CameraPose();
        switch (type) {
            case VideoUtils.VIDEO_TYPE_NONE:
                cameraPose.setColorInfluence(0);
                obj = new PlaneMesh(16f, 9f, 300, 200);
                obj.setZ(-10);
                break;
            case VideoUtils.VIDEO_TYPE_VR180:
            case VideoUtils.VIDEO_TYPE_VR180SBS:
            case VideoUtils.VIDEO_TYPE_VR180TAB:
                cameraPose.setColor(0);
                // Side-by-side frames get clamp wrapping, a repeat of 2 across and an offset of
                // half the width; top-and-bottom does the same along the vertical axis.
                if (type == VideoUtils.VIDEO_TYPE_VR180SBS) {
                    cameraPose.addPlugin(new GyroPermission(true));
                    texture.setWrapMode(Texture.WrapMode.CLAMP);
                    texture.setRepeat(2, 1);
                    texture.enableOffset(true);
                    texture.setOffset(0.5f, 0.0f);
                }
                if (type == VideoUtils.VIDEO_TYPE_VR180TAB) {
                    cameraPose.addPlugin(new GyroPermission(false));
                    texture.setWrapMode(Texture.WrapMode.CLAMP);
                    texture.setRepeat(1, 2);
                    texture.enableOffset(true);
                    texture.setOffset(0.0f, 0.5f);
                }

                obj = new DomeMesh(50, 64, 64);
                // The dome is turned 180 degrees about Y and mirrored in X, as the viewer sits
                // inside it.
                obj.rotate(Scene.Axis.Y, 180.0);
                obj.setScaleX(-1.0);
                break;
            default:
                cameraPose.setColor(0);
                if (type == VideoUtils.VIDEO_TYPE_VR360SBS)
                    cameraPose.addPlugin(new GyroPermission(true));
                if (type == VideoUtils.VIDEO_TYPE_VR360TAB)
                    cameraPose.addPlugin(new GyroPermission(false));

                obj = new SphereMesh(50, 64, 64);
                obj.setScaleX(-1);
                obj.rotate(Scene.Axis.Y, 90);
                break;
        }

        try {
            cameraPose.addTexture(texture);
        } catch (Texture.TextureLoadException e) {
            // A texture that cannot be added stops mesh creation with an unchecked exception.
            throw new RuntimeException(e);
        }
        obj.setMaterial(cameraPose);

        return obj;
    }

    private void applyScroll(ScrollDelta delta) {
        // 0.045 degrees per scroll pixel, scaled by zoomFactor so that a narrow view turns more
        // slowly: 100 px at fov 75 turns 4.5 degrees, at fov 30 only 1.8.
        yaw += 0.045f * delta.dx * zoomFactor;
        pitch += -0.045f * delta.dy * zoomFactor;
    }

    /**
     * The pinch size is ignored: each accepted step widens fov by 5 percent when the factor is
     * below 1 and narrows it by 5 percent otherwise, clamped to 30 to 120. From 75, one step in
     * gives 78.75 and zoomFactor 1.05; one step out gives 71.25 and 0.95.
     */
    private void applyZoom(float zoomFactor){
        if (zoomFactor < 1) {
            fov *= 1.05f;
            if (fov > 120) fov = 120;
        } else {
            fov *= 0.95f;
            if (fov < 30) fov = 30;
        }

        // Set new fov
        getCurrentCamera().setFieldOfView(this.fov);
        this.zoomFactor = fov / 75f;
    }

    /**
     * An active sensor is dropped and a new one created; the off step also resets the camera to
     * the default orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (gyroEnabled) {
            setGyroEnabled(false);
            setGyroEnabled(true);
        }
    }

    @Override
    public void onRenderSurfaceSizeChanged(GL10 gl, int width, int height) {
        try {
            // Resize errors are logged so they do not propagate out of this callback.
            super.onRenderSurfaceSizeChanged(gl, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRender(long interval, double delta) {
        // Base rendering runs first, then the texture is updated; an update error is logged and
        // the frame goes on.
        super.onRender(interval, delta);
        try {
            if (texture != null)
                texture.update();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With gyro on, a missing sensor, such as after the surface was destroyed, is recreated on
        // the next frame before the view follows it.
        if (gyroEnabled) {
            if (orientationSensor == null)
                startOrientation();
            updateSensorView();
        }
    }

    @Override
    public void onRenderSurfaceDestroyed(SurfaceTexture previousSurfaceTexture) {
        // Marks the texture for recycling before the base class tears down the surface, then stops
        // the sensor and nulls it, so that onRender can recreate it.
        if (texture != null)
            texture.setShouldRecycle(true);
        super.onRenderSurfaceDestroyed(previousSurfaceTexture);
        stopOrientation();
    }

    public void setFov(float fov) {
        // 0 means unset and falls back to 75 degrees; initScene reads this value, so it must be
        // set before the scene is built to apply at start.
        this.fov = (fov == 0) ? 75f : fov;
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    /**
     * On, it creates the sensor if needed and starts it; off, it stops and drops the sensor and
     * returns the camera to a default orientation, ignoring errors there.
     */
    public void setGyroEnabled(boolean gyroEnabled) {
        if (gyroEnabled) {
            startOrientation();
        } else {
            stopOrientation();
            // Reset to default
            try{
                getCurrentCamera().setOrientation(new OrientationTracker());
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        this.gyroEnabled = gyroEnabled;
    }

    private void updateSensorView() {
        try {
            // The sensor matrix is inverted before it becomes the camera orientation.
            orientationSensor.getRotationMatrix(matrixBuffer, 0);
            rotationMatrix.setAll(matrixBuffer);
            rotationMatrix.invert();

            sensorOrientation.fromMatrix(rotationMatrix);

            // A slerp by 0.25 moves the view a quarter of the remaining angle each frame: a 40
            // degree gap shrinks to 30, then 22.5, which smooths sensor noise.
            viewOrientation.slerp(sensorOrientation, 0.25);

            getCurrentCamera().setOrientation(viewOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the sensor on first use; start is called on every call, even when the sensor already
     * exists.
     */
    private void startOrientation() {
        if (orientationSensor == null) {
            orientationSensor = OrientationSensor.create(getContext());
        }
        orientationSensor.start();
    }

    /**
     * Dropping the reference makes the next start, or the next gyro frame, create a fresh sensor.
     */
    private void stopOrientation() {
        if (orientationSensor != null) {
            orientationSensor.stop();
            orientationSensor = null;
        }
    }

    /**
     * Aims the mesh rather than moving the camera: yaw and pitch become a point on a sphere of
     * radius 100, an orientation looking from that point with Y up is built, and its inverse is
     * applied to the renderable.
     */
    private void updateCameraPosition() {
        try {
            // The clamp is written back into pitch, so scrolling past 85 degrees does not build
            // up, and the look direction never lines up with the Y up vector.
            pitch = Math.max((-85f), Math.min(85f, pitch));
            float theta = (float) Math.toRadians(90 - pitch);
            float phi = (float) Math.toRadians(yaw + 90);

            // Distance of the camera from the origin
            float r = 100;
            // Example: yaw 0 and pitch 0 give theta and phi of 90 degrees and the point (0, 0,
            // 100); pitch 30 gives theta 60, so y is -50 and z about 86.6.
            cameraPosition[0] = (float) (r * Math.sin(theta) * Math.cos(phi));
            cameraPosition[1] = -(float) (r * Math.cos(theta));
            cameraPosition[2] = (float) (r * Math.sin(theta) * Math.sin(phi));
            if (renderable != null) {
                cameraPosition[0] = -cameraPosition[0];
                cameraPose.lookAt(new Scene(cameraPosition), Scene.UNIT_Y);
                cameraPose.inverse();
                renderable.setOrientation(cameraPose);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
