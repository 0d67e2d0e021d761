/*
 * Tests of the followers and follow-suggestion screens, run against the test server that
 * Explore.OnServer provides. Each test signs users up and sets follows through the server's API,
 * signs one user in, and builds the screen with Robolectric. It then finds a user's row by
 * searching the window's view tree for a RecyclerView child whose title holds that username. Each
 * tap is checked twice: on the server through the user's num_followers, and on screen through the
 * row's action button label. Rows exist only once the list has loaded and laid them out, so row
 * and action return null until then, and the tests wrap those lookups in Explore.waitFor.
 */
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
import com.melrodor.android360.activities.ExploreFragmentActivity;
import com.melrodor.android360.activities.FollowSuggestionsActivity;
import com.melrodor.android360.explore.Explore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A user's connections screen, opened as the profile's followers button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest extends Explore.OnServer {

    @Test
    public void followersListShowsWhoFollowsAndFollowsBackFromTheList() throws Exception {
        // Ben and carl follow ana and dora follows no one, so the followers list should show
        // exactly ben and carl.
        JsonObject ana = Explore.signUp(server, "ana");
        JsonObject ben = Explore.signUp(server, "ben");
        Explore.act(server, ben, "POST", "users/" + Explore.id(ana) + "/followers");
        Explore.act(server, Explore.signUp(server, "carl"), "POST", "users/" + Explore.id(ana) + "/followers");
        Explore.signUp(server, "dora");
        Explore.signIn(ana);

        // The user_id and activeFragment 0 extras match what the profile's followers button
        // passes; this test expects tab 0 to be the followers list.
        Activity screen = Robolectric.buildActivity(ConnectionsActivity.class,
                new Intent().putExtra("user_id", Explore.id(ana)).putExtra("activeFragment", 0)).setup().get();
        // The list fills asynchronously, so the check waits until both names have appeared
        // anywhere under the pager.
        Explore.waitFor("the followers", () -> {
            List<String> shown = InteractionsTest.texts(screen.findViewById(R.id.pager));
            return shown.contains("ben") && shown.contains("carl");
        });
        // Dora is checked only after ben and carl are shown, so her absence means she was left
        // out, not that the list was still loading.
        assertFalse(InteractionsTest.texts(screen.findViewById(R.id.pager)).contains("dora"));
        // Ana does not follow ben yet, so his row offers Follow.
        assertEquals("Follow", action(screen, "ben").getText().toString());

        action(screen, "ben").performClick();
        // Both the server count and the new label must hold, so this waits until the request has
        // finished and the row has been redrawn.
        Explore.waitFor("the follow", () -> followers(Explore.id(ben)) == 1
                && "Unfollow".contentEquals(action(screen, "ben").getText()));

        // The same button now unfollows, which brings ben's count back from 1 to 0.
        action(screen, "ben").performClick();
        Explore.waitFor("the unfollow", () -> followers(Explore.id(ben)) == 0
                && "Follow".contentEquals(action(screen, "ben").getText()));
    }

    @Test
    public void tappingAFollowerOpensTheirProfile() throws Exception {
        JsonObject ana = Explore.signUp(server, "ana");
        JsonObject ben = Explore.signUp(server, "ben");
        Explore.act(server, ben, "POST", "users/" + Explore.id(ana) + "/followers");
        Explore.signIn(ana);

        Activity screen = Robolectric.buildActivity(ConnectionsActivity.class,
                new Intent().putExtra("user_id", Explore.id(ana)).putExtra("activeFragment", 0)).setup().get();
        // The wait is on the row itself, since the next step clicks it.
        Explore.waitFor("the followers", () -> row(screen, "ben") != null);

        // The user taps ben's row.
        row(screen, "ben").performClick();
        // The shadow records the started activity's intent instead of launching it, so the profile
        // screen's request can be inspected here.
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExploreFragmentActivity.class.getName(), profile.getComponent().getClassName());
        // The default of 0 means a missing type extra fails the assertion instead of matching.
        assertEquals(14, profile.getIntExtra("type", 0));
        // The profile is opened for the tapped follower, not for the signed-in user.
        assertEquals(Explore.id(ben), profile.getLongExtra("user_id", 0));
    }

    @Test
    public void suggestionsListedAndFollowedAll() throws Exception {
        // Ana follows no one, and the test expects ben and carl to be offered as suggestions.
        JsonObject ana = Explore.signUp(server, "ana");
        JsonObject ben = Explore.signUp(server, "ben");
        JsonObject carl = Explore.signUp(server, "carl");
        Explore.signIn(ana);

        Activity screen = Robolectric.buildActivity(FollowSuggestionsActivity.class, new Intent()).setup().get();
        // Both rows must be listed before the tap, so that follow-all acts on both of them.
        Explore.waitFor("the suggestions", () -> action(screen, "ben") != null && action(screen, "carl") != null);
        screen.findViewById(R.id.follow_all).performClick();
        // The screen finishes itself once everyone is followed, so the wait ends only after both
        // server counts reach 1 and the activity is closing.
        Explore.waitFor("everyone followed", () -> followers(Explore.id(ben)) == 1 && followers(Explore.id(carl)) == 1
                && screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Reads the follower count from the server's own record, not from the screen.
     */
    private int followers(long user) {
        return server.user(user).get("num_followers").getAsInt();
    }

    /** The follow / unfollow button of the row showing that user's name. */
    private static TextView action(Activity screen, String username) {
        // Returns null while the row is not laid out, so callers inside waitFor just see the
        // condition as not yet met.
        View row = row(screen, username);
        return row == null ? null : row.findViewById(R.id.stream_item_action);
    }

    /** The list row showing that user's name. */
    private static View row(Activity screen, String username) {
        return find(screen.getWindow().getDecorView(), username);
    }

    /**
     * Searches depth-first from v and returns the first match in traversal order. Only the direct
     * children of a RecyclerView count as rows, so a row that has scrolled out of view, and so is
     * not a child, is not found.
     */
    private static View find(View v, String username) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView title = row.findViewById(R.id.stream_item_title);
                // contentEquals needs the whole title to match, so "ben" does not match a row
                // titled "benny".
                if (title != null && username.contentEquals(title.getText()))
                    return row;
            }
        }
        // A RecyclerView is also a ViewGroup, so its rows are searched too, which finds lists
        // nested inside other lists or pager pages.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), username);
                if (found != null)
                    return found;
            }
        return null;
    }
}
