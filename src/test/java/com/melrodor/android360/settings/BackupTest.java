package com.melrodor.android360.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.features.PrefsStore;
import app.photos.store.OfflinePhotoDbAdapter;

import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;

import androidx.work.impl.WorkManagerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Backup of the local library: the sync writes the library's panoramas to its file in the storage
 * folder, and a restore on an empty store (a new install) reads them back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newWorkManager() throws Exception {
        // WorkManager keeps one instance per process, made for an earlier test's Application.
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void backupWritesTheLibraryAndRestoreReadsItBack() throws Exception {
        File folder = new File(AlriZa360App.getStorageDir(), "360Panoramas");
        File image = new File(folder, "360 panoramas/pano_backup.jpg");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        OfflinePhoto photo = new OfflinePhoto();
        photo.setGuid("guid-backup-1");
        photo.setFilepath(image.getPath());
        photo.setType("panorama");
        final OfflinePhotoDbAdapter store = AlriZa360App.getOfflinePhotoDb(context);
        store.insertPhoto(photo);

        // The library reads the backup when it opens, then writes it after each change.
        sync("read");
        waitFor(() -> !PrefsStore.getInstance(context).getBoolean("update_db", true));
        final File backup = new File(folder, "opdata.txt");
        sync("write");
        waitFor(() -> backup.isFile() && read(backup).contains("guid-backup-1"));

        // A new install: the store is empty and has never read the backup.
        store.deleteAll();
        PrefsStore.getInstance(context).remove("update_db");
        sync("read");
        waitFor(() -> store.findPhoto("guid", "guid-backup-1") != null);
        assertEquals(image.getPath(), store.findPhoto("guid", "guid-backup-1").getFilepath());
    }

    private void sync(String task) {
        Intent intent = new Intent(context, OfflinePhotoSyncService.class)
                .putExtra("task", task)
                .putExtra("type", "offlinephoto");
        OfflinePhotoSyncService.enqueueWork(context, intent);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
