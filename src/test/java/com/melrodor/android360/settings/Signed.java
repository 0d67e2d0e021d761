/*
 * Starts an ApiServer, signs in an account through its sessions endpoint with a fixed password,
 * and writes the server URL and the returned session JSON into the default shared preferences, so
 * the app calls that server as that user. The caller owns the returned server and must stop it.
 * upload then posts a three-byte multipart image to the environments endpoint with the session's
 * token and user id and returns the new environment's id.
 */
package com.melrodor.android360.settings;

import android.content.Context;
import android.preference.PreferenceManager;

import apiserver.ApiServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrodor.android360.AlriZa360App;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The stand-in server with the app pointed at it, and a user of it signed in on the device.
 */
final class Signed {

    /**
     * Kept so tests can stop the server after use.
     */
    final ApiServer server;
    /**
     * The server's response object for the sign-in; upload reads access_token and user_id from it.
     */
    final JsonObject session;

    private Signed(ApiServer server, JsonObject session) {
        this.server = server;
        this.session = session;
    }

    static Signed in(Context context, String email) throws Exception {
        ApiServer server = ApiServer.start(0);
        // call returns the response member of the server's JSON, here the new session.
        JsonObject session = call(new Request.Builder().url(server.baseUrl() + "sessions")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"email\":\"" + email + "\",\"password\":\"secret1\"}")));
        // commit writes synchronously, so the app sees the server URLs and the session as soon as
        // this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_url", server.baseUrl())
                .putString("pref_api_debug_url", server.baseUrl())
                .putString("session", session.toString())
                .commit();
        // Drops the session the app holds in memory, so it does not keep one from an earlier
        // sign-in.
        AlriZa360App.getInstance().session = null;
        return new Signed(server, session);
    }

    /** Uploads a panorama under the signed-in user, as the app's share screen does. */
    long upload(String title) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Filedata", "pano.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[] {1, 2, 3}))
                .build();
        JsonObject env = call(new Request.Builder().url(server.baseUrl() + "environments?access_token="
                + session.get("access_token").getAsString() + "&user_id=" + session.get("user_id").getAsLong()
                + "&photo_title=" + title).post(body));
        // The new environment's id, read from environment.id inside the response object.
        return env.getAsJsonObject("environment").get("id").getAsLong();
    }

    private static JsonObject call(Request.Builder request) throws Exception {
        // Try-with-resources closes the response once its body is read and parsed.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("response");
        }
    }
}
