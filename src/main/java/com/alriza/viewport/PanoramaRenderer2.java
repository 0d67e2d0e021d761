package com.alriza.viewport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;

import javax.microedition.khronos.opengles.GL10;

import xi.h_2;
import yd.DrawableIds;
import yd.Logger2;

/**
 * Renders either one equirectangular photo on an inverted sphere or six cube faces, and places
 * home, previous and next buttons that fire when looked at.
 */
public class PanoramaRenderer2 extends ij.a_2 {
    private static final String TAG;

    static {
        TAG = "b";
    }

    private Bitmap photo;
    private Bitmap photoCopy;
    private bj.c_2 prevButton;
    private bj.c_2 nextButton;
    private bj.c_2 homeButton;
    private h_2 photoTexture;
    private bj.d_2 sphere;
    private yi.e_2 orientation = new yi.e_2();

    private int faceSize;
    private Bitmap[] sourceFaces;
    private Bitmap[] cubeFaces;
    private double offsetX;
    private double offsetZ;
    private boolean homePressed;
    private boolean nextPressed;
    private boolean prevPressed;
    private long homeDownTime;
    private long nextDownTime;
    private long prevDownTime;
    private boolean homeTriggered;
    private boolean nextTriggered;
    private boolean prevTriggered;
    private boolean nextShown = false;
    private boolean prevShown = false;
    private boolean homeShown = false;
    private boolean needsRebuild;

    public interface NavigationListener {
        public void onHome();
        public void onPrevious();
        public void onNext();
    }

    /**
     * Single-photo mode: the bitmap is held by reference and copied only when the scene is built.
     */
    public PanoramaRenderer2(Context context, Bitmap photo, int faceSize) {
        super(context);

        this.photo = photo;
        this.faceSize = faceSize;
    }

    /**
     * Cube mode: the array is held by reference and each face is copied when the scene is built.
     */
    public PanoramaRenderer2(Context context, Bitmap[] photos, int faceSize) {
        super(context);

        this.sourceFaces = photos;
        this.faceSize = faceSize;
    }

    private static bj.d_2 createSphere(xi.d_2 texture) {
        si.b_2 pose = new si.b_2();
        pose.r(0);
        try {
            pose.c(texture);
        } catch (xi.d_2.b_2 e) {
            throw new RuntimeException(e);
        }

        // Radius 50 with 64 by 32 segments; the scale of -1 below turns the sphere inside out so
        // the photo is seen from the centre.
        bj.d_2 sphere = new bj.d_2(50.0F, 64, 32);
        sphere.f0(-1.0);
        sphere.H0(pose);
        return sphere;
    }

    /**
     * Rebuilds the photo sphere; any earlier copy, texture and sphere are released first so
     * repeated rebuilds do not pile up in the scene.
     */
    private void loadPhoto() {
        // With no photo the default drawable is used as the texture.
        if (photo == null) {
            photoTexture = new h_2("photo", DrawableIds.defaultPhoto);
        } else {
            if (photoCopy != null) {
                photoCopy.recycle();
            }

            // The texture gets its own copy, so setPhoto can recycle the caller's bitmap without
            // freeing what the GPU texture was built from.
            photoCopy = photo.copy(photo.getConfig(), false);
            if (photoTexture != null) {
                D(photoTexture);
            }

            photoTexture = new h_2("photo", photoCopy);
        }

        if (sphere != null) {
            o().D(sphere);
        }
        sphere = createSphere(photoTexture);
        // Offsets are negated so the sphere moves opposite to the viewer offset, keeping the same
        // sign rule as setOffset.
        sphere.a0(-offsetX, 0.0, -offsetZ);

        pi.d_2 sphereFlipped = new pi.d_2();
        sphereFlipped.h0(sphere);
        // The sphere is wrapped and turned -90 degrees about Y before being added; only the
        // wrapper enters the scene.
        sphereFlipped.b0(zi.a_2.a_3.Y, -90.0);
        Logger2.log(TAG,"sphere:"+sphere.z()+","+sphere.A()+","+sphere.I());

        o().l(sphereFlipped);
        n().Y(zi.a_2.l);
    }

    /**
     * Replaces the cube faces with fresh copies and hands them to the scene, creating the skybox
     * the first time and updating it after that.
     */
    private void loadCubeFaces() throws Exception{
        if (cubeFaces != null) {
            for (Bitmap bitmap : cubeFaces) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        // Always six slots; a source array longer than six would overflow here, and a shorter one
        // leaves trailing slots null.
        cubeFaces = new Bitmap[6];
        for (int i = 0; i < sourceFaces.length; i++) {
            Bitmap face = sourceFaces[i];
            if (face == null) {
                // A missing face becomes a blank RGB_565 square of faceSize so the skybox still
                // receives six bitmaps.
                cubeFaces[i] = Bitmap.createBitmap(faceSize, faceSize, Bitmap.Config.RGB_565);
            } else {
                cubeFaces[i] = face.copy(face.getConfig(), false);
            }
        }

        if (o().v() == null) {
            o().J(cubeFaces);
        } else {
            o().N(cubeFaces);
        }
    }

    @Override
    protected void P() {
        // Runs each frame: reads the current camera orientation so the buttons follow the view.
        orientation.m(N.clone().m());

        double x = orientation.r();
        // Adding 180 degrees to the second angle turns the buttons to face the viewer.
        double y = 180.0 + orientation.s();
        double z = orientation.t();

        // A button fires once it has been looked at for more than 1.5 seconds
        if (homeButton != null && homeShown) {
            boolean intersected = N(homeButton);
            homeButton.a0(x, y, z);

            // Gaze state machine: first hit turns the button red and starts the clock; after more
            // than 1500 ms it fires once; looking away resets it to white and idle.
            if (intersected) {
                if (homePressed) {
                    if (!homeTriggered && System.currentTimeMillis() > (homeDownTime + 1500L)) {
                        homeButton.C0(Color.WHITE);
                        if (b instanceof NavigationListener) {
                            // The triggered flag is set before the callback so the action fires
                            // only once per gaze, even if the callback takes several frames.
                            homeTriggered = true;
                            ((NavigationListener) b).onHome();
                        }
                    }
                } else {
                    homeButton.C0(Color.RED);
                    homePressed = true;
                    homeDownTime = System.currentTimeMillis();
                }
            } else {
                homeButton.C0(Color.WHITE);
                homePressed = false;
                homeTriggered = false;
                homeDownTime = 0L;
            }
        }

        if (prevButton != null && prevShown) {
            boolean intersected = N(prevButton);
            if (intersected) {
                if (prevPressed) {
                    if (!prevTriggered && System.currentTimeMillis() > (prevDownTime + 1500L)) {
                        prevButton.C0(Color.WHITE);
                        if (b instanceof NavigationListener) {
                            prevTriggered = true;
                            ((NavigationListener) b).onPrevious();
                        }
                    }
                } else {
                    prevButton.C0(Color.RED);
                    prevPressed = true;
                    prevDownTime = System.currentTimeMillis();
                }
            } else {
                prevButton.C0(Color.WHITE);
                prevPressed = false;
                prevTriggered = false;
                prevDownTime = 0L;
            }
            prevButton.a0(x, y, z);
        }

        if (nextButton != null && nextShown) {
            boolean intersected = N(nextButton);
            if (intersected) {
                if (nextPressed) {
                    if (!nextTriggered && System.currentTimeMillis() > (nextDownTime + 1500L)) {
                        nextButton.C0(Color.WHITE);
                        if (b instanceof NavigationListener) {
                            nextTriggered = true;
                            ((NavigationListener) b).onNext();
                        }
                    }
                } else {
                    nextButton.C0(Color.RED);
                    nextPressed = true;
                    nextDownTime = System.currentTimeMillis();
                }
            } else {
                nextButton.C0(Color.WHITE);
                nextPressed = false;
                nextTriggered = false;
                nextDownTime = 0L;
            }
            nextButton.a0(x, y, z);
        }

        // Scene rebuild is deferred to this frame callback so setPhoto and setCubeFaces can be
        // called from other threads without touching the scene directly.
        if (needsRebuild) {
            needsRebuild = false;
            v();
        }
    }

    /**
     * Recycles the previously supplied photo; callers must not reuse that bitmap after replacing
     * it.
     */
    public void setPhoto(Bitmap photo) {
        if (this.photo != null) {
            this.photo.recycle();
        }

        this.photo = photo;
        needsRebuild = true;
    }

    /**
     * Recycles every previous source face; the new array must not share bitmaps with the old one.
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
     * Adds or removes the button only on a real change of state, so repeated calls never add it
     * twice.
     */
    public void setHomeVisible(boolean visible) {
        if (homeShown && !visible) {
            o().D(homeButton);
            homeShown = false;
        } else if (!homeShown && visible) {
            o().l(homeButton);
            homeShown = true;
        }
    }

    /**
     * Sets only the flag without touching the scene; the next rebuild adds the button if the flag
     * is true.
     */
    public void setHomeShownState(boolean visible) {
        this.homeShown = visible;
    }

    public void setNextVisible(boolean visible) {
        if (nextShown && !visible) {
            o().D(nextButton);
            nextShown = false;
        } else if (!nextShown && visible) {
            o().l(nextButton);
            nextShown = true;
        }
    }

    public void setNextShownState(boolean visible) {
        this.nextShown = visible;
    }

    public void setOffset(double x, double z) {
        this.offsetX = x;
        this.offsetZ = z;

        // Before the sphere exists the offset is only stored; loadPhoto applies it when the sphere
        // is built.
        if (sphere != null) {
            sphere.a0(-x, 0.0, -z);
        }
    }

    public void setPrevVisible(boolean visible) {
        if (prevShown && !visible) {
            o().D(prevButton);
            prevShown = false;
        } else if (!prevShown && visible) {
            o().l(prevButton);
            prevShown = true;
        }
    }

    @Override
    public void c(GL10 gl, int i, int i2) {
        try {
            super.c(gl, i, i2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void g(SurfaceTexture surfaceTexture) {
        if (photoTexture != null) {
            photoTexture.J(true);
        }
        super.g(surfaceTexture);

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
                // Nulled so a later loadPhoto does not recycle it a second time.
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

    @Override
    protected void v() {
        // Sets the camera value to 100, above the sphere radius of 50, so the sphere is not
        // clipped.
        n().n0(100.0);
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

        si.b_2 homePose = new si.b_2();
        try {
            homePose.c(new h_2("home", DrawableIds.home));
            homePose.t(0.5f);
        } catch (xi.d_2.b_2 e) {
            e.printStackTrace();
        }

        // Removes the old button before replacing it so a rebuild does not leave a stale copy in
        // the scene.
        if (homeButton != null && homeShown) {
            o().D(homeButton);
        }
        homeButton = new bj.c_2(zi.a_2.a_3.Y);
        homeButton.F0(true);
        homeButton.N0(true);
        homeButton.H0(homePose);
        homeButton.Z(180.0);
        // The home button sits centred below the view; previous and next sit 2 units to either
        // side at the same height.
        homeButton.X(0.0, -4.0, -2.0);
        if (homeShown) {
            o().l(homeButton);
        }

        si.b_2 prevPose = new si.b_2();
        try {
            prevPose.c(new h_2("prev", DrawableIds.previous));
            prevPose.t(0.5f);
        } catch (xi.d_2.b_2 e) {
            e.printStackTrace();
        }

        if (prevButton != null && prevShown) {
            o().D(prevButton);
        }
        prevButton = new bj.c_2(zi.a_2.a_3.Y);
        prevButton.F0(true);
        prevButton.N0(true);
        prevButton.H0(prevPose);
        prevButton.X(-2.0, -4.0, -2.0);
        if (prevShown) {
            o().l(prevButton);
        }

        si.b_2 nextPose = new si.b_2();
        try {
            nextPose.c(new h_2("next", DrawableIds.next));
            nextPose.t(0.5f);
        } catch (xi.d_2.b_2 e) {
            e.printStackTrace();
        }

        if (nextButton != null && nextShown) {
            o().D(nextButton);
        }
        nextButton = new bj.c_2(zi.a_2.a_3.Y);
        nextButton.F0(true);
        nextButton.N0(true);
        nextButton.H0(nextPose);
        nextButton.X(2.0, -4.0, -2.0);
        if (nextShown) {
            o().l(nextButton);
        }
    }
}
