package com.melrodor.android360.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.NotificationsActivity;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The notifications screen, opened as the menu opens it, lists what the server holds for the user
 * and reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        Social.useServer(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsUnreadNotificationsFromTheServer() throws Exception {
        JsonObject ana = Social.signUp(server, "ana");
        long env = Social.upload(server, ana, "Sunset Bay");
        JsonObject ben = Social.signUp(server, "ben");
        Social.fave(server, ben, env);
        Social.comment(server, ben, env, "Wow");
        Social.signIn(ana);

        Activity screen = Robolectric.buildActivity(NotificationsActivity.class, new Intent()).setup().get();
        Social.waitFor("the news", () -> {
            List<String> shown = InteractionsTest.texts(screen.findViewById(R.id.recycler_view));
            return shown.contains("ben fav") && shown.contains("ben comment");
        });
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("News (2)", tabs.getTabAt(0).getText().toString());

        // Seen on the screen, they are read on the server.
        Social.waitFor("the news read", () -> {
            try {
                for (JsonElement n : Social.get(server, ana, "users/" + Social.id(ana) + "/new-notifications")
                        .getAsJsonArray("notifications"))
                    if (!n.getAsJsonObject().get("is_read").getAsBoolean())
                        return false;
                return true;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }
}
