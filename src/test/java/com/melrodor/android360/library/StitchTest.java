/*
 * Tests the stitching path from the stitching screen and from the library screen, against a local
 * API server whose address goes into the app preferences before each test. Each test writes
 * capture frames and a raw-frame record with capturedFrames, opens a screen with stitchIntent, and
 * runs the queued StitchService work through JobRunner. It then idles the main looper in a polling
 * loop until the screen finishes, a view button appears, or the raw-frame records are gone.
 * Finally it checks the library store, the panorama file and the next started activity. The last
 * test clicks the stitch-later purchase instead of stitching.
 */
package com.melrodor.android360.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.PanoramasActivity;
import com.melrodor.android360.activities.PanoramasActivity_;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.stitcher.StitchActivity;
import com.melrodor.android360.stitcher.StitchService;
import com.melrodor.android360.utils.PanoramaUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stitching a capture: the stitching screen queues the capture with the stitch service, shows its
 * progress, and on success the panorama file and its library entry exist, the raw frames are gone
 * from the raw-frame store, and the screen goes on to the panorama editor. "Stitch later" stays a
 * purchase while the billing service answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JobRunner.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchTest {

    // Started fresh in each setUp and stopped in tearDown, so no server state is shared between
    // tests.
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Called first in every setup, before any screen is built, so the JobRunner counts
        // asserted below start from its cleared state.
        JobRunner.clearWork();
        server = ApiServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // Both the release and debug API URL preferences point at the local server, so the app
        // reaches it whichever one it reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_api_url", server.baseUrl())
                .putString("pref_api_debug_url", server.baseUrl())
                // This device has restored its library from the backup file already.
                .putBoolean("update_db", false)
                .commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void stitchingShowsProgressAndAddsThePanoramaToTheLibrary() throws Exception {
        RawFrame frame = capturedFrames("01-02-2024 10.00.00", 4);

        StitchActivity activity = Robolectric.buildActivity(StitchActivity.class, stitchIntent(frame)).setup().get();
        // Opening one stitching screen is expected to queue exactly one StitchService run.
        assertEquals(1, JobRunner.runWork(StitchService.class));

        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressbar_horizontal);
        // A 20000 ms deadline with a 50 ms sleep allows about 400 passes; each pass idles the main
        // looper so progress and finish callbacks posted from the stitch get delivered.
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the stitching screen goes on to the editor", activity.isFinishing());
        // Read after the loop, when the bar holds its last value; any value above zero shows
        // progress was reported.
        assertTrue("progress shown: " + progress.getProgress(), progress.getProgress() > 0);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.melrodor.android360.activities.PanoramaEditActivity", editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("fromStitcher", false));
        // The editor is told the frame count, 4 here, matching the count given to capturedFrames.
        assertEquals(4, editor.getIntExtra("frameCount", 0));

        // Same directory-plus-fileTime-plus-.jpg formula that capturedFrames and the other tests
        // use to find the library entry by its filepath.
        String path = PanoramaUtils.getDirectoryName(frame.getFileTime()) + frame.getFileTime() + ".jpg";
        OfflinePhoto photo = AlriZa360App.getOfflinePhotoDb(app).findPhoto("filepath", path);
        assertNotNull("the library holds the panorama", photo);
        assertEquals("panorama", photo.getType());
        assertTrue("fov " + photo.getFov(), photo.getFov() > 45);
        Bitmap panorama = BitmapFactory.decodeFile(photo.getGalleryFilepath());
        assertNotNull("the panorama file is a picture", panorama);
        // The input frames are 120 by 160 portrait pictures, so a result wider than tall shows
        // they were joined side by side.
        assertTrue(panorama.getWidth() > panorama.getHeight());
        // A successful stitch removes the raw-frame record keyed by the capture's fileTime.
        assertNull("the raw frames are stitched", AlriZa360App.getRawFrameDb(app).getRawFrameBy("filetime", frame.getFileTime()));
    }

    @Test
    public void theLibraryStitchesTheCaptureItIsOpenedWith() throws Exception {
        // Three frames here, so the yaw file gets one 0 0 0 line and two 0.5 0 0 lines.
        RawFrame frame = capturedFrames("01-02-2024 12.00.00", 3);
        // Picasso's provider is registered under the package-prefixed authority before the library
        // screen, which shows thumbnails, is built.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");

        // As the capture screen hands a finished capture on.
        Intent stitch = new Intent(app, PanoramasActivity.class).putExtras(stitchIntent(frame))
                .setAction("com.melrodor.android360.stitcher.action.STITCH").putExtra("fragment", 0);
        // The intent names PanoramasActivity, but the underscore class is the one built; its
        // extras are the stitch extras plus fragment 0.
        Activity library = Robolectric.buildActivity(PanoramasActivity_.class, stitch).setup().get();
        assertEquals(1, JobRunner.runWork(StitchService.class));

        // The capture is listed with its progress until it is stitched; then it can be viewed.
        RecyclerView list = (RecyclerView) library.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 20000;
        View view = null;
        while (view == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<View> found = new ArrayList<>();
            list.findViewsWithText(found, library.getString(R.string.view_panorama), View.FIND_VIEWS_WITH_TEXT);
            // A match that is not VISIBLE counts as not found, so the loop waits until the view
            // button is shown, not merely inflated.
            view = found.isEmpty() || found.get(0).getVisibility() != View.VISIBLE ? null : found.get(0);
            Thread.sleep(50);
        }
        assertNotNull("the stitched capture can be viewed", view);
        view.performClick();
        Intent editor = shadowOf(library).getNextStartedActivity();
        assertEquals("com.melrodor.android360.activities.PanoramaEditActivity", editor.getComponent().getClassName());
        // The editor gets the capture's fileTime as stitch_time, tying it to the stitched capture.
        assertEquals(frame.getFileTime(), editor.getStringExtra("stitch_time"));
        assertNotNull(AlriZa360App.getOfflinePhotoDb(app).findPhoto("filepath",
                PanoramaUtils.getDirectoryName(frame.getFileTime()) + frame.getFileTime() + ".jpg"));
    }

    @Test
    public void twoCapturesStitchedTogetherEachKeepTheirPanorama() throws Exception {
        // The user finishes a second capture while the first is still waiting to be stitched.
        RawFrame first = capturedFrames("01-02-2024 13.00.00", 3);
        // Five minutes later than the first, so the two captures get different fileTimes and
        // separate directories, records and panorama paths.
        RawFrame second = capturedFrames("01-02-2024 13.05.00", 4);
        // As on a device, pictures are already being decoded before the stitches start.
        assertNotNull(BitmapFactory.decodeFile(first.getThumbPath()));
        // Both screens are set up before any work runs, so both jobs are queued together.
        Robolectric.buildActivity(StitchActivity.class, stitchIntent(first)).setup();
        Robolectric.buildActivity(StitchActivity.class, stitchIntent(second)).setup();
        // Two screens, two queued runs.
        assertEquals(2, JobRunner.runWork(StitchService.class));

        // 30000 ms for two stitches, against 20000 ms for one; the loop ends once both raw-frame
        // records are null.
        long end = System.currentTimeMillis() + 30000;
        while ((AlriZa360App.getRawFrameDb(app).getRawFrameBy("filetime", first.getFileTime()) != null
                || AlriZa360App.getRawFrameDb(app).getRawFrameBy("filetime", second.getFileTime()) != null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Each capture must have its own store entry and a decodable panorama file.
        for (RawFrame frame : new RawFrame[]{first, second}) {
            String path = PanoramaUtils.getDirectoryName(frame.getFileTime()) + frame.getFileTime() + ".jpg";
            OfflinePhoto photo = AlriZa360App.getOfflinePhotoDb(app).findPhoto("filepath", path);
            assertNotNull("the library holds " + path, photo);
            assertNotNull("its panorama file is a picture", BitmapFactory.decodeFile(photo.getGalleryFilepath()));
        }
    }

    @Test
    public void stitchLaterStaysLockedWhileUnpaid() throws Exception {
        // Two frames are enough; this test never runs the stitch work.
        RawFrame frame = capturedFrames("01-02-2024 11.00.00", 2);
        StitchActivity activity = Robolectric.buildActivity(StitchActivity.class, stitchIntent(frame)).setup().get();

        TextView skip = (TextView) activity.findViewById(R.id.skipButton);
        // While unpaid, the skip button's text starts with the buy string.
        assertTrue(skip.getText().toString(), skip.getText().toString().startsWith(activity.getString(R.string.buy)));
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The purchase is offered; buying goes to the billing service, which answers unpaid.
        Dialog buy = ShadowDialog.getLatestDialog();
        assertNotNull("the stitch-later purchase is offered", buy);
        // The purchase button lives in the dialog's own view, so it is found there, not on the
        // activity.
        buy.findViewById(R.id.action_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stitch goes on, nothing is skipped and nothing is unlocked.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("stitchLater", false));
        assertTrue(skip.getText().toString().startsWith(activity.getString(R.string.buy)));
    }

    // The capture start time is set 20000 ms before the end time.
    private static Intent stitchIntent(RawFrame frame) {
        return new Intent("com.melrodor.android360.stitcher.action.STITCH")
                .putExtra("com.melrodor.android360.models.RawFrame", frame)
                .putExtra("capture_start_time", System.currentTimeMillis() - 20000)
                .putExtra("capture_end_time", System.currentTimeMillis());
    }

    /** The frames a capture leaves: frameN.jpg, their yaw steps in yaw.txt, a raw-frame record. */
    private RawFrame capturedFrames(String fileTime, int count) throws IOException {
        // The thumb path below joins this directory and frame0.jpg by plain concatenation, and the
        // two-capture test decodes that path, so the directory string must end in a separator.
        String dir = PanoramaUtils.getDirectoryName(fileTime);
        new File(dir).mkdirs();
        StringBuilder yaw = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each frame gets a different flat colour: frame 0 is rgb(0, 200, 90) and frame 3 is
            // rgb(180, 80, 90).
            Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(60 * i, 200 - 40 * i, 90));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "frame" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The first frame gets yaw 0 and each later one a 0.5 step; with count 4 the file
            // holds four lines.
            yaw.append(i == 0 ? "0 0 0\n" : "0.5 0 0\n");
        }
        try (FileWriter out = new FileWriter(new File(dir, "yaw.txt"))) {
            out.write(yaw.toString());
        }
        // The record, keyed by fileTime, with thumbnail on frame 0, fov 120 and mode frames, is
        // what the stitch path later removes.
        RawFrame frame = new RawFrame();
        frame.setFileTime(fileTime);
        frame.setThumbPath(dir + "frame0.jpg");
        frame.setFov(120f);
        frame.setSensorType(2);
        frame.setMode("frames");
        AlriZa360App.getRawFrameDb(app).addRawFrame(frame);
        return frame;
    }
}
