// Stand-in for the Dropbox API service (not reachable here): a small server on 127.0.0.1 that
// keeps the files of one Dropbox in memory. It serves what the app's Dropbox sync calls through the
// Dropbox SDK: POST 2/files/upload (Dropbox-API-Arg {"path","mode"}, the file as the body),
// answering with the file's metadata. The app reaches it through its "pref_dropbox_api_url"
// setting.
package dropboxserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class DropboxServer {

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int revision;

    private DropboxServer(HttpServer http) {
        this.http = http;
    }

    public static DropboxServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        DropboxServer server = new DropboxServer(http);
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The stored file at a Dropbox path such as "/pano.jpg" (case-insensitive), or null. */
    public synchronized byte[] file(String path) {
        return files.get(path.toLowerCase(Locale.ROOT));
    }

    public synchronized int fileCount() {
        return files.size();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status;
        String out;
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token is accepted, while the Dropbox API checks the token
            // itself and answers 401 only for an invalid one.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= "Bearer ".length()) {
                status = 401;
                out = error("invalid_access_token");
            } else if (ex.getRequestMethod().equals("POST") && ex.getRequestURI().getPath().equals("/2/files/upload")) {
                JsonObject arg = GSON.fromJson(ex.getRequestHeaders().getFirst("Dropbox-API-Arg"), JsonObject.class);
                String result = upload(arg, body);
                status = result.startsWith("{\"error") ? 409 : 200;
                out = result;
            } else {
                // Every other endpoint, such as download or folder listing, gets 404 here, unlike
                // the Dropbox API, which serves them.
                status = 404;
                out = error("not_found");
            }
        } catch (RuntimeException e) {
            status = 400;
            out = error("bad_request");
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Stores the file; mode "add" (the default) refuses to replace a different file. */
    private synchronized String upload(JsonObject arg, byte[] data) {
        String path = arg.get("path").getAsString();
        String key = path.toLowerCase(Locale.ROOT);
        String mode = !arg.has("mode") ? "add" : arg.get("mode").isJsonObject()
                ? arg.getAsJsonObject("mode").get(".tag").getAsString() : arg.get("mode").getAsString();
        // Only add mode is checked for conflicts, and autorename is ignored; overwrite and also
        // update, whose revision Dropbox checks, simply replace the stored file.
        if (mode.equals("add") && files.containsKey(key) && !Arrays.equals(files.get(key), data)) {
            return "{\"error_summary\":\"path/conflict/file/\",\"error\":{\".tag\":\"path\",\"reason\":{\".tag\":\"conflict\",\"conflict\":{\".tag\":\"file\"}},\"upload_session_id\":\"none\"}}";
        }
        files.put(key, data);
        revision++;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = format.format(new Date());
        JsonObject meta = new JsonObject();
        meta.addProperty(".tag", "file");
        meta.addProperty("name", path.substring(path.lastIndexOf('/') + 1));
        meta.addProperty("id", "id:" + Integer.toHexString(key.hashCode()));
        // Both timestamps are the server's current time, while Dropbox stores the client_modified
        // value given in the argument when there is one.
        meta.addProperty("client_modified", now);
        meta.addProperty("server_modified", now);
        meta.addProperty("rev", String.format(Locale.US, "%09x", revision));
        meta.addProperty("size", data.length);
        meta.addProperty("path_lower", key);
        meta.addProperty("path_display", path);
        return GSON.toJson(meta);
    }

    private static String error(String tag) {
        return "{\"error_summary\":\"" + tag + "/\",\"error\":{\".tag\":\"" + tag + "\"}}";
    }
}
