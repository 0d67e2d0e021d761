package com.melrodor.android360.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrodor.android360.R;
import com.melrodor.android360.explore.Explore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fave button of a panorama in an explore stream (ExploreFragment's fave action).
 */
@RunWith(RobolectricTestRunner.class)
public class StreamFaveTest extends Explore.OnServer {

    @Test
    public void faveAndUnfaveFromTheRecentStream() throws Exception {
        JsonObject ana = Explore.signUp(server, "ana");
        long env = Explore.upload(server, ana, "Sunset Bay");
        Explore.signIn(Explore.signUp(server, "ben"));
        Intent recent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.melrodor.android360.activities.ExploreFragmentActivity").putExtra("type", 2);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(recent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(host, recent).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        Explore.waitFor("the panorama", () -> fave(grid) != null);
        assertEquals("0", fave(grid).getText().toString());

        Explore.act(server, ana, "POST", "environments/" + env + "/votes"); // meanwhile on another device: only the server's answer to ben tells 2
        fave(grid).performClick();
        Explore.waitFor("the fave's answer", () -> likes(env) == 2 && "2".contentEquals(fave(grid).getText()));

        fave(grid).performClick();
        Explore.waitFor("the unfave", () -> likes(env) == 1 && "1".contentEquals(fave(grid).getText()));
    }

    private int likes(long env) {
        return server.environment(env).get("likes").getAsInt();
    }

    /** The fave button of the "Sunset Bay" item. */
    private static TextView fave(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            TextView title = row.findViewById(R.id.stream_item_title);
            if (title != null && "Sunset Bay".contentEquals(title.getText()))
                return row.findViewById(R.id.stream_item_action);
        }
        return null;
    }
}
