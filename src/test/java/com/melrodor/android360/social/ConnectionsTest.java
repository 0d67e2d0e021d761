package com.melrodor.android360.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.ConnectionsActivity;
import com.melrodor.android360.activities.FollowSuggestionsActivity;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A user's connections screen, opened as the profile's followers button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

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
    public void followersListShowsWhoFollowsAndFollowsBackFromTheList() throws Exception {
        JsonObject ana = Social.signUp(server, "ana");
        JsonObject ben = Social.signUp(server, "ben");
        Social.follow(server, ben, Social.id(ana));
        Social.follow(server, Social.signUp(server, "carl"), Social.id(ana));
        Social.signUp(server, "dora");
        Social.signIn(ana);

        Activity screen = Robolectric.buildActivity(ConnectionsActivity.class,
                new Intent().putExtra("user_id", Social.id(ana)).putExtra("activeFragment", 0)).setup().get();
        Social.waitFor("the followers", () -> {
            List<String> shown = InteractionsTest.texts(screen.findViewById(R.id.pager));
            return shown.contains("ben") && shown.contains("carl");
        });
        assertFalse(InteractionsTest.texts(screen.findViewById(R.id.pager)).contains("dora"));
        assertEquals("Follow", action(screen, "ben").getText().toString());

        action(screen, "ben").performClick();
        Social.waitFor("the follow", () -> followers(Social.id(ben)) == 1
                && "Unfollow".contentEquals(action(screen, "ben").getText()));

        action(screen, "ben").performClick();
        Social.waitFor("the unfollow", () -> followers(Social.id(ben)) == 0
                && "Follow".contentEquals(action(screen, "ben").getText()));
    }

    @Test
    public void suggestionsListedAndFollowedAll() throws Exception {
        JsonObject ana = Social.signUp(server, "ana");
        JsonObject ben = Social.signUp(server, "ben");
        JsonObject carl = Social.signUp(server, "carl");
        Social.signIn(ana);

        Activity screen = Robolectric.buildActivity(FollowSuggestionsActivity.class, new Intent()).setup().get();
        Social.waitFor("the suggestions", () -> action(screen, "ben") != null && action(screen, "carl") != null);
        screen.findViewById(R.id.follow_all).performClick();
        Social.waitFor("everyone followed", () -> followers(Social.id(ben)) == 1 && followers(Social.id(carl)) == 1
                && screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    private int followers(long user) {
        return server.user(user).get("num_followers").getAsInt();
    }

    /** The follow / unfollow button of the row showing that user's name. */
    private static TextView action(Activity screen, String username) {
        return find(screen.getWindow().getDecorView(), username);
    }

    private static TextView find(View v, String username) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView title = row.findViewById(R.id.stream_item_title);
                if (title != null && username.contentEquals(title.getText()))
                    return row.findViewById(R.id.stream_item_action);
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), username);
                if (found != null)
                    return found;
            }
        return null;
    }
}
