/*
 * Opens SettingsActivity under Robolectric, taps its preference rows by title through click, and
 * checks the effect where other code reads it. One test declares a camera, a gyroscope and an
 * accelerometer, and checks that switching the gyroscope row off turns CaptureConfig's sensor mode
 * from gyroscope to compass. Two tests install the DeviceWithSdCard shadow, which gives
 * getExternalFilesDirs a second entry. They go from the Storage row to SwitchStorageActivity and
 * press start. A good move must copy the files onto the card, remove the old folder and save the
 * card path. A copy blocked by a file in the way must leave the panorama and the setting as they
 * were and show an error toast.
 */
package com.melrodor.android360.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.features.PrefsStore;

import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.SettingsActivity;
import com.melrodor.android360.activities.SwitchStorageActivity;
import com.melrodor.android360.stitcher.models.CaptureConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The app settings screen: a changed setting reaches the code that reads it, and its storage entry
 * moves the panoramas to the SD card.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void turningTheGyroscopeOffMakesCaptureUseTheCompass() {
        // With a camera and both sensors declared, CaptureConfig starts out in gyroscope mode, as
        // the next assertion checks, so the later compass result comes from the tap.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertEquals(CaptureConfig.MODE_GYROSCOPE, new CaptureConfig(context).getSensor());

        // setup() takes the screen through create, start and resume, so its preference list exists
        // before click looks for the row.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "Use the gyroscope");

        // The default of true is returned only when the key is absent, so reading false shows the
        // tap wrote the value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_sensor_auto_gyroscope", true));
        assertEquals(CaptureConfig.MODE_COMPASS, new CaptureConfig(context).getSensor());
    }

    @Test
    @Config(shadows = DeviceWithSdCard.class)
    public void storageEntryMovesThePanoramasToTheSdCard() throws Exception {
        // Must run before the storage screen opens, since it sets the card folder the shadow
        // returns.
        File card = sdCard();
        // Nested in the same folder layout the test later expects on the card, so the check at the
        // end shows the relative path was kept.
        File pano = new File(Environment.getExternalStorageDirectory(), "360Panoramas/360 panoramas/pano1.jpg");
        pano.getParentFile().mkdirs();
        Files.write(pano.toPath(), new byte[] {1, 2, 3});

        SwitchStorageActivity move = openStorageScreen();
        move.findViewById(R.id.start).performClick();
        // Waits on isFinishing instead of checking at once, so work the start button set off can
        // complete first.
        waitUntilFinished(move);

        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(card, "360Panoramas/360 panoramas/pano1.jpg").toPath()));
        // The source folder being gone shows the panoramas were moved and not only copied.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "360Panoramas").exists());
        assertEquals(card.getPath(), PrefsStore.getInstance(context).getString2("pref_sdcard_path", null));
        // The app's storage folder follows the saved card path.
        assertEquals(card.getPath(), AlriZa360App.getStorageDir().getPath());
    }

    @Test
    @Config(shadows = DeviceWithSdCard.class)
    public void aFailedCopyKeepsThePanoramasWhereTheyAre() throws Exception {
        File card = sdCard();
        // Placed directly in 360Panoramas, the path that the file written on the card below
        // blocks.
        File pano = new File(Environment.getExternalStorageDirectory(), "360Panoramas/pano1.jpg");
        pano.getParentFile().mkdirs();
        Files.write(pano.toPath(), new byte[] {1, 2, 3});
        // The card holds a file where the panorama folder would go, so nothing can be copied there.
        Files.write(new File(card, "360Panoramas").toPath(), new byte[] {0});

        SwitchStorageActivity move = openStorageScreen();
        move.findViewById(R.id.start).performClick();
        waitUntilFinished(move);

        // The blocked copy leaves the original file in place, saves no card path and shows the
        // generic error text.
        assertTrue(pano.isFile());
        assertEquals(null, PrefsStore.getInstance(context).getString2("pref_sdcard_path", null));
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    /** The app's files folder on the SD card: where the panoramas can move. */
    private File sdCard() throws Exception {
        // A fresh temporary folder for each test is put in the static field that the shadow reads,
        // before anything calls getExternalFilesDirs.
        DeviceWithSdCard.card = Files.createTempDirectory("sdcard").toFile();
        File[] dirs = context.getExternalFilesDirs(null);
        // Two entries, the primary folder and the card, as DeviceWithSdCard returns them; index 1
        // is the card.
        assertEquals(2, dirs.length);
        return dirs[1];
    }

    /** A device with an SD card beside its primary storage. */
    @Implements(className = "android.app.ContextImpl")
    public static class DeviceWithSdCard extends ShadowContextImpl {
        /**
         * Static because Robolectric creates shadow instances itself and the test cannot reach
         * them; it carries over between tests, so each test sets it first through sdCard.
         */
        static File card;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The first entry is the ordinary primary files folder; the card follows as a second
            // volume.
            return new File[] {getExternalFilesDir(type), card};
        }
    }

    /**
     * Goes the user's way, settings then the Storage row, and builds the screen that row asked to
     * start.
     */
    private SwitchStorageActivity openStorageScreen() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference storage = click(settings, "Storage");
        // Before any move, the Storage row offers moving to external storage.
        assertEquals(context.getString(R.string.move_to_external_storage), storage.getSummary());
        // Robolectric records activities that are started without launching them, so the test
        // builds the storage screen itself from the recorded intent.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(SwitchStorageActivity.class, next).setup().get();
    }

    private static void waitUntilFinished(Activity activity) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s, idling the main looper each round so posted
        // results get handled.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with this message if the screen had not finished within the limit.
        assertTrue("the move finished", activity.isFinishing());
    }

    /** Taps the settings row with this title, as the user does. */
    static Preference click(Activity activity, String title) {
        // Idling first runs pending main-thread work, so the preference list adapter is filled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Matches by the row's title as shown; rows that are not Preference objects are
            // skipped.
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                // Clicks by position with a null view, which goes through the list's item click
                // listener as a tap would.
                list.performItemClick(null, i, adapter.getItemId(i));
                // Runs what the click posted before the caller checks its effect.
                shadowOf(Looper.getMainLooper()).idle();
                return (Preference) item;
            }
        }
        // No row carried the title, so the caller's screen lacks the setting it expects.
        throw new AssertionError("no settings row " + title);
    }
}
