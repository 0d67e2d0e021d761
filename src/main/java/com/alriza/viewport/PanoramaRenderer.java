/*
 * Shows a panorama from its centre: a single photo as a texture on an inverted sphere, or six cube
 * faces as the scene's skybox. The setters only store an image and mark it changed; applyImages
 * builds or swaps it on the render thread at the next frame. Each frame, yaw comes from touch
 * drags, the rotation-vector sensor or slow auto-rotation. The frame then clamps yaw to an
 * optional range and, in flat view, pitch to a quarter of the field of view, and adds the capture
 * pose before turning the camera.
 */
package com.alriza.viewport;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.primitives.Sphere;
import org.rajawali3d.renderer.Renderer;

/**
 * The viewer's renderer: one equirectangular photo inside a sphere, or six cube faces as a
 * skybox, seen from the centre. Dragging on the surface looks around; with the sensor on, the
 * phone's rotation does; with auto-rotate on, the view pans slowly. A partial panorama keeps the
 * view within its yaw range. The callers decode the images at the size they pass.
 */
public class PanoramaRenderer extends Renderer implements View.OnTouchListener, SensorEventListener {

    /**
     * If deltaTime is in seconds, at 60 frames per second each frame adds about 0.1°, and a full
     * turn takes 60 seconds.
     */
    private static final double AUTO_ROTATE_DEGREES_PER_SECOND = 6;

    private Bitmap photo;
    private Bitmap[] faces;
    private boolean sensorEnabled;
    private boolean autoRotate;
    private boolean flatView;
    /**
     * In degrees: 70 by default, or 60 in landscape after handleConfigChange.
     */
    private float fieldOfView = 70f;
    /**
     * The capture pose, added to the camera each frame on top of the user's pitch; roll comes only
     * from here.
     */
    private double posePitch, poseRoll;
    /**
     * -1 means no range; the clamp applies only when yawFrom >= 0 and yawTo > yawFrom.
     */
    private float yawFrom = -1, yawTo = -1;

    private Sphere sphere;
    private Texture photoTexture;
    /**
     * Set by the setters and by initScene, and cleared by applyImages before it builds the image.
     */
    private boolean photoChanged, facesChanged;

    /**
     * In degrees; touch and sensor callbacks write them and onRender reads them.
     */
    private volatile double yaw, pitch;
    private float lastX, lastY;
    /**
     * Scratch arrays reused by every sensor event.
     */
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];

    public PanoramaRenderer(Context context, View surface, Bitmap photo, int size, boolean sensorEnabled) {
        super(context);
        this.photo = photo;
        // Registers the sensor listener now, if asked and a rotation-vector sensor exists.
        setSensorEnabled(sensorEnabled);
        surface.setOnTouchListener(this);
    }

    public PanoramaRenderer(Context context, View surface, Bitmap[] faces, int size, boolean sensorEnabled) {
        // Chains with a null photo, so only the skybox shows unless a photo is set later.
        this(context, surface, (Bitmap) null, size, sensorEnabled);
        this.faces = faces;
    }

    @Override
    protected void initScene() {
        getCurrentCamera().setFieldOfView(fieldOfView);
        // Images passed to the constructor count as changed, so the first applyImages builds them.
        photoChanged = photo != null;
        facesChanged = faces != null;
        applyImages();
    }

    private void applyImages() {
        try {
            if (photoChanged && photo != null) {
                // Cleared before the work, so an image whose texture throws is not retried on
                // later frames.
                photoChanged = false;
                // This new texture is used only on the first photo; later photos reuse the
                // existing texture.
                Texture texture = new Texture("panorama", photo);
                if (sphere == null) {
                    Material material = new Material();
                    material.setColorInfluence(0);
                    material.addTexture(texture);
                    // Seen from inside: the sphere is mirrored so the photo reads the right way.
                    sphere = new Sphere(50, 64, 32);
                    sphere.setScaleX(-1);
                    sphere.setBackSided(true);
                    sphere.setMaterial(material);
                    getCurrentScene().addChild(sphere);
                } else {
                    // Swaps the bitmap inside the existing texture and re-uploads it, so the
                    // sphere and its material stay as they are.
                    photoTexture.setBitmap(photo);
                    getTextureManager().replaceTexture(photoTexture);
                    texture = photoTexture;
                }
                photoTexture = texture;
            }
            if (facesChanged && faces != null) {
                facesChanged = false;
                // setSkybox can throw a TextureException; like a sphere failure, it is only
                // printed.
                getCurrentScene().setSkybox(faces);
            }
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRender(long elapsedRealtime, double deltaTime) {
        // Runs every frame, so an image set since the last frame shows from this frame on.
        applyImages();
        // The sensor wins over auto-rotation; touch is already ignored while the sensor is on.
        if (autoRotate && !sensorEnabled)
            yaw += AUTO_ROTATE_DEGREES_PER_SECOND * deltaTime;
        // With a range of 30 to 150, a yaw of 170 becomes 150 and a yaw of 10 becomes 30.
        if (yawFrom >= 0 && yawTo > yawFrom)
            yaw = Math.max(yawFrom, Math.min(yawTo, yaw));
        // With a field of view of 70, pitch stays within ±17.5°.
        if (flatView)
            pitch = Math.max(-fieldOfView / 4, Math.min(fieldOfView / 4, pitch));
        // The pose is added only for the camera and not stored in pitch, so the clamps apply to
        // the user's own pitch.
        getCurrentCamera().setRotation(pitch + posePitch, yaw, poseRoll);
        super.onRender(elapsedRealtime, deltaTime);
    }

    /**
     * Only stores the value, which the camera picks up at initScene; until then it sets the drag
     * scale and the flat-view clamp. Zero and negative values are ignored.
     */
    public void setFieldOfView(float fieldOfView) {
        if (fieldOfView > 0)
            this.fieldOfView = fieldOfView;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    /** A panorama that is not a full sphere: the view stays near its horizon. */
    public void setFlatView(boolean flatView) {
        this.flatView = flatView;
    }

    public void setSensorEnabled(boolean enabled) {
        SensorManager sensors = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor rotationVector = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // With no rotation-vector sensor the flag stays false even when enabled is true, so
        // dragging keeps working.
        sensorEnabled = enabled && rotationVector != null;
        // Without a sensor service, nothing is registered or unregistered.
        if (sensors == null)
            return;
        if (sensorEnabled)
            sensors.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_GAME);
        else
            sensors.unregisterListener(this);
    }

    /**
     * Takes effect at the next frame; a null array is marked changed but skipped, so the current
     * skybox stays.
     */
    public void setSourceBitmaps(Bitmap[] faces) {
        this.faces = faces;
        facesChanged = true;
    }

    /**
     * Takes effect at the next frame; a null photo is skipped, so the current texture stays.
     */
    public void setPhotoBitmap(Bitmap photo) {
        this.photo = photo;
        photoChanged = true;
    }

    /** The pose of the capture, in degrees. */
    public void setOffset(double pitch, double roll) {
        this.posePitch = pitch;
        this.poseRoll = roll;
    }

    /** The yaw span of a partial panorama, in degrees; the view starts in its middle. */
    public void setYawRange(float from, float to) {
        yawFrom = from;
        yawTo = to;
        // For example, a range of 0 to 180 starts the view at a yaw of 90.
        yaw = (from + to) / 2;
    }

    public void handleConfigChange(Configuration configuration) {
        // Landscape narrows the view to 60°; any other orientation uses 70°.
        fieldOfView = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 60f : 70f;
        // Before the scene exists, initScene applies the stored value instead.
        if (getSceneInitialized())
            getCurrentCamera().setFieldOfView(fieldOfView);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Drags are ignored while the sensor steers, but the last point is still recorded.
        if (event.getAction() == MotionEvent.ACTION_MOVE && !sensorEnabled) {
            // A drag across the whole view turns by one field of view.
            yaw -= (event.getX() - lastX) * fieldOfView / Math.max(1, view.getWidth());
            // On a 2000-pixel-tall view with a 70° field of view, a 100-pixel drag down raises
            // pitch by 3.5°.
            pitch += (event.getY() - lastY) * fieldOfView / Math.max(1, view.getHeight());
            pitch = Math.max(-90, Math.min(90, pitch));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Turns the rotation vector into a rotation matrix, then into azimuth, pitch and roll in
        // radians.
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // Each event overwrites any dragged or auto-rotated angles; the sensor's roll is not used,
        // and a yaw range still clamps the azimuth in onRender.
        yaw = Math.toDegrees(orientation[0]);
        pitch = Math.toDegrees(orientation[1]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
