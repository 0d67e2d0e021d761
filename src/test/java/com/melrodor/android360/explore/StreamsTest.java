package com.melrodor.android360.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrodor.android360.R;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The explore streams: the main screen the start opens, and each stream type of the stream
 * screen, with what the stand-in server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        Explore.useServer(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void mainScreenShowsPopularStreamAndLoadsNextPageOnScroll() throws Exception {
        JsonObject ann = Explore.signUp(server, "ann");
        JsonObject bob = Explore.signUp(server, "bob");
        for (int i = 1; i <= 24; i++)
            Explore.upload(server, ann, "Pano " + i);
        long liked = Explore.upload(server, bob, "Most liked");
        Explore.act(server, ann, "POST", "environments/" + liked + "/votes");

        Activity main = Explore.start(new Intent("com.melrodor.android360.activities.ExploreActivity"));
        final RecyclerView grid = main.findViewById(R.id.recycler_view);
        Explore.waitFor("the first page", () -> Explore.count(grid) == 20);
        assertEquals("Most liked", Explore.title(grid, 0));

        // Scrolling to the last item of the page loads the next one.
        Explore.title(grid, 19);
        Explore.waitFor("the second page", () -> Explore.count(grid) >= 25);
        Explore.waitFor("the oldest panorama last", () -> "Pano 1".equals(Explore.title(grid, 24)));
        assertEquals(25, Explore.count(grid));
    }

    @Test
    public void eachStreamTypeShowsItsOwnItems() throws Exception {
        JsonObject ann = Explore.signUp(server, "ann");
        JsonObject bob = Explore.signUp(server, "bob");
        JsonObject cat = Explore.signUp(server, "cat");
        long annPano = Explore.upload(server, ann, "Ann at home");
        Explore.upload(server, bob, "Bob on the bridge", java.awt.Color.GRAY, "&photo_where=Riverside&lat=52.5&lng=13.4");
        long swiped = Explore.upload(server, cat, "Cat swiped");
        Explore.upload(server, cat, "Cat newest");
        Explore.act(server, bob, "POST", "environments/" + swiped + "/tinder");
        Explore.act(server, ann, "POST", "users/" + Explore.id(bob) + "/followers");
        Explore.act(server, bob, "POST", "environments/" + annPano + "/votes");
        Explore.signIn(ann);

        assertEquals("Cat swiped", firstTitle(type(0)));
        assertEquals("Cat newest", firstTitle(type(2)));
        // The following stream starts with its "find people to follow" row.
        assertEquals("Bob on the bridge", title(type(3), 1));
        assertEquals("Riverside", firstTitle(type(5)));
        assertEquals("Cat newest", firstTitle(type(10).putExtra("user_id", Explore.id(cat))));
        String note = firstTitle(type(13));
        assertTrue(note, note.startsWith("bob "));
    }

    private static Intent type(int type) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.melrodor.android360.activities.ExploreFragmentActivity").putExtra("type", type);
    }

    private static String firstTitle(Intent intent) throws Exception {
        return title(intent, 0);
    }

    /** Opens the stream screen and answers the title of an item it shows. */
    private static String title(Intent intent, int position) throws Exception {
        Activity screen = Explore.start(intent);
        final RecyclerView grid = screen.findViewById(R.id.recycler_view);
        Explore.waitFor("items of type " + intent.getIntExtra("type", -1), () -> Explore.count(grid) > position
                && Explore.title(grid, position) != null);
        String title = Explore.title(grid, position);
        screen.finish();
        return title;
    }
}
