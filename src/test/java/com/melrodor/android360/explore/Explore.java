package com.melrodor.android360.explore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrodor.android360.AlriZa360App;
import com.squareup.picasso.PicassoProvider;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * What the explore tests share: accounts and panoramas made on the stand-in server through its web
 * API (as other devices would), screens started the way the app starts them, and waiting for
 * background work.
 */
public final class Explore {

    /**
     * Holds only static helpers and nested test bases, so it is never instantiated.
     */
    private Explore() {
    }

    /** A test with its own stand-in server, which the app uses: started before each test, stopped after. */
    public abstract static class OnServer {

        protected ApiServer server;

        @Before
        public void startServer() throws Exception {
            // Each test is a fresh start of the app: no streams cached by an earlier one.
            AlriZa360App.clearCache();
            server = ApiServer.start(0);
            useServer(server);
        }

        @After
        public void stopServer() {
            server.stop();
        }
    }

    /**
     * Points the app at the server, as LauncherTest does, and makes Picasso's content provider,
     * which Android makes at the app's start and Robolectric does not.
     */
    public static void useServer(ApiServer server) {
        // Without this provider, Picasso has no context when the app loads images under
        // Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".com.squareup.picasso");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_api_url", server.baseUrl())
                .putString("pref_api_debug_url", server.baseUrl())
                .commit();
    }

    /** Makes an account (POST sessions); answers the session: user_id, access_token, user. */
    public static JsonObject signUp(ApiServer server, String username) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("email", username + "@example.org");
        body.addProperty("password", "secret-" + username);
        body.addProperty("username", username);
        return call(server, "POST", "sessions", "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Uploads a 64x32 panorama of one colour for the session's user; answers its id. */
    public static long upload(ApiServer server, JsonObject session, String title, Color colour, String query) throws IOException {
        // The width is twice the height, the shape of a full panorama.
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 64, 32);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // This is a multipart part named Filedata. A blank CRLF line separates its headers from
        // the JPEG bytes.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\"p.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(jpeg.toByteArray());
        // The closing delimiter is the boundary with a trailing "--".
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // URLEncoder turns spaces into "+", so "Harbour at dawn" is sent as Harbour%20at%20dawn.
        // The query is appended as it is, so it must begin with "&" and already be encoded.
        JsonObject r = call(server, "POST", "environments?" + auth(session) + "&photo_title="
                + URLEncoder.encode(title, "UTF-8").replace("+", "%20") + query, "multipart/form-data; boundary=" + boundary, body.toByteArray());
        return r.getAsJsonObject("environment").get("id").getAsLong();
    }

    public static long upload(ApiServer server, JsonObject session, String title) throws IOException {
        return upload(server, session, title, Color.GRAY, "");
    }

    /** POST (or DELETE) on a path as the session's user, e.g. "environments/7/votes". */
    public static JsonObject act(ApiServer server, JsonObject session, String method, String path) throws IOException {
        // Auth is joined with "&" if the path already has a query, and with "?" otherwise. The
        // empty body means call sends no body.
        return call(server, method, path + (path.contains("?") ? "&" : "?") + auth(session), null, new byte[0]);
    }

    /** A JSON body sent as the session's user, e.g. PUT environments/7/tags. */
    public static JsonObject send(ApiServer server, JsonObject session, String method, String path, JsonObject body)
            throws IOException {
        return call(server, method, path + (path.contains("?") ? "&" : "?") + auth(session), "application/json",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Signs the app in with a session, as the app's login keeps it. */
    public static void signIn(JsonObject session) {
        Context context = RuntimeEnvironment.getApplication();
        // commit is synchronous, so getSession below reads these values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("session", session.toString())
                .putLong("user_id", id(session))
                .putString("access_token", session.get("access_token").getAsString())
                .commit();
        // The app takes the session up again, as it does after a login and at its start.
        ((AlriZa360App) context).setCurrentUser(null);
        ((AlriZa360App) context).getSession();
    }

    public static long id(JsonObject session) {
        return session.get("user_id").getAsLong();
    }

    /** Starts the activity that the manifest names for the intent (an action, or a class name). */
    static Activity start(Intent intent) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own activities.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent.setPackage(context.getPackageName()), 0);
        if (info == null)
            throw new AssertionError("no activity for " + intent);
        // An alias (a base that callers start by class) leads to its target, the AA subclass.
        String name = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // The intent is renamed to the resolved class, so the built activity and its intent agree.
        // setup runs the activity's lifecycle up to resumed.
        Activity activity = Robolectric.buildActivity(type, intent.setClassName(context, name))
                .setup().get();
        // Runs the work the activity posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The popular stream, opened as the user does: the popular tile of the main screen's home. */
    static Activity popular() throws ClassNotFoundException {
        Activity main = start(new Intent("com.melrodor.android360.activities.ExploreActivity"));
        main.findViewById(com.melrodor.android360.R.id.popular).performClick();
        // Under Robolectric the click only records the intent, and start builds the activity it
        // names.
        return start(shadowOf(main).getNextStartedActivity());
    }

    /** The titles the grid shows, in order (it is laid out as the user scrolls). */
    static String title(RecyclerView grid, int position) {
        // An off-screen position has no view holder. Scrolling and then laying out at a fixed
        // 480x800 creates it. The answer is null if it still does not exist.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((android.widget.TextView) holder.itemView
                .findViewById(com.melrodor.android360.R.id.stream_item_title)).getText().toString();
    }

    static int count(RecyclerView grid) {
        // The answer is 0 until an adapter is set.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    /** Runs the main looper until the condition holds (background answers are posted to it), at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The condition is checked before the deadline, so it gets one more check after 10 s have
        // passed.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                // Gives background threads time to answer between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test.
                throw new AssertionError(e);
            }
        }
    }

    private static String auth(JsonObject session) {
        return "user_id=" + id(session) + "&access_token=" + session.get("access_token").getAsString();
    }

    private static JsonObject call(ApiServer server, String method, String path, String type, byte[] body)
            throws IOException {
        // Paths have no leading slash and are joined to baseUrl as they are.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (type != null)
            c.setRequestProperty("Content-Type", type);
        // With an empty body no output stream is opened, so nothing is sent.
        if (body.length > 0) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // Reading the code sends the request.
        int code = c.getResponseCode();
        // For codes of 400 and above, getInputStream throws, so the error stream is read instead.
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (code >= 400)
                throw new IOException(method + " " + path + ": " + text);
            // Only the "response" member of the answer is returned.
            return JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("response");
        }
    }
}
