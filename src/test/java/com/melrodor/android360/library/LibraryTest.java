/*
 * Works the local library against the app's own database and files under Robolectric with native
 * graphics. stitchedPanorama writes a JPEG and inserts its OfflinePhoto entry; each test then
 * opens the panoramas screen or the panorama editor, clicks rows, follows the intents they start,
 * answers confirmation dialogs and checks the database and the files. row finds a list row by its
 * title text; idle and idleUntil run the main looper while work on other threads finishes. The
 * DeviceGpu shadow answers the OpenGL ES version check of rajawali's Capabilities, which needs
 * that package instrumented, as the Config names.
 */
package com.melrodor.android360.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


import com.alriza.viewport.ViewerFragment;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.PanoramaEditActivity;
import com.melrodor.android360.explore.Explore;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The local library, from the panoramas screen the app opens with its action: it lists a stitched
 * panorama, opens it in the panorama editor's 360 viewer, and deletes it from the device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "org.rajawali3d.util", shadows = LibraryTest.DeviceGpu.class)
public class LibraryTest extends Explore.OnServer {

    /** The device's GPU: OpenGL ES 2, which Robolectric's EGL (no native part) can't report. */
    @Implements(className = "org.rajawali3d.util.Capabilities")
    public static class DeviceGpu {
        /**
         * Static like the method it stands for; Robolectric calls it in place of
         * Capabilities.getGLESMajorVersion.
         */
        @Implementation
        public static int getGLESMajorVersion() {
            return 2;
        }
    }

    /**
     * Set in setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted so the app's checks for write access to external storage pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // commit writes synchronously, so the flag is set before any screen starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                // This device has restored its library from the backup file already.
                .putBoolean("update_db", false)
                .commit();
    }

    @Test
    public void theLibraryListsOpensAndDeletesAPanorama() throws Exception {
        // The file time gives the panorama its file name, title and guid.
        OfflinePhoto stitched = stitchedPanorama("03-04-2024 09.30.00");

        Intent open = new Intent("com.melrodor.android360.activities.PanoramasActivity");
        // Resolved through the action, so the test opens whatever screen the manifest names for
        // it.
        ResolveInfo screen = app.getPackageManager().resolveActivity(open, 0);
        assertNotNull("the manifest names the panoramas screen", screen);
        // setup() runs the activity through create, start and resume; the intent gets the resolved
        // component.
        Activity library = Robolectric.buildActivity(
                Class.forName(screen.activityInfo.name).asSubclass(Activity.class),
                open.setClassName(app, screen.activityInfo.name)).setup().get();

        // Listed.
        RecyclerView list = (RecyclerView) library.findViewById(R.id.recycler_view);
        // The list fills from the database off the main thread, so the row is waited for.
        idleUntil(() -> row(list, stitched.getTitle()) != null);

        // Opened in the editor.
        row(list, stitched.getTitle()).performClick();
        Intent edit = shadowOf(library).getNextStartedActivity();
        assertEquals(PanoramaEditActivity.class.getName(), edit.getComponent().getClassName());
        // The extra's key is the model's class name; the guid shows the editor got the tapped
        // panorama.
        OfflinePhoto opened = edit.getParcelableExtra("com.melrodor.android360.models.OfflinePhoto");
        assertEquals(stitched.getGuid(), opened.getGuid());
        PanoramaEditActivity editor = Robolectric.buildActivity(PanoramaEditActivity.class, edit).setup().get();
        idle();
        // The editor's fragments are searched for the viewer; the last ViewerFragment found wins.
        ViewerFragment viewer = null;
        for (androidx.fragment.app.Fragment f : editor.getSupportFragmentManager().getFragments())
            if (f instanceof ViewerFragment)
                viewer = (ViewerFragment) f;
        assertNotNull("the 360 viewer shows the panorama", viewer);
        // The viewer's first URI must point at the JPEG on the gallery path.
        assertEquals(Uri.fromFile(new File(stitched.getGalleryFilepath())), viewer.getUris().get(0));
        View loading = viewer.getView().findViewById(R.id.loading);
        // The viewer's loading view hides once the panorama is shown.
        idleUntil(() -> loading.getVisibility() == View.GONE);

        // Deleted, after the confirmation.
        View row = row(list, stitched.getTitle());
        row.findViewById(R.id.delete).performClick();
        idle();
        // The latest dialog is the confirmation the delete button opened; its message must be the
        // delete confirmation string.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(library.getString(R.string.offline_dialog_delete_confirm),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row goes from the list first; the database entry and then the gallery file must go
        // too.
        idleUntil(() -> row(list, stitched.getTitle()) == null);
        assertNull(AlriZa360App.getOfflinePhotoDb(app).findPhoto("filepath", stitched.getFilepath()));
        idleUntil(() -> !new File(stitched.getGalleryFilepath()).exists());
        // With its only panorama deleted, the library shows its empty layout.
        assertEquals(View.VISIBLE, library.findViewById(R.id.no_panoramas_layout).getVisibility());
    }

    @Test
    public void sharingAnImageImportsItIntoTheLibraryWithItsPanoramaMetadata() throws Exception {
        File image = new File(app.getExternalFilesDir(null), "beach.jpg");
        // An 800 by 400 yellow image, written as a JPEG to the app's external files directory.
        Bitmap bitmap = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(240, 200, 60));
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // Another app shares the image; the panorama editor is the app's screen for it.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        // Resolved by the share intent's action and type, so the manifest must route image/jpeg
        // shares to the editor.
        ResolveInfo handler = app.getPackageManager().resolveActivity(share, 0);
        assertNotNull(handler);
        assertEquals(PanoramaEditActivity.class.getName(), handler.activityInfo.name);
        PanoramaEditActivity viewer = Robolectric.buildActivity(PanoramaEditActivity.class,
                share.setClassName(app, handler.activityInfo.name)).setup().get();
        idle();

        // The viewer shows it; sharing it from there imports it into the library first.
        viewer.findViewById(R.id.share).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still finds it.
        idleUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertEquals("com.melrodor.android360.activities.ShareActivity", shadowOf(viewer).getNextStartedActivity().getAction());

        OfflinePhoto imported = null;
        // The imported entry is told from others by its "import" mode; the last such entry wins.
        for (Object photo : AlriZa360App.getOfflinePhotoDb(app).getAllPhotos())
            if ("import".equals(((OfflinePhoto) photo).getMode()))
                imported = (OfflinePhoto) photo;
        assertNotNull("the library holds the imported panorama", imported);
        // The field of view must be 360 within half a degree.
        assertEquals(360, imported.getFov(), 0.5);
        assertTrue(new File(imported.getGalleryFilepath()).exists());
    }

    /**
     * A 1600dp-tall screen, so the RecyclerView, which creates views only for rows that fit, lays
     * out all three rows that row searches.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void selectedPanoramasAreDeletedTogether() throws Exception {
        OfflinePhoto first = stitchedPanorama("05-06-2024 10.00.00");
        OfflinePhoto second = stitchedPanorama("05-06-2024 11.00.00");
        OfflinePhoto kept = stitchedPanorama("05-06-2024 12.00.00");
        // Built by class name with the action intent, so no manifest lookup is needed.
        Activity library = Robolectric.buildActivity(Class.forName("com.melrodor.android360.activities.PanoramasActivity_")
                .asSubclass(Activity.class), new Intent("com.melrodor.android360.activities.PanoramasActivity")).setup().get();
        RecyclerView list = (RecyclerView) library.findViewById(R.id.recycler_view);
        idleUntil(() -> row(list, first.getTitle()) != null && row(list, second.getTitle()) != null);

        // A long press starts selecting; a tap adds the next one.
        row(list, first.getTitle()).performLongClick();
        idle();
        row(list, second.getTitle()).performClick();
        idle();
        // The delete-all action is searched from the window's root, as the selection's actions
        // show outside the list.
        View deleteAll = library.getWindow().getDecorView().findViewById(R.id.panoramas_menu_delete_all);
        assertNotNull("the selection's actions show", deleteAll);
        deleteAll.performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both selected rows must go; kept, never selected, must stay in the database and the
        // list.
        idleUntil(() -> row(list, first.getTitle()) == null && row(list, second.getTitle()) == null);

        assertNull(AlriZa360App.getOfflinePhotoDb(app).findPhoto("filepath", first.getFilepath()));
        assertNull(AlriZa360App.getOfflinePhotoDb(app).findPhoto("filepath", second.getFilepath()));
        assertNotNull(AlriZa360App.getOfflinePhotoDb(app).findPhoto("filepath", kept.getFilepath()));
        assertNotNull(row(list, kept.getTitle()));
        // Once the deletion is done, the selection's delete-all action is gone from the window.
        assertNull("the selection ends", library.getWindow().getDecorView().findViewById(R.id.panoramas_menu_delete_all));
    }

    /** A panorama as the stitcher leaves it: the JPEG and its library entry. */
    private OfflinePhoto stitchedPanorama(String fileTime) throws Exception {
        OfflinePhoto photo = new OfflinePhoto();
        // The file time makes path, title and guid distinct for each call; the capture time stays
        // the same for all.
        photo.setFilepath(PanoramaUtils.getDirectoryName(fileTime) + fileTime + ".jpg");
        photo.setTitle(fileTime);
        photo.setType("panorama");
        photo.setCaptureSource("360");
        photo.setFov(180);
        photo.setGuid("guid-" + fileTime);
        photo.setCapturedAt("2024-04-03 09:30:00");
        // A small blue JPEG is enough for the list and viewer; the parent directories are made
        // first, as they may not exist.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        File file = new File(photo.getGalleryFilepath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Inserted after the file is written, so the library never lists an entry whose file is
        // absent.
        AlriZa360App.getOfflinePhotoDb(app).insertPhoto(photo);
        return photo;
    }

    /** The list row whose title is the text, or null. */
    private static View row(RecyclerView list, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Matches text contained in a view, ignoring case; titles such as "05-06-2024 10.00.00"
        // and "05-06-2024 11.00.00" do not contain each other, so each finds its own row.
        list.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // The parent of the matching text view is taken as the row, which holds the delete button.
        return found.isEmpty() ? null : (View) found.get(0).getParent();
    }

    public static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Work done on other threads posts back to the main looper, so the loop idles it and sleeps 20
     * ms in turn for up to 10,000 ms of wall time.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // A last idle and check, so a condition reached just at the deadline still passes, and one
        // never reached fails with the message.
        idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
