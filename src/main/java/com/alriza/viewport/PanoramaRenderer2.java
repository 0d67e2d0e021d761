/*
 * Shows a 360-degree image in a VR scene, either as a single photo textured onto a sphere viewed
 * from its centre or as six bitmaps set as a skybox, with three gaze-activated buttons (home,
 * previous, next). The constructors only store the source. initScene builds the panorama,
 * preferring cube faces over the photo, and recreates the three button planes. Each frame,
 * onRender reads the head orientation, turns the visible buttons with it and calls
 * NavigationListener on the context after a gaze dwell. setPhoto and setCubeFaces only swap the
 * source and raise needsRebuild, so the rebuild happens inside onRender on the render thread;
 * photoLock guards photo between setPhoto and loadPhoto.
 */
package com.alriza.viewport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;

import com.melrodor.android360.R;

import javax.microedition.khronos.opengles.GL10;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Plane;
import org.rajawali3d.primitives.Sphere;
import org.rajawali3d.vr.renderer.VRRenderer;

import com.melrodor.android360.utils.Logger;

public class PanoramaRenderer2 extends VRRenderer {
    private static final String TAG;

    static {
        TAG = "b";
    }

    /**
     * Caller's photo; setPhoto recycles the previous one before replacing it.
     */
    private Bitmap photo;
    /**
     * Bitmap copy that is actually uploaded as the texture, so recycling photo in setPhoto does
     * not pull the pixels out from under the texture.
     */
    private Bitmap photoCopy;
    private Plane prevButton;
    private Plane nextButton;
    private Plane homeButton;
    private Texture photoTexture;
    private Sphere sphere;
    /**
     * Reused every frame by onRender rather than allocated per frame.
     */
    private Quaternion orientation = new Quaternion();

    /**
     * Side length in pixels of the blank placeholder used for a missing cube face.
     */
    private int faceSize;
    /**
     * Caller-supplied cube faces; cubeFaces holds the copies that are handed to the skybox and
     * recycled before the next rebuild.
     */
    private Bitmap[] sourceFaces;
    private Bitmap[] cubeFaces;
    /**
     * Rotation offsets stored by setOffset and re-applied, negated, to every sphere that loadPhoto
     * creates.
     */
    private double offsetX;
    private double offsetZ;
    /**
     * Per-button gaze state: pressed is set when the gaze lands on the button, downTime records
     * when, and triggered marks that the callback already fired for this look, so it fires once
     * until the gaze leaves.
     */
    private boolean homePressed;
    private boolean nextPressed;
    private boolean prevPressed;
    private long homeDownTime;
    private long nextDownTime;
    private long prevDownTime;
    private boolean homeTriggered;
    private boolean nextTriggered;
    private boolean prevTriggered;
    /**
     * Tracks whether each button plane is currently a child of the scene; the set*Visible methods
     * and initScene rely on it to avoid adding a plane twice or removing one that is absent.
     */
    private boolean nextShown = false;
    private boolean prevShown = false;
    private boolean homeShown = false;
    /**
     * Volatile because the setters write it on the caller's thread and onRender reads and clears
     * it on the render thread.
     */
    private volatile boolean needsRebuild;
    /**
     * setSkybox is used until it reports success; after that each rebuild calls updateSkybox with
     * the new faces.
     */
    private boolean skyboxSet;
    /**
     * Parent of the current sphere; loadPhoto removes it from the scene before adding a new one so
     * rebuilds do not stack spheres.
     */
    private Object3D sphereWrapper;
    private final Object photoLock = new Object();

    /**
     * Implemented by the Context passed to the constructor; button activations are delivered only
     * if the context is an instance of it.
     */
    public interface NavigationListener {
        public void onHome();
        public void onPrevious();
        public void onNext();
    }

    public PanoramaRenderer2(Context context, Bitmap photo, int faceSize) {
        super(context);

        this.photo = photo;
        this.faceSize = faceSize;
    }

    public PanoramaRenderer2(Context context, Bitmap[] photos, int faceSize) {
        super(context);

        this.sourceFaces = photos;
        this.faceSize = faceSize;
    }

    /**
     * Radius 50 with 64 by 32 segments; the scale of -1 on X mirrors the sphere so the texture is
     * not reversed when seen from the centre. Texture errors are rethrown unchecked.
     */
    private static Sphere createSphere(ATexture texture) {
        Material pose = new Material();
        pose.setColor(0);
        try {
            pose.addTexture(texture);
        } catch (ATexture.TextureException e) {
            throw new RuntimeException(e);
        }

        Sphere sphere = new Sphere(50.0F, 64, 32);
        sphere.setScaleX(-1.0);
        sphere.setMaterial(pose);
        return sphere;
    }

    /**
     * Takes the copy under photoLock so setPhoto cannot recycle photo halfway through copy(); the
     * old copy and old texture are released first so each rebuild holds only one.
     */
    private void loadPhoto() {
        synchronized (photoLock) {
            if (photo == null) {
                photoTexture = new Texture("photo", R.drawable.vp_default_photo);
            } else {
                if (photoCopy != null) {
                    photoCopy.recycle();
                }

                photoCopy = photo.copy(photo.getConfig(), false);
                if (photoTexture != null) {
                    removeTexture(photoTexture);
                }

                photoTexture = new Texture("photo", photoCopy);
            }
        }

        if (sphereWrapper != null) {
            getCurrentScene().removeChild(sphereWrapper);
        }
        sphere = createSphere(photoTexture);
        // Applies the stored offsets, so a setOffset call made before the sphere exists still
        // takes effect.
        sphere.setRotation(-offsetX, 0.0, -offsetZ);

        Object3D sphereFlipped = new Object3D();
        sphereFlipped.addChild(sphere);
        sphereWrapper = sphereFlipped;
        sphereFlipped.rotate(Vector3.Axis.Y, -90.0);
        Logger.d(TAG,"sphere:"+sphere.getX()+","+sphere.getY()+","+sphere.getZ());

        getCurrentScene().addChild(sphereFlipped);
        // The camera sits inside the sphere and looks at its centre.
        getCurrentCamera().setLookAt(Vector3.ZERO);
    }

    /**
     * Recycles the previous copies, then fills six slots from sourceFaces, substituting a blank
     * faceSize by faceSize RGB_565 bitmap for each null source face. The skybox always receives
     * copies, never the caller's bitmaps.
     */
    private void loadCubeFaces() throws Exception{
        if (cubeFaces != null) {
            for (Bitmap bitmap : cubeFaces) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        cubeFaces = new Bitmap[6];
        for (int i = 0; i < sourceFaces.length; i++) {
            Bitmap face = sourceFaces[i];
            if (face == null) {
                cubeFaces[i] = Bitmap.createBitmap(faceSize, faceSize, Bitmap.Config.RGB_565);
            } else {
                cubeFaces[i] = face.copy(face.getConfig(), false);
            }
        }

        if (!skyboxSet) {
            skyboxSet = getCurrentScene().setSkybox(cubeFaces);
        } else {
            getCurrentScene().updateSkybox(cubeFaces);
        }
    }

    @Override
    protected void onRender(long elapsedRealtime, double deltaTime) {
        super.onRender(elapsedRealtime, deltaTime);
        // Inverting the head view matrix gives the head's orientation in the world. The resulting
        // angles, with 180 degrees added to Y, are copied onto each visible button so the planes
        // turn with the head.
        orientation.fromMatrix(mHeadViewMatrix.clone().inverse());

        double x = orientation.getRotationX();
        double y = 180.0 + orientation.getRotationY();
        double z = orientation.getRotationZ();

        // A button fires once it has been looked at for more than 1.5 seconds
        if (homeButton != null && homeShown) {
            boolean intersected = isLookingAtObject(homeButton);
            homeButton.setRotation(x, y, z);

            // Example: the gaze lands at t=1000 ms, so the button turns red and downTime becomes
            // 1000; the first frame after 2500 ms turns it white and calls onHome once. If the
            // context is not a NavigationListener, triggered stays false and the check repeats
            // every frame.
            if (intersected) {
                if (homePressed) {
                    if (!homeTriggered && System.currentTimeMillis() > (homeDownTime + 1500L)) {
                        homeButton.setColor(Color.WHITE);
                        if (mContext instanceof NavigationListener) {
                            homeTriggered = true;
                            ((NavigationListener) mContext).onHome();
                        }
                    }
                } else {
                    homeButton.setColor(Color.RED);
                    homePressed = true;
                    homeDownTime = System.currentTimeMillis();
                }
            } else {
                // Looking away resets all state, so the next look restarts the full 1.5 second
                // dwell.
                homeButton.setColor(Color.WHITE);
                homePressed = false;
                homeTriggered = false;
                homeDownTime = 0L;
            }
        }

        // Same dwell logic as home, but the button's rotation is applied after the gaze test
        // instead of before it.
        if (prevButton != null && prevShown) {
            boolean intersected = isLookingAtObject(prevButton);
            if (intersected) {
                if (prevPressed) {
                    if (!prevTriggered && System.currentTimeMillis() > (prevDownTime + 1500L)) {
                        prevButton.setColor(Color.WHITE);
                        if (mContext instanceof NavigationListener) {
                            prevTriggered = true;
                            ((NavigationListener) mContext).onPrevious();
                        }
                    }
                } else {
                    prevButton.setColor(Color.RED);
                    prevPressed = true;
                    prevDownTime = System.currentTimeMillis();
                }
            } else {
                prevButton.setColor(Color.WHITE);
                prevPressed = false;
                prevTriggered = false;
                prevDownTime = 0L;
            }
            prevButton.setRotation(x, y, z);
        }

        if (nextButton != null && nextShown) {
            boolean intersected = isLookingAtObject(nextButton);
            if (intersected) {
                if (nextPressed) {
                    if (!nextTriggered && System.currentTimeMillis() > (nextDownTime + 1500L)) {
                        nextButton.setColor(Color.WHITE);
                        if (mContext instanceof NavigationListener) {
                            nextTriggered = true;
                            ((NavigationListener) mContext).onNext();
                        }
                    }
                } else {
                    nextButton.setColor(Color.RED);
                    nextPressed = true;
                    nextDownTime = System.currentTimeMillis();
                }
            } else {
                nextButton.setColor(Color.WHITE);
                nextPressed = false;
                nextTriggered = false;
                nextDownTime = 0L;
            }
            nextButton.setRotation(x, y, z);
        }

        // The rebuild runs here so scene changes requested from other threads are made on the
        // render thread.
        if (needsRebuild) {
            needsRebuild = false;
            initScene();
        }
    }

    /**
     * Takes ownership of the new bitmap and recycles the previous one; the scene is rebuilt on the
     * next frame.
     */
    public void setPhoto(Bitmap photo) {
        synchronized (photoLock) {
            if (this.photo != null) {
                this.photo.recycle();
            }

            this.photo = photo;
        }
        needsRebuild = true;
    }

    /**
     * Recycles every previous source face, so callers must not keep using the bitmaps they handed
     * in earlier. The swap is not guarded by photoLock.
     */
    public void setCubeFaces(Bitmap[] photos) {

        if (sourceFaces != null) {
            for (int i = 0; i < sourceFaces.length; i++) {
                Bitmap bitmap = sourceFaces[i];
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        sourceFaces = photos;
        needsRebuild = true;
    }

    /**
     * Does nothing when the requested state already holds. It expects initScene to have created
     * homeButton.
     */
    public void setHomeVisible(boolean visible) {
        if (homeShown && !visible) {
            getCurrentScene().removeChild(homeButton);
            homeShown = false;
        } else if (!homeShown && visible) {
            getCurrentScene().addChild(homeButton);
            homeShown = true;
        }
    }

    /**
     * Only records the flag without touching the scene; set before initScene, it makes initScene
     * add the button.
     */
    public void setHomeShownState(boolean visible) {
        this.homeShown = visible;
    }

    public void setNextVisible(boolean visible) {
        if (nextShown && !visible) {
            getCurrentScene().removeChild(nextButton);
            nextShown = false;
        } else if (!nextShown && visible) {
            getCurrentScene().addChild(nextButton);
            nextShown = true;
        }
    }

    public void setNextShownState(boolean visible) {
        this.nextShown = visible;
    }

    /**
     * Updates the live sphere immediately when one exists; otherwise the values wait for
     * loadPhoto.
     */
    public void setOffset(double x, double z) {
        this.offsetX = x;
        this.offsetZ = z;

        if (sphere != null) {
            sphere.setRotation(-x, 0.0, -z);
        }
    }

    public void setPrevVisible(boolean visible) {
        if (prevShown && !visible) {
            getCurrentScene().removeChild(prevButton);
            prevShown = false;
        } else if (!prevShown && visible) {
            getCurrentScene().addChild(prevButton);
            prevShown = true;
        }
    }

    /**
     * Exceptions from the superclass are printed and swallowed so that a resize cannot end the
     * render thread.
     */
    @Override
    public void onRenderSurfaceSizeChanged(GL10 gl, int i, int i2) {
        try {
            super.onRenderSurfaceSizeChanged(gl, i, i2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the photo texture so that its bitmap is recycled with it, then lets the superclass
     * tear down the surface before recycling the cube face copies and the photo copy.
     */
    @Override
    public void onRenderSurfaceDestroyed(SurfaceTexture surfaceTexture) {
        if (photoTexture != null) {
            photoTexture.shouldRecycle(true);
        }
        super.onRenderSurfaceDestroyed(surfaceTexture);

        try {
            if (cubeFaces != null) {
                for (Bitmap bitmap : cubeFaces) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }

            if (photoCopy != null) {
                photoCopy.recycle();
                photoCopy = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        try {
            super.onSurfaceChanged(width, height);
        } catch (Exception e ) {
            e.getStackTrace();
        }
    }

    /**
     * The far plane of 100 keeps the radius-50 sphere inside the view volume. Cube faces take
     * precedence over the photo when both are set. Each button is removed only if it is currently
     * shown, recreated, and re-added only if it should be shown, so visibility survives rebuilds.
     */
    @Override
    protected void initScene() {
        getCurrentCamera().setFarPlane(100.0);
        if (sourceFaces != null) {
            try {
                loadCubeFaces();
            } catch (Exception e ) {
                e.printStackTrace();
            }
        } else if (photo != null) {
            try {
                loadPhoto();
            } catch (Exception e ) {
                e.printStackTrace();
            }
        }

        Material homePose = new Material();
        try {
            homePose.addTexture(new Texture("home", R.drawable.vp_home));
            // A colour influence of 0.5 mixes the plane colour with the texture, which is how the
            // red and white gaze tint set in onRender becomes visible.
            homePose.setColorInfluence(0.5f);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }

        if (homeButton != null && homeShown) {
            getCurrentScene().removeChild(homeButton);
        }
        homeButton = new Plane(Vector3.Axis.Y);
        homeButton.setDoubleSided(true);
        homeButton.setTransparent(true);
        homeButton.setMaterial(homePose);
        // Once the button is shown, onRender overwrites this rotation every frame.
        homeButton.setRotY(180.0);
        // All three buttons sit 4 units below and 2 units in front of the origin, with previous at
        // x=-2, home at x=0 and next at x=2.
        homeButton.setPosition(0.0, -4.0, -2.0);
        if (homeShown) {
            getCurrentScene().addChild(homeButton);
        }

        Material prevPose = new Material();
        try {
            prevPose.addTexture(new Texture("prev", R.drawable.vp_previous));
            prevPose.setColorInfluence(0.5f);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }

        if (prevButton != null && prevShown) {
            getCurrentScene().removeChild(prevButton);
        }
        prevButton = new Plane(Vector3.Axis.Y);
        prevButton.setDoubleSided(true);
        prevButton.setTransparent(true);
        prevButton.setMaterial(prevPose);
        prevButton.setPosition(-2.0, -4.0, -2.0);
        if (prevShown) {
            getCurrentScene().addChild(prevButton);
        }

        Material nextPose = new Material();
        try {
            nextPose.addTexture(new Texture("next", R.drawable.vp_next));
            nextPose.setColorInfluence(0.5f);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }

        if (nextButton != null && nextShown) {
            getCurrentScene().removeChild(nextButton);
        }
        nextButton = new Plane(Vector3.Axis.Y);
        nextButton.setDoubleSided(true);
        nextButton.setTransparent(true);
        nextButton.setMaterial(nextPose);
        nextButton.setPosition(2.0, -4.0, -2.0);
        if (nextShown) {
            getCurrentScene().addChild(nextButton);
        }
    }
}
