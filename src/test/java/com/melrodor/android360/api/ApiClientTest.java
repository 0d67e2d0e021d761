/*
 * Exercises the app's own Retrofit interface, AlriZa360App.api, against a local ApiServer, and
 * blocks on each Rx call with blockingFirst(). The @Before method points both API url preferences
 * at a fresh server on a free port, and @After stops it. Results are checked in the answers and
 * also in the server's own records, through userByEmail and environment. One test follows signup,
 * a second login, an upload signed with the kept session and the recent stream. The other checks
 * that a wrong password gets HTTP 401 from both session calls.
 */
package com.melrodor.android360.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.preference.PreferenceManager;

import com.alriza.api.models.Activity;
import com.alriza.api.models.AuthUser;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Session;
import com.alriza.api.models.SessionPost;
import com.alriza.api.reponses.SessionsResponse;
import com.melrodor.android360.AlriZa360App;

import apiserver.ApiServer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.HttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The app's own Retrofit client (AlriZa360App.api) against the stand-in server: it signs up and
 * logs in, uploads a panorama and reads it back in a stream; a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private ApiServer server;
    private AlriZa360App app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        // The preferences are written to this application instance before any call goes through
        // app.api.
        app = AlriZa360App.getInstance();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_api_url", server.baseUrl())
                .putString("pref_api_debug_url", server.baseUrl())
                .commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signsUpLogsInUploadsAndReadsTheStream() {
        SessionPost signup = new SessionPost();
        signup.setEmail("ida@example.org");
        signup.setPassword("pass-ida");
        // The same POST sessions call signs up a new address here and, below, logs in an existing
        // one; the answer's user_id is matched against the id the server stored for the address.
        SessionsResponse created = app.api.postSessions(signup).blockingFirst();
        long userId = created.getResponse().getUser_id();
        assertEquals(userId, server.userByEmail("ida@example.org").get("id").getAsLong());

        // Logging in again gives a new session of the same account.
        SessionsResponse login = app.api.postSessions(signup).blockingFirst();
        assertEquals(userId, login.getResponse().getUser_id());
        // A second login must hand out a different access token while keeping the same user id.
        assertNotEquals(created.getResponse().getAccess_token(), login.getResponse().getAccess_token());
        // authSession with the right password has to finish without throwing, since blockingFirst
        // rethrows an HTTP error as an exception.
        app.api.authSession(new AuthUser("ida@example.org", "pass-ida", 0)).blockingFirst();

        // The client signs its requests with the session the app keeps.
        Session session = login.getResponse();
        // The login's session is marked as existing and installed on the app before the upload;
        // the assertion after the upload checks that the server filed it under this user.
        session.setExists(true);
        app.session = session;
        // The body is four bytes that begin with the JPEG start-of-image marker; the long
        // positional list fills the upload's form fields in the interface's order.
        com.alriza.api.models.photopost.Environment uploaded = app.api.uploadPanorama("Harbour at dawn", "Harbour", "", 360, 180, 0, 0, 0, "guid-1",
                "panorama", "7.6.0", 0, 0, 0, "", "", "camera", "Harbour", 1, 0, 0, 1, 0, "", 0, "android", 0,
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2}))
                .blockingFirst().getResponse().getEnvironment();
        assertEquals(userId, server.environment(uploaded.getId()).getAsJsonObject("user").get("id").getAsLong());

        // The "recent" stream, in pages of 30, holds exactly one item after the single upload: an
        // Activity whose first environment is that upload.
        ArrayList<BaseModel> items = app.api.getStream("recent", "", 30, "", 0, 0, "").blockingFirst()
                .getResponse().getItems();
        assertEquals(1, items.size());
        Environment streamed = ((Activity) items.get(0)).getEnvironments().get(0);
        assertEquals(uploaded.getId(), streamed.getId());
        assertEquals("Harbour at dawn", streamed.getName());
    }

    @Test
    public void wrongPasswordIsRefused() {
        SessionPost signup = new SessionPost();
        signup.setEmail("jo@example.org");
        signup.setPassword("pass-jo");
        // The first call creates the account, so the calls after it with the same address are
        // logins.
        app.api.postSessions(signup).blockingFirst();

        signup.setPassword("not-it");
        try {
            // A 401 answer reaches the test as Retrofit's HttpException, so fail() is reached only
            // if the login goes through.
            app.api.postSessions(signup).blockingFirst();
            fail("a session with the wrong password");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        try {
            app.api.authSession(new AuthUser("jo@example.org", "not-it", 0)).blockingFirst();
            fail("the wrong password checked out");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        // The refused logins must leave the account in place on the server.
        assertTrue(server.userByEmail("jo@example.org") != null);
    }
}
