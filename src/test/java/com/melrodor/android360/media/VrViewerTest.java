/*
 * Opens one-colour pictures in the app's viewers under Robolectric with native graphics and checks
 * the bitmap each renderer or activity ends up holding. setUp grants storage access, turns off the
 * update_db preference and registers a gyroscope sensor. Two tests reach the viewport's
 * PanoramaVrActivity, one through the editor's button and its explanation dialog and one through
 * an ACTION_SEND share; two drive the older viewer activities and compare the file's bytes before
 * and after. Because each picture is a single flat colour, reading one centre pixel shows that the
 * intended image reached the viewer.
 */
package com.melrodor.android360.media;

import static com.melrodor.android360.library.LibraryTest.idle;
import static com.melrodor.android360.library.LibraryTest.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;


import com.alriza.viewport.PanoramaRenderer2;
import com.alriza.viewport.PanoramaVrActivity;
import com.google.vr.sdk.base.GvrView;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.PanoramaEditActivity;
import com.melrodor.android360.explore.Explore;
import com.melrodor.android360.library.LibraryTest;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.utils.PanoramaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The VR viewer, from the panorama editor of a library panorama: on a phone with a gyroscope the
 * editor's Cardboard button (after its one-time explanation) opens the viewport's VR screen on
 * that panorama, and its stereo renderer gets the panorama's picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "org.rajawali3d.util", shadows = LibraryTest.DeviceGpu.class)
public class VrViewerTest extends Explore.OnServer {

    /**
     * Set in setUp and used by the tests and the picture helper.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // commit() writes synchronously, so the value is in place before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("update_db", false)
                .commit();
        // Cardboard needs the head tracking of a gyroscope.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
    }

    @Test
    public void theEditorsCardboardButtonOpensThePanoramaInVr() throws Exception {
        // The title doubles as the directory key, so the file lands in the directory derived from
        // that same string.
        OfflinePhoto photo = new OfflinePhoto();
        photo.setFilepath(PanoramaUtils.getDirectoryName("07-08-2024 12.00.00") + "07-08-2024 12.00.00.jpg");
        photo.setTitle("07-08-2024 12.00.00");
        photo.setType("panorama");
        photo.setFov(360);
        photo.setGuid("guid-vr");
        // The file is written where getGalleryFilepath() points; that path's Uri is what the VR
        // intent must carry.
        File file = new File(photo.getGalleryFilepath());
        file.getParentFile().mkdirs();
        // 400 × 200 is a 2:1 picture.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the pixel read back from the renderer can be compared exactly
            // with the colour written.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Stored in the offline-photo database before the editor is opened.
        AlriZa360App.getOfflinePhotoDb(app).insertPhoto(photo);

        // The photo travels as an extra keyed by its class name.
        Intent edit = new Intent(app, PanoramaEditActivity.class).putExtra(OfflinePhoto.class.getName(), photo);
        PanoramaEditActivity editor = Robolectric.buildActivity(PanoramaEditActivity.class, edit).setup().get();
        idle();

        // The first tap explains Cardboard; its OK opens the panorama in VR.
        View cardboard = editor.findViewById(R.id.cardboard);
        assertEquals(View.VISIBLE, cardboard.getVisibility());
        cardboard.performClick();
        idle();
        // Scans every fragment of the editor; if several are dialogs, the last one in the list is
        // kept.
        DialogFragment explanation = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment)
                explanation = (DialogFragment) f;
        assertNotNull("Cardboard is explained first", explanation);
        // The dialog's OK button is clicked through its own view.
        explanation.getView().findViewById(R.id.ok).performClick();
        idle();

        // Robolectric records started intents rather than launching them, so the VR activity is
        // built from this intent by hand below.
        Intent vr = shadowOf(editor).getNextStartedActivity();
        assertEquals(PanoramaVrActivity.class.getName(), vr.getComponent().getClassName());
        // The data Uri must be the file written above, showing the viewer is pointed at this
        // panorama.
        assertEquals(Uri.fromFile(file), vr.getData());
        PanoramaVrActivity viewer = Robolectric.buildActivity(PanoramaVrActivity.class, vr).setup().get();

        // The stereo view shows once the panorama is decoded, and its renderer holds it.
        GvrView stereo = viewer.findViewById(R.id.gvr_view);
        assertNotNull("the viewer is in VR", stereo);
        View loading = viewer.findViewById(R.id.loading);
        // Decoding runs asynchronously; the loading view going GONE marks the point to read the
        // renderer.
        idleUntil(() -> loading.getVisibility() == View.GONE);
        PanoramaRenderer2 renderer = (PanoramaRenderer2) stereo.getRenderer();
        // The decoded picture sits in a private field, read by reflection.
        Field shown = PanoramaRenderer2.class.getDeclaredField("photo");
        shown.setAccessible(true);
        Bitmap panorama = (Bitmap) shown.get(renderer);
        assertNotNull("the renderer has the panorama", panorama);
        // Integer division checks the 2:1 shape even if the renderer scaled the picture: 400 / 200
        // = 2.
        assertEquals(2, panorama.getWidth() / panorama.getHeight());
        // The centre pixel must still carry the colour written.
        assertEquals(Color.rgb(200, 40, 40), panorama.getPixel(panorama.getWidth() / 2, panorama.getHeight() / 2));
    }

    @Test
    public void aSharedImageShowsInVr() throws Exception {
        // Another app shares one 2:1 image with the VR viewer, in Cardboard mode.
        File file = new File(app.getCacheDir(), "shared.png");
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 160, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extra_cardboard_mode extra is set to true along with the shared stream Uri.
        Intent send = new Intent(app, PanoramaVrActivity.class).setAction(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                .putExtra("extra_cardboard_mode", true);
        PanoramaVrActivity viewer = Robolectric.buildActivity(PanoramaVrActivity.class, send).setup().get();

        GvrView stereo = viewer.findViewById(R.id.gvr_view);
        View loading = viewer.findViewById(R.id.loading);
        // As above, the loading view going GONE signals that decoding has finished.
        idleUntil(() -> loading.getVisibility() == View.GONE);
        Field shown = PanoramaRenderer2.class.getDeclaredField("photo");
        shown.setAccessible(true);
        // The same private renderer field is read, this time for the shared image.
        Bitmap panorama = (Bitmap) shown.get(stereo.getRenderer());
        assertNotNull("the renderer has the shared image", panorama);
        assertEquals(Color.rgb(40, 160, 40), panorama.getPixel(panorama.getWidth() / 2, panorama.getHeight() / 2));
    }

    @Test
    public void theOlderViewerLeavesTheUsersPictureAsItWas() throws Exception {
        // A JPEG of the user's own, whose exact bytes are recorded before the viewer opens it.
        File file = picture("mine.jpg", 400, 200);
        byte[] before = Files.readAllBytes(file.toPath());
        // The older viewer is opened with ACTION_VIEW on the file Uri.
        android.app.Activity viewer = Robolectric.buildActivity(com.alriza.cardboard.viewer.PanoramaActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        View progress = viewer.findViewById(R.id.progress);
        // The progress view going GONE marks the point after which the file is compared.
        idleUntil(() -> progress.getVisibility() == View.GONE);
        // Byte-for-byte equality shows the viewer neither rewrote nor re-encoded the file.
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void theOlderVrViewerShowsAPanoramaAsLargeAsItsTexture() throws Exception {
        // A full 2:1 panorama at the largest texture size, so it is shown as it was decoded.
        File file = picture("large.jpg", 4096, 2048);
        // Recorded first, so the final check can show the share left the file untouched.
        byte[] before = Files.readAllBytes(file.toPath());
        Intent send = new Intent(app, com.alriza.cardboard.viewer.rajawali.PanoramaVrActivity.class)
                .setAction(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        android.app.Activity viewer = Robolectric.buildActivity(com.alriza.cardboard.viewer.rajawali.PanoramaVrActivity.class, send)
                .setup().get();
        // The field is looked up before waiting, so a missing field fails at once rather than
        // after the wait.
        Field shown = viewer.getClass().getDeclaredField("panoramaBitmap");
        shown.setAccessible(true);
        // Waits until the content view's first child is a VRSurfaceView.
        idleUntil(() -> ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)
                instanceof org.rajawali3d.vr.surface.VRSurfaceView);
        Bitmap panorama = (Bitmap) shown.get(viewer);
        // A recycled bitmap would throw on getPixel, so this is checked first.
        assertFalse("the panorama is shown, not recycled", panorama.isRecycled());
        // (2048, 1024) is the centre of the 4096 × 2048 picture.
        assertEquals(Color.rgb(40, 40, 200), panorama.getPixel(2048, 1024));
        assertArrayEquals("the user's picture is left as it was", before, Files.readAllBytes(file.toPath()));
    }

    /** A picture of the user's, one colour, as a JPEG camera file. */
    private File picture(String name, int width, int height) throws Exception {
        // Written to the app's cache directory with JPEG quality 90; every test calling this gets
        // the same colour.
        File file = new File(app.getCacheDir(), name);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 40, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
