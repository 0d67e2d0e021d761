/*
 * Tests of the notifications screen and its cache, run against the test server. The first test
 * creates two notifications for ana by having ben vote on and comment on her panorama, opens the
 * screen as ana, and checks the listed texts and the tab label. It then polls the server until
 * every entry on the new-notifications page is read. The second test skips the screen: it takes
 * the server's page, appends an entry whose _class the app's adapter does not know, decodes the
 * page with BaseModelTypeAdapter, and checks what NotificationsFragment.storeNotifications writes
 * to the default shared preferences.
 */
package com.melrodor.android360.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.alriza.api.models.BaseModel;
import com.alriza.api.reponses.notifications.NewNotificationsResponse;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.NotificationsActivity;
import com.melrodor.android360.api.utils.BaseModelTypeAdapter;
import com.melrodor.android360.explore.Explore;
import com.melrodor.android360.fragments.data.NotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications screen, opened as the menu opens it, lists what the server holds for the user
 * and reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends Explore.OnServer {

    @Test
    public void listShowsUnreadNotificationsFromTheServer() throws Exception {
        JsonObject ana = Explore.signUp(server, "ana");
        long env = Explore.upload(server, ana, "Sunset Bay");
        JsonObject ben = Explore.signUp(server, "ben");
        // One vote and one comment give ana two notifications, which is the 2 that the tab label
        // shows.
        Explore.act(server, ben, "POST", "environments/" + env + "/votes");
        JsonObject wow = new JsonObject();
        wow.addProperty("comment", "Wow");
        Explore.send(server, ben, "POST", "environments/" + env + "/comments", wow);
        Explore.signIn(ana);

        Activity screen = Robolectric.buildActivity(NotificationsActivity.class, new Intent()).setup().get();
        Explore.waitFor("the news", () -> {
            List<String> shown = InteractionsTest.texts(screen.findViewById(R.id.recycler_view));
            // Each notification is listed with the actor's name joined to its kind in one text
            // view.
            return shown.contains("ben fav") && shown.contains("ben comment");
        });
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // The first tab's label carries the count of unread items.
        assertEquals("News (2)", tabs.getTabAt(0).getText().toString());

        // Seen on the screen, they are read on the server.
        Explore.waitFor("the news read", () -> {
            try {
                // Any unread entry makes the condition false so that waitFor tries again. An empty
                // page counts as all read.
                for (JsonElement n : Explore.act(server, ana, "GET", "users/" + Explore.id(ana) + "/new-notifications")
                        .getAsJsonArray("notifications"))
                    if (!n.getAsJsonObject().get("is_read").getAsBoolean())
                        return false;
                return true;
            } catch (java.io.IOException e) {
                // The checked IOException from act is rethrown unchecked, so a failed request
                // fails the test with its cause.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aNotificationOfAKindTheAppDoesNotKnowIsStoredWithTheOthers() throws Exception {
        JsonObject ana = Explore.signUp(server, "ana");
        long env = Explore.upload(server, ana, "Sunset Bay");
        JsonObject ben = Explore.signUp(server, "ben");
        Explore.act(server, ben, "POST", "environments/" + env + "/votes");

        // The server's page holds a notification of a kind newer than this app, which reads it as a plain item.
        JsonObject page = Explore.act(server, ana, "GET", "users/" + Explore.id(ana) + "/new-notifications");
        JsonObject badge = new JsonObject();
        // A class name the test expects the adapter not to know, so the adapter must fall back to
        // a plain BaseModel.
        badge.addProperty("_class", "com.alriza.api.models.BadgeNotification");
        badge.addProperty("id", 9000);
        page.getAsJsonArray("notifications").add(badge);
        // The page is wrapped under "response" because NewNotificationsResponse reads it through
        // getResponse.
        JsonObject answer = new JsonObject();
        answer.add("response", page);
        ArrayList<BaseModel> notifications = new GsonBuilder()
                .registerTypeAdapter(BaseModel.class, new BaseModelTypeAdapter()).create()
                .fromJson(answer, NewNotificationsResponse.class).getResponse().getNotifications();
        // Index 0 is ben's vote and index 1 is the appended entry, which decodes as BaseModel
        // itself and not as a subclass.
        assertEquals(BaseModel.class, notifications.get(1).getClass());

        AlriZa360App app = (AlriZa360App) RuntimeEnvironment.getApplication();
        NotificationsFragment.storeNotifications(app, notifications);
        // The cache is a JSON object whose "cache" array holds the stored notifications.
        JsonArray stored = JsonParser.parseString(PreferenceManager.getDefaultSharedPreferences(app)
                .getString("notifications_cache", "")).getAsJsonObject().getAsJsonArray("cache");
        // Both entries are kept, so the unknown kind is stored alongside the known one and not
        // dropped.
        assertEquals(2, stored.size());
        // The vote comes first, stored with its display text.
        assertEquals("ben faved your panorama", stored.get(0).getAsJsonObject().get("contentText").getAsString());
    }
}
