/*
 * Runs a capture end to end under Robolectric with a shadow back camera and registered sensors,
 * then checks what the capture leaves behind. setUp starts a local ApiServer, points both API
 * preferences at it, skips the first-run prompts, and registers one back camera and four sensor
 * types; tearDown stops the server. The first test brings up the preview surface, feeds
 * orientations through turnTo and preview buffers through the camera shadow, then checks the
 * started intent, the raw-frame row, the frame JPEGs and yaw.txt. The second drives the GL
 * renderer's frame list directly and reads its private list by reflection.
 */
package com.melrodor.android360.library;

import static com.melrodor.android360.library.LibraryTest.idle;
import static com.melrodor.android360.library.LibraryTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import apiserver.ApiServer;

import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.stitcher.activities.CaptureActivity;
import com.melrodor.android360.stitcher.gl.GLES20RealtimeRenderer;
import com.melrodor.android360.stitcher.gl.GLFrameTexture;
import com.melrodor.android360.stitcher.models.RealtimeFrame;
import com.melrodor.android360.utils.PanoramaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Scanner;

/**
 * Capture, as the user does it: the capture screen opens the (shadow) camera, the start button
 * focuses and starts an automatic capture, turning the phone (rotation-vector events) takes frames
 * at the yaw steps, and stopping stores the frames, their yaw steps and a raw-frame record, then
 * hands the capture on to the panoramas screen to stitch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CaptureTest.DeviceCamera.class, CaptureTest.DeviceCameraParameters.class})
public class CaptureTest {

    /** A device camera: focusing succeeds at once; the last opened camera is kept for the test. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Each open() overwrites this, so the test reaches the camera the activity opened without
         * holding a handle to it.
         */
        static Camera opened;

        @Implementation
        protected static Camera open() {
            // Delegates to Robolectric's open so the shadow keeps its own bookkeeping for the
            // returned camera.
            opened = ShadowCamera.open();
            return opened;
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            super.autoFocus(callback);
            // Reporting success at once, with the opened camera, makes focusing complete inside
            // the click, so the start path goes on without waiting for a focus result.
            invokeAutoFocusCallback(true, opened);
        }
    }

    /** A device camera reports its view angles, which the shadow parameters leave out. */
    @Implements(Camera.Parameters.class)
    public static class DeviceCameraParameters extends ShadowCamera.ShadowParameters {
        @Implementation
        protected float getVerticalViewAngle() {
            // Constant, so each run sees the same angles.
            return 45f;
        }

        @Implementation
        protected float getHorizontalViewAngle() {
            return 60f;
        }
    }

    private SensorManager sensorManager;
    private Sensor rotationVector;

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Started before the preferences below, which store its baseUrl().
        server = ApiServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so the activity's permission checks pass without
        // a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // commit() writes synchronously, so these values are in place before the activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("is_privacy_alert_shown", true)
                .putBoolean("hasSeenTutorial", true)
                // The GL realtime strip needs a GL surface, which Robolectric does not give.
                .putBoolean("pref_realtime", false)
                .putString("pref_api_url", server.baseUrl())
                .putString("pref_api_debug_url", server.baseUrl())
                .commit();
        // Camera id 0 facing back with orientation 90 gives Camera.open() a camera to find.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        // Kept in fields so turnTo sends events on the same sensor instance the activity can
        // listen to.
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        rotationVector = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensorManager).addSensor(rotationVector);
        // The other three types are registered as present; only rotation-vector events are ever
        // sent.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    @After
    public void tearDown() {
        // Stops the server this test's setUp started, so each test gets its own.
        server.stop();
    }

    @Test
    public void turningThePhoneTakesFramesAndStoresTheCapture() throws Exception {
        // setup() runs the activity through create, start, resume and becoming visible.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity activity = controller.get();
        // The preview surface can appear after setup, so the test waits until a depth-first search
        // of the content view finds one.
        idleUntil(() -> findSurface(activity.findViewById(android.R.id.content)) != null);

        // The preview surface comes up.
        SurfaceView surface = findSurface(activity.findViewById(android.R.id.content));
        // The shadow's holder lets the test announce surface changes that no real display would
        // send.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Format 0 with width 720 and height 1280 describes a portrait surface.
        holder.emitSurfaceChanged(0, 720, 1280);

        // Phone upright, facing the start direction, until the sensor is ready.
        for (int i = 0; i < 12; i++)
            turnTo(0);

        // The first click starts the capture; the same button stops it again further on.
        activity.findViewById(R.id.capture_start_button).performClick();
        // The camera focuses and the capture starts: the top bar makes room for the capture.
        idleUntil(() -> activity.findViewById(R.id.top_bar).getVisibility() == View.GONE);

        // Turn slowly through 100 degrees, feeding a preview frame at each step.
        byte[] nv21 = new byte[1280 * 720 * 3 / 2];
        // One degree per step: each iteration sends the new heading first and then one NV21 buffer
        // (1280 × 720 × 3 / 2 = 1,382,400 bytes, a full luma plane plus a half-size chroma plane),
        // so every preview frame arrives at the heading just set.
        for (int deg = 1; deg <= 100; deg++) {
            turnTo(deg);
            ((ShadowCamera) Shadow.extract(DeviceCamera.opened)).invokePreviewCallback(nv21);
            idle();
        }
        // Only a lower bound is asserted, since the number of frames depends on the activity's own
        // yaw step.
        assertTrue("frames taken: " + activity.getFrameCount(), activity.getFrameCount() >= 3);
        // Read before stopping, so the files checked below match the frames counted during the
        // capture.
        int frames = activity.getFrameCount();

        // This second click stops the capture.
        activity.findViewById(R.id.capture_start_button).performClick();
        idle();

        // getNextStartedActivity returns the intent the activity started and removes it from the
        // shadow's queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.melrodor.android360.stitcher.action.STITCH", next.getAction());
        RawFrame frame = next.getParcelableExtra("com.melrodor.android360.models.RawFrame");
        assertNotNull(frame);
        assertTrue(next.getLongExtra("capture_end_time", 0) >= next.getLongExtra("capture_start_time", 0));

        // Looking the row up by the file time carried in the intent ties the stored record to this
        // capture.
        RawFrame stored = AlriZa360App.getRawFrameDb(activity).getRawFrameBy("filetime", frame.getFileTime());
        assertNotNull("the raw-frame store holds the capture", stored);
        // Frames are expected as frame0.jpg to frame(n-1).jpg in the directory derived from that
        // file time.
        String dir = PanoramaUtils.getDirectoryName(frame.getFileTime());
        for (int i = 0; i < frames; i++)
            assertTrue("frame" + i, new File(dir, "frame" + i + ".jpg").exists());
        File yaw = new File(dir, "yaw.txt");
        // The test waits for yaw.txt to exist before reading it.
        idleUntil(yaw::exists);
        try (Scanner in = new Scanner(yaw)) {
            int lines = 0;
            while (in.hasNextLine()) {
                // Each line is split on single spaces and its first field read as a yaw value.
                String[] ypr = in.nextLine().trim().split(" ");
                // The first line is exempt; every later line's first value must exceed 0.1, so a
                // line of "0.05 …" after the first fails.
                if (lines > 0)
                    assertTrue("a yaw step per frame", Float.parseFloat(ypr[0]) > 0.1f);
                lines++;
            }
            // One line per frame counted before stopping.
            assertEquals(frames, lines);
        }
    }

    @Test
    public void anUndoBeforeTheNextDrawDropsTheFrameJustTakenFromTheStrip() throws Exception {
        // Built with a null argument and never given a GL surface; onDrawFrame(null) below is
        // called directly.
        GLES20RealtimeRenderer renderer = new GLES20RealtimeRenderer(null);
        Bitmap preview = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The yaw field holds 0 here and 1 in the second frame, so the surviving texture's yaw
        // shows which capture was kept.
        renderer.captureFrame(new RealtimeFrame(4, 4, 60f, preview, 0f, 0f, 0f));
        // This draw moves the first capture into the strip before the second arrives.
        renderer.onDrawFrame(null);
        renderer.captureFrame(new RealtimeFrame(4, 4, 60f, preview, 1f, 0f, 0f));
        // The undo comes before the second capture has been drawn.
        renderer.removeLastFrame();
        renderer.onDrawFrame(null);

        // mFrames is private, so it is read by reflection.
        Field shown = GLES20RealtimeRenderer.class.getDeclaredField("mFrames");
        shown.setAccessible(true);
        List<?> frames = (List<?>) shown.get(renderer);
        // One texture left with yaw 0: the first capture stayed and the undone one never reached
        // the strip.
        assertEquals(1, frames.size());
        assertEquals(0f, ((GLFrameTexture) frames.get(0)).getYaw(), 0f);
    }

    /** The phone held upright, turned by deg degrees about the vertical axis. */
    private void turnTo(float deg) {
        // Builds a unit quaternion for a turn of deg degrees, with a = -deg/2 in radians and c =
        // √0.5 ≈ 0.7071. At deg 0 q is (0.7071, 0, 0, 0.7071); at deg 90 a = -π/4 and q is (0.5,
        // -0.5, -0.5, 0.5). Its length is always 1, since (cos²a + sin²a) · 0.5 · 2 = 1.
        double a = -Math.toRadians(deg) / 2, c = Math.sqrt(0.5);
        float[] q = {(float) (Math.cos(a) * c), (float) (Math.sin(a) * c), (float) (Math.sin(a) * c), (float) (Math.cos(a) * c)};
        // System.nanoTime() gives each event a later timestamp than the one before.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(rotationVector).setValues(q).setTimestamp(System.nanoTime()).build(), rotationVector);
        // Idling runs the listener's queued work before the next event is sent.
        idle();
    }

    // Depth-first in child order; it returns the first SurfaceView found, or null when the subtree
    // holds none.
    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView)
            return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurface(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
