/*
 * Drives the recent explore stream in Robolectric against the shared test server (`server`,
 * inherited from Explore.OnServer). In both tests ana uploads a panorama, ben signs in, and the
 * test acts on that panorama's row in the stream's RecyclerView. The first test checks that the
 * fave label shows the count from the server's answer and that a second click unfaves. The second
 * test follows a tap on the comment count into InteractionsActivity, posts a comment there and
 * reads it back from the server.
 */
package com.melrodor.android360.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.InteractionsActivity;
import com.melrodor.android360.explore.Explore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fave button and the comment count of a panorama in an explore stream (ExploreFragment's fave
 * and comments actions).
 */
@RunWith(RobolectricTestRunner.class)
public class StreamFaveTest extends Explore.OnServer {

    @Test
    public void faveAndUnfaveFromTheRecentStream() throws Exception {
        JsonObject ana = Explore.signUp(server, "ana");
        long env = Explore.upload(server, ana, "Sunset Bay");
        Explore.signIn(Explore.signUp(server, "ben"));
        RecyclerView grid = openRecent().findViewById(R.id.recycler_view);
        Explore.waitFor("the panorama", () -> fave(grid) != null);
        assertEquals("0", fave(grid).getText().toString());

        // Ana's vote goes straight to the server, so the app's own count is still 0; after ben's
        // click the label reads 2 only if it shows the count the server answers, not its local 0 +
        // 1.
        Explore.act(server, ana, "POST", "environments/" + env + "/votes"); // meanwhile on another device: only the server's answer to ben tells 2
        fave(grid).performClick();
        Explore.waitFor("the fave's answer", () -> likes(env) == 2 && "2".contentEquals(fave(grid).getText()));

        fave(grid).performClick();
        // The second click by ben removes only his vote, so ana's vote keeps the count at 1.
        Explore.waitFor("the unfave", () -> likes(env) == 1 && "1".contentEquals(fave(grid).getText()));
    }

    @Test
    public void commentFromTheRecentStreamsCommentCount() throws Exception {
        long env = Explore.upload(server, Explore.signUp(server, "ana"), "Sunset Bay");
        Explore.signIn(Explore.signUp(server, "ben"));
        Activity screen = openRecent();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        Explore.waitFor("the panorama", () -> inRow(grid, R.id.stream_item_comments_text) != null);
        assertEquals("0", inRow(grid, R.id.stream_item_comments_text).getText().toString());

        inRow(grid, R.id.stream_item_comments_text).performClick();
        // Robolectric does not launch started activities; it records the Intent, and the next line
        // checks that Intent's target.
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(InteractionsActivity.class.getName(), comments.getComponent().getClassName());
        // The recorded Intent is replayed into a built InteractionsActivity, so the screen gets
        // the extras the stream put on it.
        Activity interactions = Robolectric.buildActivity(InteractionsActivity.class, comments).setup().get();
        ((EditText) interactions.findViewById(R.id.new_comment_text)).setText("Lovely light");
        interactions.findViewById(R.id.new_comment_submit).performClick();
        // The result is checked on the server rather than in the UI.
        Explore.waitFor("the comment on the server", () -> server.comments(env).size() == 1);
        assertEquals("Lovely light", server.comments(env).get(0).get("comment").getAsString());
    }

    /** The recent stream, as the app opens it. */
    private static Activity openRecent() throws ClassNotFoundException {
        Intent recent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.melrodor.android360.activities.ExploreFragmentActivity").putExtra("type", 2);
        // The host class is loaded from the Intent's own component name, so buildActivity gets
        // exactly the class the Intent names.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(recent.getComponent().getClassName());
        return Robolectric.buildActivity(host, recent).setup().get();
    }

    private int likes(long env) {
        return server.environment(env).get("likes").getAsInt();
    }

    /** The fave button of the "Sunset Bay" item. */
    private static TextView fave(RecyclerView grid) {
        return inRow(grid, R.id.stream_item_action);
    }

    /** A view of the "Sunset Bay" item. */
    private static TextView inRow(RecyclerView grid, int id) {
        // Only rows currently attached to the grid are searched, so this returns null until the
        // row is laid out; the waitFor calls poll on that null.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            TextView title = row.findViewById(R.id.stream_item_title);
            if (title != null && "Sunset Bay".contentEquals(title.getText()))
                return row.findViewById(id);
        }
        return null;
    }
}
