/*
 * Tests of a panorama's comments and faves screen, run against the test server. Before each test
 * ana uploads "Sunset Bay" and ben signs in, so every action comes from a user who is not the
 * author. Each test opens the screen with the panorama fetched through the app's own API client,
 * acts through its views, and then checks two places: the server (the likes count and the comment
 * list) and the texts flattened from the view tree. The texts helper is package-visible so that
 * the other screen tests here can read lists the same way.
 */
package com.melrodor.android360.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.InteractionsActivity;
import com.melrodor.android360.explore.Explore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments and faves screen of a panorama, opened as a stream item opens it (the panorama in
 * the "environment" extra), signed in as a user who is not the panorama's author.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionsTest extends Explore.OnServer {

    /**
     * Id of the panorama uploaded in setUp, used to query the server's likes and comments for it.
     */
    private long env;

    @Before
    public void setUp() throws Exception {
        JsonObject ana = Explore.signUp(server, "ana");
        env = Explore.upload(server, ana, "Sunset Bay");
        // Ben signs in last, so the app acts as ben while ana stays the author.
        Explore.signIn(Explore.signUp(server, "ben"));
    }

    @Test
    public void faveAndUnfaveChangeTheCountOnServerAndScreen() {
        Activity screen = open(new Intent());
        TextView count = screen.findViewById(R.id.fav_count);
        // Waits for the initial count of 0 so that the first tap acts on loaded data, not on a
        // placeholder.
        Explore.waitFor("the faves list", () -> "0".contentEquals(count.getText()));

        // Each tap on the count toggles the fave. The three taps go 0 to 1, back to 0, and back to
        // 1.
        count.performClick();
        // After a fave the faves list under the pager also shows the faver's name.
        Explore.waitFor("the fave", () -> likes() == 1 && "1".contentEquals(count.getText())
                && texts(screen.findViewById(R.id.pager)).contains("ben"));

        count.performClick();
        Explore.waitFor("the unfave", () -> likes() == 0 && "0".contentEquals(count.getText())
                && !texts(screen.findViewById(R.id.pager)).contains("ben"));

        // Unfaved for good: the next tap faves again.
        count.performClick();
        // The third tap proves the unfave left no stale state that would block a new fave.
        Explore.waitFor("the second fave", () -> likes() == 1 && "1".contentEquals(count.getText()));
    }

    @Test
    public void postedCommentIsListedAndKeptOnTheServer() {
        // texts returns one string per TextView, so "ana Sunset Bay" shows a single view holding
        // both the author's name and the title.
        Activity screen = open(new Intent());
        // The comments come first, headed by the panorama's title as its author's words.
        Explore.waitFor("the comments", () -> texts(screen.findViewById(R.id.pager)).contains("ana Sunset Bay"));
        EditText box = screen.findViewById(R.id.new_comment_text);
        box.setText("Lovely light #sunset");
        screen.findViewById(R.id.new_comment_submit).performClick();

        // Waits for the server first, so the stored text is checked only once the comment exists.
        Explore.waitFor("the comment on the server", () -> server.comments(env).size() == 1);
        assertEquals("Lovely light #sunset", server.comments(env).get(0).get("comment").getAsString());
        Explore.waitFor("the comment listed", () -> texts(screen.findViewById(R.id.pager)).contains("ben Lovely light #sunset"));
        // The comment counter goes from 0 to 1 without reopening the screen.
        assertEquals("1", ((TextView) screen.findViewById(R.id.comment_count)).getText().toString());
        // The input box is emptied after a successful post.
        assertEquals("", box.getText().toString());

        // Opened again, the screen lists the comment the server keeps.
        Activity again = open(new Intent());
        // A new activity instance starts from nothing, so any comment it lists must have been
        // loaded from the server.
        Explore.waitFor("the comments list", () -> texts(again.findViewById(R.id.pager)).contains("ben Lovely light #sunset"));
    }

    @Test
    public void commentPostedAfterRotationIsListed() {
        // The controller is kept so that recreate can rebuild the activity as a configuration
        // change would.
        ActivityController<InteractionsActivity> controller = Robolectric.buildActivity(InteractionsActivity.class,
                new Intent().putExtra("environment", environment())).setup();
        Explore.waitFor("the comments", () -> texts(controller.get().findViewById(R.id.pager)).contains("ana Sunset Bay"));

        // The user turns the phone, then comments.
        Activity screen = controller.recreate().get();
        // recreate returns a new activity and the old views are dropped, so screen is used from
        // here on.
        Explore.waitFor("the comments again", () -> texts(screen.findViewById(R.id.pager)).contains("ana Sunset Bay"));
        ((EditText) screen.findViewById(R.id.new_comment_text)).setText("Lovely light");
        screen.findViewById(R.id.new_comment_submit).performClick();

        // The comment posted from the recreated screen must still reach the server and be listed.
        Explore.waitFor("the comment on the server", () -> server.comments(env).size() == 1);
        Explore.waitFor("the comment listed", () -> texts(screen.findViewById(R.id.pager)).contains("ben Lovely light"));
    }

    /**
     * The caller's intent is changed in place by adding the environment extra before the activity
     * is built.
     */
    private Activity open(Intent intent) {
        return Robolectric.buildActivity(InteractionsActivity.class, intent.putExtra("environment", environment()))
                .setup().get();
    }

    /** The panorama as a stream hands it over: fetched with the app's own client. */
    private com.alriza.api.models.Environment environment() {
        // Uses the same api client the app uses, so the Environment has the exact shape a stream
        // item hands over.
        AlriZa360App app = (AlriZa360App) RuntimeEnvironment.getApplication();
        // blockingFirst waits on the test thread for the RxJava call's first emission, so the
        // model is ready before the activity is built.
        return app.api.getEnvironment(env, "", "url").blockingFirst().getResponse().getEnvironment();
    }

    private int likes() {
        // Reads the likes from the server's record of the panorama.
        return server.environment(env).get("likes").getAsInt();
    }

    /** The texts of the TextViews under v, in order. */
    static List<String> texts(View v) {
        // Pre-order walk: a view's own text comes before its children's. EditTexts are TextViews,
        // so the text of an input box is included too.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
