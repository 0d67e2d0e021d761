/*
 * Runs the app's launcher activity under Robolectric against a local ApiServer and checks the
 * launcher's four labels, then checks that "Start" without an account opens the explore screen
 * offline. The @Before method starts a server and writes its url into both API preferences before
 * any screen exists. The test resolves the launcher through the package manager and drives it. The
 * @After method stops the server, so each test gets a server of its own.
 */
package com.melrodor.android360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does (the MAIN/LAUNCHER activity of the manifest), with the
 * stand-in API server as its web API, and checks the launcher screen and its "Start" button.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so the url is only known afterwards, through
        // baseUrl().
        server = ApiServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        // Both the normal and the debug url are set to the server, so the app reaches it whichever
        // preference it reads; commit() writes at once, so the values are in place before the
        // activity is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_url", server.baseUrl())
                .putString("pref_api_debug_url", server.baseUrl())
                .commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherShowsStartScreenAndStartsOfflineWithoutAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Resolving the intent, rather than naming a class, keeps the test on whichever activity
        // the manifest declares for MAIN/LAUNCHER; null means none is declared.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        assertNotNull("the manifest names a launcher", launcher);

        Class<? extends Activity> launcherClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass,
                main.setClassName(context, launcher.activityInfo.name)).setup().get();
        // Idling the main looper runs the work that creation posted, so the labels are final
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Start", text(activity, R.id.start_offline_but));
        assertEquals("Capture", text(activity, R.id.camera_but));
        assertEquals("Try the demo", text(activity, R.id.start_demo_but));
        assertEquals("Capture 360° panoramas", text(activity, R.id.tour_title));

        // No account on the device: "Start" goes on offline, to the explore screen.
        activity.findViewById(R.id.start_offline_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the intent the click started, or null if nothing started; the explore screen is
        // matched by its action, not by a component.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.melrodor.android360.activities.ExploreActivity", next.getAction());
        assertTrue(activity.isFinishing());
        String session = PreferenceManager.getDefaultSharedPreferences(context).getString("session", "");
        // The stored session is passed as the message, so a failure shows the JSON that was kept.
        assertTrue(session, session.contains("\"is_offline\":true"));
    }

    /**
     * The view is cast to TextView; an id missing from the screen ends in a NullPointerException
     * rather than an assertion failure.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
