/*
 * Stand-in for the renderer base of Rajawali's VR module (org.rajawali3d.vr, not served; the
 * served Rajawali 1.1.970 has only the plain renderer): a Rajawali renderer that Google VR's
 * GvrView (stubs/com/google/vr/sdk/base/GvrView) draws per eye. Without head tracking the head
 * stays at rest: its view matrix is the identity, and an object is looked at when it lies within
 * a few degrees of straight ahead (the view's -Z axis).
 */
package org.rajawali3d.vr.renderer;

import android.content.Context;
import android.view.MotionEvent;

import com.google.vr.sdk.base.GvrView;

import javax.microedition.khronos.egl.EGLConfig;

import org.rajawali3d.Object3D;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.renderer.Renderer;

public abstract class VRRenderer extends Renderer implements GvrView.StereoRenderer {

    private static final double LOOK_ANGLE_DEGREES = 12;

    /** Where the head looks: the rotation from the world into the head's view. */
    protected Matrix4 mHeadViewMatrix = new Matrix4();

    public VRRenderer(Context context) {
        super(context);
    }

    /** Whether the object lies within a few degrees of the head's forward direction. */
    public boolean isLookingAtObject(Object3D target) {
        Vector3 toTarget = target.getWorldPosition().clone();
        toTarget.multiply(mHeadViewMatrix);
        if (toTarget.length() == 0)
            return false;
        toTarget.normalize();
        double angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, -toTarget.z))));
        return angle < LOOK_ANGLE_DEGREES;
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        onRenderSurfaceCreated(config, null, -1, -1);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        onRenderSurfaceSizeChanged(null, width, height);
    }

    @Override
    public void onRendererShutdown() {
        onRenderSurfaceDestroyed(null);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
    }
}
