/*
 * Drives the panorama editor the way the stitcher hands it a photo, with the Dropbox sync
 * preferences pointed at a DropboxServer that each test instance starts and @After stops, and
 * checks what that server ends up holding. The test writes a three-byte file into the app's
 * panorama folder, stores a photo entry for it and opens PanoramaEditActivity with that photo and
 * the fromStitcher flag. It then polls until the file is on the server and the per-guid synced
 * flag is set. A second launch with changed bytes on disk must leave the server with its one file
 * and the first bytes.
 */
package com.melrodor.android360.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.features.PrefsStore;
import app.photos.store.OfflinePhotoDbAdapter;

import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.PanoramaEditActivity;
import com.melrodor.android360.library.LibraryTest;
import com.melrodor.android360.models.OfflinePhoto;

import dropboxserver.DropboxServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

/**
 * Dropbox sync of the library: with a Dropbox account linked and the sync upgrade on, a panorama
 * the stitcher hands to the editor goes to Dropbox, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.rajawali3d.util", shadows = LibraryTest.DeviceGpu.class)
public class DropboxTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own context field
     * and its own server from the line below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started while the instance is built, so a server that cannot start fails the test before its
     * body runs.
     */
    private final DropboxServer dropbox = startDropbox();

    @After
    public void stopServer() {
        // Runs after each test, also one that failed, so the server of that instance does not
        // outlive it.
        dropbox.stop();
    }

    /**
     * Wraps any checked exception from start in an unchecked one, so the call can sit in a field
     * initializer.
     */
    private static DropboxServer startDropbox() {
        try {
            return DropboxServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void stitchedPanoramaIsUploadedToDropboxOnce() throws Exception {
        PrefsStore prefs = PrefsStore.getInstance(context);
        // The next three values turn sync on, send the app's Dropbox calls to this test's server,
        // and give the app a token as a linked account would.
        prefs.putBoolean("is_dropbox_sync_enabled", true);
        prefs.putString("pref_dropbox_api_url", dropbox.baseUrl());
        prefs.putString("dropbox_token", "token-of-the-linked-account");
        // The test expects the file to land at the server root under its own name,
        // /pano_dropbox.jpg, whatever folder it sits in here.
        File image = new File(AlriZa360App.getStorageDir(), "360Panoramas/360 panoramas/pano_dropbox.jpg");
        image.getParentFile().mkdirs();
        // Known content lets the assertions compare the uploaded bytes exactly, first {7, 8, 9},
        // later {1}.
        Files.write(image.toPath(), new byte[] {7, 8, 9});
        OfflinePhoto photo = new OfflinePhoto();
        photo.setGuid("guid-dropbox-1");
        photo.setFilepath(image.getPath());
        photo.setType("panorama");
        OfflinePhotoDbAdapter store = AlriZa360App.getDbAdapter(context);
        // The photo gets a store entry before the editor opens with it.
        store.insertPhoto(photo);

        Intent stitched = new Intent(context, PanoramaEditActivity.class)
                .putExtra("com.melrodor.android360.models.OfflinePhoto", photo)
                .putExtra("frameCount", 12)
                .putExtra("fromStitcher", true);
        // Granted before setup, so the editor is created with storage write permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the editor through create, start and resume, which is where the sync is
        // set off.
        Robolectric.buildActivity(PanoramaEditActivity.class, stitched).setup();
        // Until the upload, on the editor's thread, is in and marked as done.
        for (int i = 0; i < 200 && (dropbox.file("/pano_dropbox.jpg") == null
                || !prefs.getBoolean("dropbox_synced_guid-dropbox-1", false)); i++) {
            // At most 200 rounds of 50 ms, about 10 s; the loop ends without failing, and the byte
            // check below then fails if the file never came.
            Thread.sleep(50);
            // Idling the main looper each round runs whatever the editor posted to the main thread
            // in the meantime.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertArrayEquals(new byte[] {7, 8, 9}, dropbox.file("/pano_dropbox.jpg"));

        // A later sync, when the stitcher hands a panorama to the editor again, leaves what is
        // already there: once the editor's sync thread is through, Dropbox holds the old bytes.
        Files.write(image.toPath(), new byte[] {1});
        // A snapshot of the live threads taken before the second launch, so only threads started
        // by that launch are waited on below.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(PanoramaEditActivity.class, stitched).setup();
        // Only new threads whose names start with the JDK's default prefix Thread- are joined,
        // each for up to 10 s; polling would not work here, since success means nothing changes.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (!running.contains(thread) && thread.getName().startsWith("Thread-"))
                thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        // One file means the second launch did not add another upload under a different path.
        assertEquals(1, dropbox.fileCount());
        assertArrayEquals(new byte[] {7, 8, 9}, dropbox.file("/pano_dropbox.jpg"));
    }
}
