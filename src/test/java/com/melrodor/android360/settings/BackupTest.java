package com.melrodor.android360.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.features.PrefsStore;
import app.photos.store.OfflinePhotoDbAdapter;

import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.explore.Explore;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.utils.PanoramaUtils;

import androidx.work.impl.WorkManagerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Backup of the local library: the library screen writes its panoramas to the backup file after a
 * change, and on a new install (an empty store) opening it reads them back from that file.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest extends Explore.OnServer {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // WorkManager keeps one instance per process, made for an earlier test's Application.
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        // setAccessible is needed because the field is private; without the reset below, a
        // WorkManager instance built for another test's Application would be reused here.
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManagerImpl.setDelegate(null);
        // The backup file is written under the storage dir, so external-storage write access is
        // granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void backupWritesTheLibraryAndRestoreReadsItBack() throws Exception {
        // The two panoramas are an hour apart, so their titles and guids differ and neither title
        // contains the other; row() matches any view whose text contains the title.
        OfflinePhoto kept = panorama("07-08-2024 10.00.00");
        OfflinePhoto deleted = panorama("07-08-2024 11.00.00");
        OfflinePhotoDbAdapter store = AlriZa360App.getOfflinePhotoDb(context);

        // The library reads the backup when it opens, then writes it after a delete.
        ActivityController<? extends Activity> library = openLibrary();
        RecyclerView list = (RecyclerView) library.get().findViewById(R.id.recycler_view);
        // Both rows must be shown before the delete, so the click lands on a loaded row.
        waitFor(() -> row(list, kept.getTitle()) != null && row(list, deleted.getTitle()) != null);
        row(list, deleted.getTitle()).findViewById(R.id.delete).performClick();
        // Runs the main looper so the confirm dialog exists before its positive button is read.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File backup = new File(AlriZa360App.getStorageDir(), "360Panoramas/opdata.txt");
        // The deleted guid must be absent as well, so a backup written before the delete does not
        // pass this check.
        waitFor(() -> backup.isFile() && read(backup).contains(kept.getGuid()) && !read(backup).contains(deleted.getGuid()));
        // The first screen is destroyed so the second open is a fresh activity that reads the
        // store again.
        library.pause().stop().destroy();

        // A new install: the store is empty and has never read the backup.
        store.deleteAll();
        PrefsStore.getInstance(context).remove("update_db");
        RecyclerView restored = (RecyclerView) openLibrary().get().findViewById(R.id.recycler_view);
        waitFor(() -> row(restored, kept.getTitle()) != null);
        // The restored store can only hold the kept panorama if it came from the backup, since
        // deleteAll emptied it.
        assertNotNull(store.findPhoto("guid", kept.getGuid()));
        assertNull(store.findPhoto("guid", deleted.getGuid()));
        assertNull(row(restored, deleted.getTitle()));
    }

    /** The library screen, opened with the app's action for it. */
    private ActivityController<? extends Activity> openLibrary() throws Exception {
        // The screen class is resolved from the manifest entry for this action; an action with no
        // entry gives a null ResolveInfo, and the next line then fails.
        Intent open = new Intent("com.melrodor.android360.activities.PanoramasActivity");
        ResolveInfo screen = context.getPackageManager().resolveActivity(open, 0);
        return Robolectric.buildActivity(Class.forName(screen.activityInfo.name).asSubclass(Activity.class),
                open.setClassName(context, screen.activityInfo.name)).setup();
    }

    /** A stitched panorama: its image file and its entry in the library's store. */
    private OfflinePhoto panorama(String fileTime) throws Exception {
        OfflinePhoto photo = new OfflinePhoto();
        // For example, fileTime "07-08-2024 10.00.00" gives the directory name followed by
        // "07-08-2024 10.00.00.jpg".
        photo.setFilepath(PanoramaUtils.getDirectoryName(fileTime) + fileTime + ".jpg");
        photo.setTitle(fileTime);
        photo.setType("panorama");
        photo.setGuid("guid-" + fileTime);
        // The image must exist on disk; the test never reads its three bytes.
        Files.write(new File(photo.getGalleryFilepath()).toPath(), new byte[] {1, 2, 3});
        AlriZa360App.getOfflinePhotoDb(context).insertPhoto(photo);
        return photo;
    }

    private static View row(RecyclerView list, String title) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // The row is the parent of the first view showing the title; null when no view shows it.
        return found.isEmpty() ? null : (View) found.get(0).getParent();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls the condition, letting the main looper's clock run (the list reloads 2 s after a read). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the looper clock 100 ms, so 200 rounds cover 20 s of app time (past
        // the 2 s reload) and about 4 s of real time.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Re-checks after the last round, so a timeout fails here rather than passing silently.
        assertTrue(condition.call());
    }
}
