package com.melrodor.android360.social;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrodor.android360.AlriZa360App;

import apiserver.ApiServer;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * What the social tests share: accounts and panoramas made on the stand-in server through its web
 * API (as other devices would), signing the app in as one of them, and waiting for background work.
 */
final class Social {

    private Social() {
    }

    /** Points the app at the server, as LauncherTest does. */
    static void useServer(ApiServer server) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_url", server.baseUrl())
                .putString("pref_api_debug_url", server.baseUrl())
                .commit();
        // Android makes the app's content providers at its start; Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
    }

    /** Makes an account (POST sessions); answers the session: user_id, access_token, user. */
    static JsonObject signUp(ApiServer server, String username) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("email", username + "@example.org");
        body.addProperty("password", "secret-" + username);
        body.addProperty("username", username);
        return call(server, "POST", "sessions", "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Uploads a panorama for the session's user; answers the panorama's id. */
    static long upload(ApiServer server, JsonObject session, String title) throws IOException {
        return upload(server, session, title, "");
    }

    /** Uploads a panorama taken at an address; answers the panorama's id. */
    static long upload(ApiServer server, JsonObject session, String title, String address) throws IOException {
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\"p.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        JsonObject r = call(server, "POST", "environments?" + auth(session) + "&photo_title="
                + query(title) + "&address=" + query(address),
                "multipart/form-data; boundary=" + boundary, body.toByteArray());
        return r.getAsJsonObject("environment").get("id").getAsLong();
    }

    /** Another device's user follows target (POST users/{id}/followers). */
    static void follow(ApiServer server, JsonObject session, long target) throws IOException {
        call(server, "POST", "users/" + target + "/followers?" + auth(session), null, new byte[0]);
    }

    /** Another device's user faves a panorama (POST environments/{id}/votes). */
    static void fave(ApiServer server, JsonObject session, long envId) throws IOException {
        call(server, "POST", "environments/" + envId + "/votes?" + auth(session), null, new byte[0]);
    }

    /** Another device's user comments on a panorama (POST environments/{id}/comments). */
    static void comment(ApiServer server, JsonObject session, long envId, String text) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("comment", text);
        call(server, "POST", "environments/" + envId + "/comments?" + auth(session), "application/json",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** What the server answers the session's user for a GET of path (its "response"). */
    static JsonObject get(ApiServer server, JsonObject session, String path) throws IOException {
        return call(server, "GET", path + (path.contains("?") ? "&" : "?") + auth(session), null, new byte[0]);
    }

    /** Signs the app in with a session, as the app's login keeps it (prefs "session", user_id, token). */
    static void signIn(JsonObject session) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("session", session.toString())
                .putLong("user_id", session.get("user_id").getAsLong())
                .putString("access_token", session.get("access_token").getAsString())
                .commit();
        // The app takes the session up again, as it does when it starts.
        ((AlriZa360App) context).setCurrentUser(null);
        ((AlriZa360App) context).getSession();
    }

    static long id(JsonObject session) {
        return session.get("user_id").getAsLong();
    }

    /** Runs the main looper until the condition holds (background answers are posted to it), at most 10 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A query value as the app's client sends it (spaces as %20; the server reads '+' as itself). */
    private static String query(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    private static String auth(JsonObject session) {
        return "user_id=" + id(session) + "&access_token=" + session.get("access_token").getAsString();
    }

    private static JsonObject call(ApiServer server, String method, String path, String type, byte[] body)
            throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (type != null)
            c.setRequestProperty("Content-Type", type);
        if (body.length > 0) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (code >= 400)
                throw new IOException(method + " " + path + ": " + text);
            return JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("response");
        }
    }
}
