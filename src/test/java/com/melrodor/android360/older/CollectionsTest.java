/*
 * Tests that the collections screen lists a user's collections from the local API server. The test
 * logs in through the API and stores the session as JSON in PrefsStore. It then calls
 * handleLoginSuccess and creates two collections for that user on the server. It opens the
 * collections screen through showCollections on a BaseSlidingActivity_, builds the activity that
 * call started, and polls the grid's titles until both appear. The server is started inside the
 * test and stopped in tearDown.
 */
package com.melrodor.android360.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.alriza.api.models.Session;
import com.alriza.api.models.SessionPost;
import com.alriza.api.reponses.SessionsResponse;
import com.google.gson.Gson;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseSlidingActivity_;
import com.melrodor.android360.activities.CollectionsActivity;

import app.features.PrefsStore;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's collections: the collections screen, opened as the app opens it for a user, lists the
 * collections that user keeps on the (stand-in) server.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    /**
     * The Robolectric application, used for preferences and PrefsStore.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void collectionsScreenListsTheUsersCollections() throws Exception {
        // Started before the preferences are written, since both API URL preferences take its
        // baseUrl.
        server = ApiServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_url", server.baseUrl())
                .putString("pref_api_debug_url", server.baseUrl())
                .commit();
        AlriZa360App app = AlriZa360App.getInstance();
        SessionPost post = new SessionPost();
        post.setEmail("cara@example.com");
        post.setPassword("secret1");
        // The API calls are blocked on with blockingFirst, so the login and the collection
        // creation finish before the screen opens.
        SessionsResponse.Response auth = app.api.postSessions(post).blockingFirst().getResponse();
        Session session = new Session();
        session.setUser_id(auth.getUser_id());
        session.setAccess_token(auth.getAccess_token());
        session.setSession_id(auth.getSession_id());
        session.setUser(auth.getUser());
        session.setExists(true);
        // The session JSON is stored before handleLoginSuccess is called, so it is in place when
        // that call runs.
        PrefsStore.getInstance(context).putString("session", new Gson().toJson(session));
        app.handleLoginSuccess("test");
        // Each collection gets a title, an empty description and public visibility, all sent as
        // text/plain parts.
        for (String title : new String[] {"Trips", "Rooftops"})
            app.api.createCollection(auth.getUser_id(), text(title), text(""), text("public")).blockingFirst();

        // Opened as the profile and upload screens open it.
        BaseSlidingActivity_ from = Robolectric.buildActivity(BaseSlidingActivity_.class).setup().get();
        // The started intent, not one built by the test, opens the screen, so the extras
        // showCollections adds are exercised.
        from.showCollections(auth.getUser_id());
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CollectionsActivity.class.getName(), started.getComponent().getClassName());
        CollectionsActivity screen = Robolectric.buildActivity(CollectionsActivity.class, started).setup().get();

        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // A 10000 ms deadline with 20 ms sleeps; the list is reread after each idle until both
        // titles show.
        long end = System.currentTimeMillis() + 10000;
        List<String> shown = titles(grid);
        while (!(shown.contains("Trips") && shown.contains("Rooftops")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = titles(grid);
        }
        assertTrue(shown.toString(), shown.contains("Trips") && shown.contains("Rooftops"));
        assertEquals(View.GONE, screen.findViewById(R.id.empty_layout).getVisibility());
    }

    /** The titles the grid shows. */
    private static List<String> titles(RecyclerView grid) {
        // The grid is measured and laid out at a fixed 1080 by 1920 before each read, because a
        // RecyclerView creates its child rows during layout; without it getChildCount would stay
        // 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.stream_item_title);
            if (title != null) // not the loading row of the next page
                shown.add(title.getText().toString());
        }
        return shown;
    }

    private static RequestBody text(String value) {
        // Wraps a plain string as a text/plain OkHttp body for the form fields of
        // createCollection.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
