package com.melrodor.android360.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.NotificationsActivity;
import com.melrodor.android360.explore.Explore;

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
public class NotificationsTest extends Explore.OnServer {

    @Test
    public void listShowsUnreadNotificationsFromTheServer() throws Exception {
        JsonObject ana = Explore.signUp(server, "ana");
        long env = Explore.upload(server, ana, "Sunset Bay");
        JsonObject ben = Explore.signUp(server, "ben");
        Explore.act(server, ben, "POST", "environments/" + env + "/votes");
        JsonObject wow = new JsonObject();
        wow.addProperty("comment", "Wow");
        Explore.send(server, ben, "POST", "environments/" + env + "/comments", wow);
        Explore.signIn(ana);

        Activity screen = Robolectric.buildActivity(NotificationsActivity.class, new Intent()).setup().get();
        Explore.waitFor("the news", () -> {
            List<String> shown = InteractionsTest.texts(screen.findViewById(R.id.recycler_view));
            return shown.contains("ben fav") && shown.contains("ben comment");
        });
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("News (2)", tabs.getTabAt(0).getText().toString());

        // Seen on the screen, they are read on the server.
        Explore.waitFor("the news read", () -> {
            try {
                for (JsonElement n : Explore.act(server, ana, "GET", "users/" + Explore.id(ana) + "/new-notifications")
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
