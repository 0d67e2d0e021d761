/*
 * Tests of the push path, which hand intents straight to the app's listener services through
 * Robolectric's service controller. A notification_json extra makes the service post a system
 * notification. The tests resolve its content intent through the package manager the way a tap
 * would, and open the resolved activity. Other cases cover the update notice that replaces
 * messages targeted at a newer version, the unread reminder that reads a stored count, and the
 * push token: it is saved to default shared preferences, and the registration then sends it to the
 * server. setUp signs ana in before each test, and tearDown clears the static cachedEmail that one
 * test sets.
 */
package com.melrodor.android360.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrodor.android360.R;
import com.melrodor.android360.explore.Explore;
import com.melrodor.android360.gcm.MyFirebaseMessagingService;
import com.melrodor.android360.gcm.MyGcmListenerService;

import app.features.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Push messages as the push services hand them to the app's listener services: a message with a
 * notification JSON posts a notification, and tapping it opens the screen its intent names; the
 * token they leave is registered for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends Explore.OnServer {

    /**
     * Id of ana's uploaded panorama, which the notification's uri points at.
     */
    private long env;
    private JsonObject ana;
    /**
     * The Robolectric application context, used for the notification manager, the package manager
     * and preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ana = Explore.signUp(server, "ana");
        env = Explore.upload(server, ana, "Harbour at dawn");
        Explore.signIn(ana);
    }

    @After
    public void tearDown() {
        // cachedEmail is static and survives between tests, so it is cleared after each one,
        // including after the test that sets it.
        AppConfig.cachedEmail = "";
    }

    /**
     * Builds the payload with plain string joins, so a title containing a quote would break the
     * JSON. The content intent carries an action and a uri to the panorama on the test server.
     */
    private String json(String title) {
        return "{\"android\":{\"notification\":{\"autoCancel\":true,\"contentTitle\":\"" + title + "\","
                + "\"contentText\":\"ben commented on your panorama\",\"contentIntent\":{\"getActivity\":true,"
                + "\"intent\":{\"action\":\"com.melrodor.android360.notification.InteractionsActivity\","
                + "\"uri\":\"" + server.baseUrl() + "environments/" + env + "\"}}}}}";
    }

    @Test
    public void gcmMessagePostsNotificationThatOpensItsScreen() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234").putExtra("notification_json", json("New comment"));
        // startCommand with flags 0 and start id 1 delivers the intent as a started service would
        // receive it.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait allows the notification to be posted off the calling thread.
        Explore.waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New comment", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The tap: the content intent's screen is resolved as the system resolves it, and opens.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Resolves by the intent's action through the manifest, so this fails if no activity
        // declares that action.
        ResolveInfo screen = context.getPackageManager().resolveActivity(tap, 0);
        assertNotNull("a screen takes " + tap.getAction(), screen);
        assertEquals("com.melrodor.android360.activities.InteractionsActivity", screen.activityInfo.name);
        // The opened screen loads the panorama from the uri, and shows its title once loaded.
        Activity opened = Robolectric.buildActivity(open(screen), tap).setup().get();
        Explore.waitFor("the panorama of the notification", () -> "Harbour at dawn".contentEquals(
                ((TextView) opened.findViewById(R.id.title)).getText()));
    }

    @Test
    public void fcmMessageForANewerVersionShowsOnlyTheUpdateNotice() {
        // show_update "1" with a target version the test expects to be newer than the app's own.
        startFcm(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("notification_json", json("Newer"))
                .putExtra("app_target_version", "99.0.0").putExtra("show_update", "1"));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Explore.waitFor("the update notice", () -> shadowOf(nm).getAllNotifications().size() == 1);
        // Only the update notice is posted, and the message's own title is not.
        assertEquals("A new version of 360 Panorama is out", shadowOf(nm).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // For this version (or none named) the message itself is shown.
        startFcm(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("notification_json", json("Current"))
                .putExtra("app_target_version", "7.6.0"));
        // The update notice stays posted, so the current-version message brings the total to 2.
        Explore.waitFor("the message", () -> shadowOf(nm).getAllNotifications().size() == 2);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // String.valueOf turns a missing title into "null" instead of throwing, so notifications
        // without a title just do not match.
        assertTrue(all.stream().anyMatch(x -> "Current".equals(String.valueOf(x.extras.getCharSequence(Notification.EXTRA_TITLE)))));
    }

    @Test
    public void unreadReminderTellsTheCountAndOpensTheNotificationsList() {
        // The count the news stream keeps (StreamFragment, NewsFragment) is what the reminder tells.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("unread_notification_count", 3).commit();
        // The reminder service reads the stored count of 3 that the line before wrote
        // synchronously with commit.
        Robolectric.buildService(com.melrodor.android360.services.NotificationIntentService.class,
                new Intent("com.melrodor.android360.services.action.CHECK_NOTIFICATION")).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Explore.waitFor("the reminder", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("You have 3 unread notifications", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The reminder's tap opens the notifications list.
        ResolveInfo screen = context.getPackageManager().resolveActivity(shadowOf(n.contentIntent).getSavedIntent(), 0);
        assertEquals("com.melrodor.android360.activities.NotificationsActivity", screen.activityInfo.name);
    }

    @Test
    public void newTokenIsKeptWhereTheRegistrationReadsIt() {
        startFcm(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-123"));
        // Checked without waiting, because the token is expected to be stored before startCommand
        // returns, while the server request may come later.
        assertEquals("tok-123", android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString("gcm_registration_id", ""));
        // The registration worker sends it to the server for the signed-in user.
        Explore.waitFor("the token on the server", () -> server.log("gcm").size() == 1);
        // server.log records the requests sent to the gcm endpoint in order.
        assertEquals("tok-123", server.log("gcm").get(0).get("gcm_reg_id").getAsString());
    }

    @Test
    public void theMainScreenRegistersTheStoredToken() {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("gcm_registration_id", "tok-456").commit();
        // The registration sends this email along with the token.
        AppConfig.cachedEmail = "ana@example.org"; // as the login leaves it
        // The main screen is reached by its action and package, and open turns the resolved name
        // into a class.
        Intent main = new Intent("com.melrodor.android360.activities.ExploreActivity").setPackage(context.getPackageName());
        Robolectric.buildActivity(open(context.getPackageManager().resolveActivity(main, 0)), main).setup();
        // The sent flag is set only after the registration finishes, so waiting on it also covers
        // the request.
        Explore.waitFor("the registration kept as sent", () -> prefs.getBoolean("sent_token_to_server", false));
        JsonObject sent = server.log("gcm").get(0);
        assertEquals("tok-456", sent.get("gcm_reg_id").getAsString());
        assertEquals("ana@example.org", sent.get("email").getAsString());
        // The registration keeps the id of the signed-in user it sent the token for.
        assertEquals(Explore.id(ana), prefs.getLong("gcm_user_id", 0));
    }

    private void startFcm(Intent intent) {
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Turns a resolved activity name into its class. The cast is unchecked, and a name with no
     * matching class fails the test with AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> open(ResolveInfo info) {
        try {
            return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
