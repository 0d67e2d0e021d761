/*
 * Stand-in for the app's web API, which can't be had here. A small working server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) serving the paths of both app clients: the Retrofit
 * com.alriza.api.TmApiInterface (paths relative to baseUrl()) and the Spring TmApiInterface_
 * (rootUrl + "/path?query"; give it baseUrl() without its last slash). Every answer comes from
 * what it was sent since it started (ApiStore), in the API's envelope
 * {"meta":{"code","message"},"response":{...},"server"}; errors carry the same code as HTTP status.
 * A session is an access_token (query parameter, with the user_id it belongs to) issued by
 * auth-session or sessions/. Data lives only as long as the server; nothing is written to disk.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import apiserver.ApiStore.Collection;
import apiserver.ApiStore.Comment;
import apiserver.ApiStore.Env;
import apiserver.ApiStore.Note;
import apiserver.ApiStore.Place;
import apiserver.ApiStore.Session;
import apiserver.ApiStore.Tag;
import apiserver.ApiStore.User;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import static apiserver.ApiStore.obj;

public final class ApiServer {

    /** Nearby streams hold the geotagged panoramas within this many km of the asker. */
    static final double NEARBY_KM = 100;
    private static final long WEEK = 7L * 24 * 3600 * 1000;

    private final HttpServer http;
    private final ExecutorService pool;
    private final ApiStore store = new ApiStore();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        store.base = "http://127.0.0.1:" + port() + "/";
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the base URL of the Retrofit client. */
    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- what the server holds, for tests (copies, as the API renders them to their owner) ----

    public synchronized JsonObject user(long id) {
        User u = store.users.get(id);
        return u == null ? null : store.userJson(u, id);
    }

    public synchronized JsonObject userByEmail(String email) {
        User u = store.userByEmail(email);
        return u == null ? null : store.userJson(u, u.id);
    }

    public synchronized JsonObject environment(long id) {
        Env e = store.envs.get(id);
        return e == null ? null : store.envJson(e, e.userId, Double.NaN, Double.NaN);
    }

    /** The blog's editors post here: a post ("blog" or "diary") that the blog list then holds. */
    public synchronized long addBlogPost(String title, String text, String type) {
        ApiStore.BlogPost b = new ApiStore.BlogPost();
        b.id = store.id();
        b.title = title;
        b.text = text;
        b.type = type;
        store.blogPosts.put(b.id, b);
        return b.id;
    }

    /** The videos section's editors make a category (its term is the stream type the app asks for). */
    public synchronized void addVideoCategory(String term, String title) {
        store.videoCategories.put(term, title);
    }

    /** ... and put a video in it; the category's list then holds it, newest first. */
    public synchronized long addVideo(String category, String name, String description, String videoUrl) {
        if (!store.videoCategories.containsKey(category))
            throw new IllegalArgumentException("no video category " + category);
        ApiStore.Video v = new ApiStore.Video();
        v.id = store.id();
        v.category = category;
        v.name = name;
        v.description = description;
        v.url = videoUrl;
        store.videos.put(v.id, v);
        return v.id;
    }

    /** The editors make a feature card (the home's, through ads): action and term say what a tap opens. */
    public synchronized long addAd(String type, String action, String term, String title) {
        long id = store.id();
        store.editorial("ads").add(obj("_class", "com.alriza.api.models.Feature", "id", id, "type", type,
                "action", action, "term", term, "title", title));
        return id;
    }

    /** ... an app update (app-updates lists them newest first). */
    public synchronized void addAppUpdate(String title, String description, String action, String term) {
        store.editorial("app_updates").add(0, obj("title", title, "description", description,
                "created_at", ApiStore.date(System.currentTimeMillis()), "action", action, "term", term));
    }

    /** ... a message of a type to a user (user-messages asks by both). */
    public synchronized void addUserMessage(long userId, String messageType, String message) {
        store.editorial("messages").add(obj("user_id", userId, "message_type", messageType, "message", message));
    }

    /** ... a subscription offer. */
    public synchronized void addSubscription(String productId, String title) {
        store.editorial("subscriptions").add(obj("product_id", productId, "title", title));
    }

    /**
     * ... a story under a stream key: its items ({type: "image" or "video", url, duration in ms})
     * and the card its button opens (none when null).
     */
    public synchronized void addStory(String streamKey, JsonObject feature, JsonObject... items) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items)
            list.add(item);
        store.stories.put(streamKey, obj("feature", feature, "items", list));
    }

    /** ... and a field of the features every user gets, e.g. explore_story_key. */
    public synchronized void setFeature(String name, Object value) {
        store.features.add(name, ApiStore.GSON.toJsonTree(value));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** All panoramas, newest first. */
    public synchronized List<JsonObject> environments() {
        return ApiStore.sorted(new ArrayList<>(store.envs.values())).stream()
                .map(e -> store.envJson(e, e.userId, Double.NaN, Double.NaN)).collect(Collectors.toList());
    }

    public synchronized byte[] environmentImage(long id) {
        Env e = store.envs.get(id);
        return e == null ? null : e.image.clone();
    }

    public synchronized List<JsonObject> comments(long envId) {
        return store.comments.values().stream().filter(c -> c.envId == envId).map(store::commentJson)
                .collect(Collectors.toList());
    }

    /** What the app posted and never reads back: "flags", "feedback", "devices", "gcm", "gcm_empty", "mail", "analytics"... */
    public synchronized List<JsonObject> log(String kind) {
        return store.logs.getOrDefault(kind, new ArrayList<>()).stream().map(JsonObject::deepCopy)
                .collect(Collectors.toList());
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in serving at " + server.baseUrl());
    }

    // ---- HTTP plumbing ----

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A served file, answered as bytes rather than JSON. */
    static final class FileReply {
        final String type;
        final byte[] data;

        FileReply(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try (InputStream in = ex.getRequestBody()) {
            Req r = new Req(ex, in.readAllBytes());
            Object result;
            synchronized (this) {
                result = r.segments.length > 0 && r.segments[0].equals("files") ? file(r) : dispatch(r);
            }
            if (result instanceof FileReply) {
                type = ((FileReply) result).type;
                out = ((FileReply) result).data;
            } else {
                out = envelope(200, "ok", (JsonObject) result);
            }
        } catch (ApiError e) {
            status = e.code;
            out = envelope(e.code, e.getMessage(), new JsonObject());
        } catch (RuntimeException e) {
            status = 400;
            out = envelope(400, "bad request: " + e, new JsonObject());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] envelope(int code, String message, JsonObject response) {
        JsonObject o = obj("meta", obj("code", code, "message", message), "response", response,
                "server", "api stand-in");
        return ApiStore.GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    /** One request: path segments (slashes collapsed), query values, body. */
    final class Req {
        final String method;
        final String[] segments;
        final Map<String, List<String>> query = new HashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        final byte[] body;
        private JsonObject json;

        Req(HttpExchange ex, byte[] body) {
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.body = body;
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            segments = path.isEmpty() ? new String[0] : path.split("/");
            for (int i = 0; i < segments.length; i++)
                segments[i] = decode(segments[i].replace("+", "%2B"));
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null)
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    query.computeIfAbsent(k, x -> new ArrayList<>())
                            .add(eq < 0 ? "" : decode(pair.substring(eq + 1).replace("+", "%2B")));
                }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/"))
                multipart(contentType, body, parts);
        }

        /** Matches the method and the path, "*" standing for any one segment. */
        boolean is(String m, String pattern) {
            String[] p = pattern.split("/");
            if (!method.equals(m) || p.length != segments.length)
                return false;
            for (int i = 0; i < p.length; i++)
                if (!p[i].equals("*") && !p[i].equals(segments[i]))
                    return false;
            return true;
        }

        long id(int segment) {
            try {
                return Long.parseLong(segments[segment]);
            } catch (NumberFormatException e) {
                throw new ApiError(404, "no such id: " + segments[segment]);
            }
        }

        /** A query value; absent, empty and "null" (as a template fills a null) all read as "". */
        String q(String key) {
            List<String> v = query.get(key);
            String s = v == null ? "" : v.get(0);
            return s.equals("null") ? "" : s;
        }

        String q(String key, String orKey) {
            return q(key).isEmpty() ? q(orKey) : q(key);
        }

        long ql(String key, long def) {
            try {
                return q(key).isEmpty() ? def : (long) Double.parseDouble(q(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double qd(String key, double def) {
            try {
                return q(key).isEmpty() ? def : Double.parseDouble(q(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JsonObject json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        String str(String key) {
            JsonElement e = json().get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
        }

        String part(String name) {
            Part p = parts.get(name);
            return p == null ? "" : p.text().trim();
        }

        /** The signed-in user, or 0: a valid access_token makes answers personal (faved, is_following). */
        long viewer() {
            Session s = store.sessions.get(q("access_token"));
            return s == null ? 0 : s.userId;
        }

        /** The signed-in user; the token must be valid and belong to the user_id sent with it. */
        long auth() {
            String token = q("access_token");
            if (token.isEmpty())
                throw new ApiError(401, "login required");
            Session s = store.sessions.get(token);
            if (s == null)
                throw new ApiError(401, "invalid access token");
            List<String> ids = new ArrayList<>(query.getOrDefault("user_id", new ArrayList<>()));
            ids.addAll(query.getOrDefault("session_user_id", new ArrayList<>()));
            if (!ids.isEmpty() && !ids.contains(String.valueOf(s.userId)))
                throw new ApiError(401, "access token does not belong to this user");
            return s.userId;
        }

        /** The signed-in user, who must be the user the path names. */
        long self(int segment) {
            long me = auth();
            if (me != id(segment))
                throw new ApiError(403, "not your account");
            return me;
        }

        int start() {
            return (int) Math.max(0, ql("start", ql("offset", 0)));
        }

        int count() {
            long c = ql("count", ql("limit", 30));
            return (int) (c <= 0 ? 30 : Math.min(c, 100));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void multipart(String contentType, byte[] body, Map<String, Part> parts) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find())
            return;
        byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] first = Arrays.copyOfRange(delim, 2, delim.length);
        int pos = indexOf(body, first, 0);
        Pattern name = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        Pattern filename = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        while (pos >= 0) {
            int start = pos + first.length;
            if (start + 2 > body.length || body[start] == '-' && body[start + 1] == '-')
                break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delim, headersEnd + 4);
            if (next < 0)
                break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String disposition = "";
            for (String line : headers.split("\r\n"))
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:"))
                    disposition = line.substring(line.indexOf(':') + 1).trim();
            Matcher n = name.matcher(disposition), f = filename.matcher(disposition);
            if (n.find())
                parts.put(n.group(1), new Part(f.find() ? f.group(1) : null,
                        Arrays.copyOfRange(body, headersEnd + 4, next)));
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++)
                if (data[i + j] != what[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    // ---- routes ----

    private Object dispatch(Req r) {
        // sign-up, login, accounts
        if (r.is("POST", "auth-session"))
            return authSession(r);
        if (r.is("POST", "sessions"))
            return postSessions(r);
        if (r.is("POST", "auth-social") || r.is("POST", "auth-social/google"))
            throw new ApiError(401, "social sign-in can't be checked by this server");
        if (r.is("DELETE", "sessions/*") || r.is("DELETE", "new-sessions/*"))
            return logout(r);
        if (r.is("GET", "profiles/*"))
            return profile(r);
        if (r.is("POST", "users") && r.q("method").equals("put"))
            return updatePublicProfile(r);
        if (r.is("GET", "users/*"))
            return obj("user", store.userJson(account(r.id(1)), r.viewer()));
        if (r.is("PUT", "users/*"))
            return updateUser(r);
        if (r.is("DELETE", "users/*")) {
            store.deleteUser(r.self(1));
            return obj();
        }
        if (r.is("PUT", "users/*/password"))
            return updatePassword(r);
        if (r.is("GET", "users/*/connections")) {
            User u = account(r.self(1));
            return obj("connections", obj("facebook", u.fbUid));
        }
        if (r.is("GET", "users/*/badges"))
            return obj("badges", store.badges(account(r.id(1)).id));
        if (r.is("GET", "users/*/features")) {
            JsonObject features = store.features.deepCopy();
            if (!features.has("free_upgrades"))
                features.add("free_upgrades", new JsonArray());
            return obj("features", features,
                    "flags", obj("user_id", account(r.id(1)).id, "capture_type", r.q("capture_type").isEmpty() ? "normal" : r.q("capture_type")));
        }
        if (r.is("GET", "users/*/permissions"))
            return obj("permissions", account(r.self(1)).permissions);
        if (r.is("PUT", "users/*/permissions")) {
            User u = account(r.self(1));
            for (String k : u.permissions.keySet().toArray(new String[0]))
                if (r.json().has(k))
                    u.permissions.addProperty(k, r.json().get(k).getAsInt());
            return obj("permissions", u.permissions);
        }
        if (r.is("POST", "permissions/news-letter")) {
            account(r.auth()).permissions.addProperty("allow_app_news_notification", r.ql("subscribe", 0) == 1 ? 1 : 0);
            return obj();
        }
        if (r.is("GET", "users/*/purchases"))
            return obj("purchases", toArray(account(r.self(1)).purchases));
        if (r.is("POST", "users/*/purchases")) {
            addPurchase(account(r.self(1)), r.json());
            return obj();
        }
        if (r.is("PUT", "users/*/purchases")) {
            User u = account(r.self(1));
            JsonElement list = r.json().get("purchases");
            if (list != null && list.isJsonArray())
                for (JsonElement p : list.getAsJsonArray())
                    addPurchase(u, p.getAsJsonObject());
            return obj();
        }
        if (r.is("POST", "users/*/new-gcm") || r.is("POST", "users/*/gcm")) {
            JsonObject entry = r.json().deepCopy();
            entry.addProperty("user_id", account(r.self(1)).id);
            store.log("gcm", entry);
            return obj();
        }
        if (r.is("POST", "new-gcm/empty")) {
            store.log("gcm_empty", r.json().deepCopy());
            return obj();
        }
        if (r.is("POST", "device")) {
            store.log("devices", r.json().deepCopy());
            return obj();
        }
        if (r.is("GET", "users/*/forgot-password"))
            return mail(account(r.id(1)), "password reset");
        if (r.is("GET", "index/reset-password") || r.is("POST", "index/reset-password")) {
            User u = store.userByEmail(r.method.equals("GET") ? r.q("email") : r.str("email"));
            if (u == null)
                throw new ApiError(404, "no account with this e-mail");
            return mail(u, "password reset");
        }
        if (r.is("POST", "users/*/profile-pic"))
            return profilePic(r);
        if (r.is("POST", "users/*/download/migrate")) {
            User u = account(r.self(1));
            u.downloadRequest = store.id();
            store.log("data_requests", obj("user_id", u.id, "request_id", u.downloadRequest));
            return obj("request_id", u.downloadRequest);
        }
        if (r.is("GET", "users/*/download/migrate"))
            return obj("request_id", account(r.self(1)).downloadRequest);
        if (r.is("GET", "users/*/miles"))
            return locations(account(r.id(1)));
        if (r.is("GET", "miles") || r.is("GET", "locations"))
            return locations(account(r.ql("user_id", 0)));
        if (r.is("GET", "users/*/guids/environments")) {
            JsonObject guids = new JsonObject();
            for (Env e : store.envsOf(r.self(1), r.auth()))
                if (e.guid != null)
                    guids.addProperty(e.guid, e.id);
            return obj("guids", guids);
        }
        if (r.is("GET", "users/*/environments/guids")) {
            long me = r.auth();
            return obj("guids", store.envsOf(r.id(1), me).stream().map(e -> e.guid).filter(g -> g != null)
                    .collect(Collectors.toList()));
        }
        if (r.is("GET", "users/*/environments"))
            return obj("environments", toArray(store.envsOf(account(r.id(1)).id, r.viewer()).stream()
                    .map(e -> store.envJson(e, r.viewer(), Double.NaN, Double.NaN))));
        if (r.is("GET", "users/*/unread"))
            return obj("unread", store.unread(r.self(1)));
        if (r.is("GET", "following/count"))
            return obj("notifications", obj("ads_count", 0, "unread", store.unread(r.auth())));

        // content the server's editors make
        if (r.is("GET", "app-updates"))
            return obj("app_updates", toArray(store.editorial("app_updates")));
        if (r.is("GET", "blog")) {
            List<ApiStore.BlogPost> posts = new ArrayList<>(store.blogPosts.values());
            posts.sort(Comparator.comparingLong((ApiStore.BlogPost b) -> -b.created).thenComparingLong(b -> -b.id));
            return obj("posts", toArray(posts.stream().map(b -> obj("id", b.id, "title", b.title,
                    "date", ApiStore.date(b.created), "update_type", b.type, "featured_image", "",
                    "permalink", store.base + "blog/" + b.id))));
        }
        if (r.is("GET", "blog/*")) {
            ApiStore.BlogPost b = store.blogPosts.get(r.id(1));
            if (b == null)
                throw new ApiError(404, "no such post");
            String html = "<html><head><title>" + escape(b.title) + "</title></head><body><h1>" + escape(b.title)
                    + "</h1><p>" + escape(b.text) + "</p></body></html>";
            return new FileReply("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (r.is("GET", "ads"))
            return obj("ads", toArray(store.editorial("ads")), "items", toArray(store.editorial("ads")));
        if (r.is("GET", "user-messages"))
            return obj("messages", toArray(store.editorial("messages").stream().filter(m -> m.get("user_id").getAsLong()
                    == r.ql("user_id", 0) && m.get("message_type").getAsString().equals(r.q("message_type")))));
        if (r.is("GET", "subscriptions"))
            return obj("subscriptions", toArray(store.editorial("subscriptions")));
        if (r.is("GET", "videos/categories"))
            return obj("items", toArray(store.videoCategories.entrySet().stream().map(c -> obj(
                    "_class", "com.alriza.api.models.Feature", "type", "2x4", "action", "feature_360_videos_category",
                    "term", c.getKey(), "title", c.getValue()))));
        if (r.is("GET", "videos")) {
            // The videos list comes as "results" beside the envelope's response.
            List<ApiStore.Video> list = store.videos.values().stream().filter(v -> v.category.equals(r.q("stream_type")))
                    .sorted(Comparator.comparingLong((ApiStore.Video v) -> -v.id)).collect(Collectors.toList());
            int from = (int) Math.min(list.size(), r.ql("offset", 0));
            int to = (int) Math.min(list.size(), from + r.ql("limit", 10));
            JsonObject o = obj("meta", obj("code", 200, "message", "ok"), "response", obj(), "server", "api stand-in",
                    "results", toArray(list.subList(from, to).stream().map(v -> obj("_class", "com.alriza.api.models.Video",
                            "id", v.id, "name", v.name, "description", v.description, "video_url", v.url))));
            return new FileReply("application/json; charset=utf-8", ApiStore.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
        if (r.is("GET", "stories/*")) {
            JsonObject story = store.stories.get(r.segments[1]);
            if (story == null)
                throw new ApiError(404, "no such story");
            return obj("story", story);
        }
        if (r.is("POST", "admin/popular") || r.is("DELETE", "admin/popular/*/*"))
            throw new ApiError(403, "no editors on this server");

        // follows
        if (r.is("POST", "users/*/followers") || r.is("DELETE", "users/*/followers"))
            return follow(r, r.auth(), account(r.id(1)), r.method.equals("POST"));
        if (r.is("GET", "users/*/followers")) {
            JsonArray list = connections(page(store.followers(account(r.id(1)).id), r), r.viewer());
            return obj("followers", list, "items", list);
        }
        if (r.is("GET", "users/*/following")) {
            JsonArray list = connections(page(store.following(account(r.id(1)).id), r), r.viewer());
            return obj("following", list, "items", list);
        }
        if (r.is("GET", "followers/interesting")) {
            JsonArray list = connections(page(suggestions(r.auth()), r), r.viewer());
            return obj("users", list, "items", list);
        }
        if (r.is("POST", "followers/follow-all-Interesting")) {
            long me = r.auth();
            for (User u : suggestions(me))
                follow(r, me, u, true);
            return obj();
        }

        // streams
        if (r.is("GET", "activities/new-following") || r.is("GET", "activities/following")
                || r.is("GET", "users/*/following/stream")) {
            long me = r.segments[0].equals("users") ? account(r.id(1)).id : r.auth();
            if (me == r.viewer() && r.start() == 0)
                store.users.get(me).followingReadAt = System.currentTimeMillis();
            return stream(r, store.publicEnvs().stream().filter(e -> store.of(store.follows, me).contains(e.userId)));
        }
        if (r.is("GET", "activities/nearby"))
            return nearby(r);
        if (r.is("GET", "activities/tinder-index")) {
            long me = r.viewer();
            return stream(r, store.publicEnvs().stream().filter(e -> !store.of(store.swipes, e.id).contains(me)));
        }
        if (r.is("GET", "activities/tinder-popular") || r.is("GET", "activities/top_popular"))
            return stream(r, store.publicEnvs().stream().filter(e -> !store.of(store.swipes, e.id).isEmpty())
                    .sorted(Comparator.comparingInt((Env e) -> -store.of(store.swipes, e.id).size())));
        if (r.is("GET", "activities/tags") || r.is("GET", "activities/feature-tags") || r.is("GET", "explore")) {
            long tagId = r.ql("tag_id", 0);
            return stream(r, store.publicEnvs().stream().filter(e -> e.tagIds.contains(tagId)));
        }
        if (r.is("GET", "tags/*/activities")) {
            String name = r.segments[1];
            return stream(r, store.publicEnvs().stream().filter(e -> e.tagIds.stream()
                    .anyMatch(id -> store.tags.get(id).name.equalsIgnoreCase(name))));
        }
        if (r.is("GET", "activities/place"))
            return stream(r, store.envsAt(place(r.ql("place_id", 0)).id).stream());
        if (r.is("GET", "activities/place-user")) {
            long who = r.ql("target_user_id", r.ql("user_id", 0));
            return stream(r, store.envsAt(place(r.ql("place_id", 0)).id).stream().filter(e -> e.userId == who));
        }
        if (r.is("GET", "activities/index") || r.is("GET", "activities/recent"))
            return stream(r, store.publicEnvs().stream());
        if (r.is("GET", "activities/popular"))
            return stream(r, store.publicEnvs().stream().sorted(Comparator.comparingInt((Env e) -> -store.likes(e))));
        if (r.is("GET", "activities/*"))
            throw new ApiError(404, "no such stream: " + r.segments[1]);
        if (r.is("GET", "users/*/activities"))
            return stream(r, store.envsOf(account(r.id(1)).id, r.viewer()).stream());
        if (r.is("GET", "users/*/nongeotag/activities"))
            return stream(r, store.envsOf(account(r.id(1)).id, r.viewer()).stream().filter(e -> !ApiStore.geotagged(e)));

        // search
        if (r.is("GET", "search/activities")) {
            String term = r.q("name", "term").toLowerCase(Locale.ROOT);
            if (term.isEmpty())
                throw new ApiError(400, "nothing to search for");
            return stream(r, store.publicEnvs().stream().filter(e -> matches(e, term)));
        }
        if (r.is("GET", "search/users") || r.is("GET", "search/user")) {
            String term = r.q("name", "term").toLowerCase(Locale.ROOT);
            if (term.isEmpty())
                throw new ApiError(400, "nothing to search for");
            List<User> found = store.users.values().stream().filter(u -> (u.username + " " + u.name)
                    .toLowerCase(Locale.ROOT).contains(term)).collect(Collectors.toList());
            return obj("users", toArray(page(found, r).stream().map(u -> store.userJson(u, r.viewer()))));
        }

        // panoramas
        if (r.is("POST", "environments"))
            return upload(r);
        if (r.is("DELETE", "environments/delete-guids")) {
            long me = r.auth();
            String guid = r.q("guid", "tme_guid");
            List<Env> mine = store.envsOf(me, me).stream().filter(e -> guid.equals(e.guid)).collect(Collectors.toList());
            if (guid.isEmpty() || mine.isEmpty())
                throw new ApiError(404, "no panorama with this guid");
            mine.forEach(e -> store.deleteEnv(e.id));
            return obj();
        }
        if (r.is("GET", "environments/*")) {
            Env e = env(r, r.id(1));
            return obj("environment", store.envJson(e, r.viewer(), Double.NaN, Double.NaN));
        }
        if (r.is("PUT", "environments/*"))
            return updateEnv(r, own(r, r.id(1)));
        if (r.is("DELETE", "environments/*")) {
            store.deleteEnv(own(r, r.id(1)).id);
            return obj();
        }
        if (r.is("GET", "environments/*/view")) {
            Env e = env(r, r.id(1));
            e.views++;
            return obj("views", e.views);
        }
        if (r.is("GET", "environments/*/thumbs")) {
            own(r, r.id(1));
            return obj();
        }
        if (r.is("POST", "environments/*/tags") || r.is("PUT", "environments/*/tags"))
            return setTags(r, own(r, r.id(1)));
        if (r.is("GET", "environments/*/votes")) {
            long viewer = r.viewer();
            return obj("votes", toArray(store.of(store.faves, env(r, r.id(1)).id).stream().map(store.users::get)
                    .map(u -> obj("user_id", u.id, "username", u.username, "profile_pic_url", store.picUrl(u, false),
                            "is_following", store.isFollowing(viewer, u.id) ? 1 : 0))));
        }
        if (r.is("POST", "environments/*/votes") || r.is("DELETE", "environments/*/votes")
                || r.is("POST", "environments/*/tinder") || r.is("DELETE", "environments/*/tinder"))
            return vote(r);
        if (r.is("GET", "environments/*/comments") || r.is("GET", "comments/*")) {
            long envId = r.segments[0].equals("comments") ? element(r) : r.id(1);
            env(r, envId);
            return obj("comments", toArray(store.comments.values().stream().filter(c -> c.envId == envId)
                    .map(store::commentJson)));
        }
        if (r.is("POST", "environments/*/comments") || r.is("POST", "comments/*"))
            return postComment(r);
        if (r.is("DELETE", "environments/*/comments")) {
            long me = r.auth();
            Comment c = store.comments.get(r.ql("added_id", 0));
            if (c == null || c.envId != r.id(1))
                throw new ApiError(404, "no such comment");
            if (c.userId != me && store.envs.get(c.envId).userId != me)
                throw new ApiError(403, "not your comment");
            store.comments.remove(c.id);
            return obj();
        }
        if (r.is("GET", "environments/*/collections")) {
            String id = String.valueOf(env(r, r.id(1)).id);
            long viewer = r.viewer();
            return obj("items", toArray(store.collections.values().stream()
                    .filter(c -> (c.userId == viewer || !c.listing.equals("private"))
                            && c.items.stream().anyMatch(i -> i[0].equals("environment") && i[1].equals(id)))
                    .map(store::collectionJson)));
        }
        if (r.is("POST", "environments/*/shares")) {
            JsonObject entry = r.json().deepCopy();
            entry.addProperty("environment_id", env(r, r.id(1)).id);
            entry.addProperty("user_id", r.auth());
            store.log("shares", entry);
            return obj();
        }
        if (r.is("POST", "environments-sound")) {
            Env e = own(r, r.ql("environment_id", 0));
            Part p = r.parts.get("Filedata");
            if (p == null || p.data.length == 0)
                throw new ApiError(400, "no sound file (Filedata)");
            e.sound = p.data;
            e.soundLooping = r.ql("looping", 0) == 1;
            return obj("environment", store.envJson(e, e.userId, Double.NaN, Double.NaN));
        }
        if (r.is("GET", "environment-tags/suggest")) {
            String category = r.q("category_id");
            return obj("tags", toArray(tagsByUse().stream().filter(t -> category.isEmpty() || category.equals(t.category))
                    .map(t -> obj("id", t.id, "name", t.name))));
        }
        if (r.is("GET", "environment-tags/popular"))
            return obj("tags", toArray(tagsByUse().stream().map(ApiStore::tagJson)));
        if (r.is("GET", "tag/*/name")) {
            Tag t = store.tags.get(r.id(1));
            if (t == null)
                throw new ApiError(404, "no such tag");
            return obj("name", t.name);
        }

        // places
        if (r.is("GET", "places"))
            return searchPlaces(r);
        if (r.is("GET", "venues/search"))
            return searchVenues(r);
        if (r.is("GET", "place/autocomplete/json"))
            return autocomplete(r);
        if (r.is("GET", "search"))
            return poiSearch(r);
        if (r.is("GET", "venues/*")) {
            for (Place p : store.places.values())
                if (p.externalId.equals(r.segments[1]))
                    return obj("venue", venueJson(p, Double.NaN, Double.NaN));
            throw new ApiError(404, "no such venue");
        }
        if (r.is("GET", "places/*") || r.is("GET", "place/*") || r.is("GET", "places-alriza/view")) {
            Place p = place(r.segments[0].equals("places-alriza") ? r.ql("place_id", 0) : r.id(1));
            return obj("place", store.placeJson(p, r.viewer(), Double.NaN, Double.NaN));
        }
        if (r.is("POST", "places/*/follow") || r.is("POST", "place-followers")
                || r.is("DELETE", "places/*/follow") || r.is("DELETE", "place-followers")) {
            long me = r.auth();
            Place p = place(r.segments.length == 3 ? r.id(1) : r.ql("place_id", 0));
            if (r.method.equals("POST"))
                store.of(store.placeFollows, me).add(p.id);
            else
                store.of(store.placeFollows, me).remove(p.id);
            return obj("followers", store.placeFollowers(p.id).size());
        }
        if (r.is("GET", "places/*/contributors")) {
            long placeId = place(r.id(1)).id;
            List<User> list = store.envsAt(placeId).stream().map(e -> store.users.get(e.userId)).distinct()
                    .collect(Collectors.toList());
            JsonArray items = connections(page(list, r), r.viewer());
            return obj("items", items, "users", items);
        }
        if (r.is("GET", "places/*/followers")) {
            JsonArray items = connections(page(store.placeFollowers(place(r.id(1)).id), r), r.viewer());
            return obj("items", items, "users", items);
        }
        if (r.is("GET", "places-alriza/featured"))
            return placeList(r, store.places.values().stream().filter(p -> !store.placeFollowers(p.id).isEmpty())
                    .sorted(Comparator.comparingInt((Place p) -> -store.placeFollowers(p.id).size())));
        if (r.is("GET", "places-alriza/popular"))
            return placeList(r, store.places.values().stream().filter(p -> !store.envsAt(p.id).isEmpty())
                    .sorted(Comparator.comparingInt((Place p) -> -store.envsAt(p.id).stream().mapToInt(store::likes).sum())
                            .thenComparingInt(p -> -store.envsAt(p.id).size())));
        if (r.is("GET", "places-alriza/trending")) {
            long since = System.currentTimeMillis() - WEEK;
            return placeList(r, store.places.values().stream().filter(p -> recent(p, since) > 0)
                    .sorted(Comparator.comparingLong((Place p) -> -recent(p, since))));
        }
        if (r.is("GET", "places-alriza/user")) {
            User u = account(r.ql("target_user_id", r.ql("user_id", 0)));
            JsonObject o = placeList(r, store.placesOf(u.id).stream());
            o.addProperty("nongeotag", store.envsOf(u.id, r.viewer()).stream().filter(e -> !ApiStore.geotagged(e)).count());
            return o;
        }
        if (r.is("GET", "users/*/following/places"))
            return placeList(r, store.of(store.placeFollows, account(r.id(1)).id).stream().map(store.places::get));
        if (r.is("GET", "places-alriza/place-count/user")) {
            User u = account(r.ql("target_user_id", r.ql("user_id", 0)));
            List<Place> list = store.placesOf(u.id);
            return obj("places_count", list.size(), "places", toArray(list.stream()
                    .map(p -> store.placeJson(p, r.viewer(), Double.NaN, Double.NaN))));
        }
        if (r.is("GET", "places-alriza/heat-map") || r.is("GET", "places-alriza/place-heat-map")) {
            long who = r.ql("target_user_id", r.ql("user_id", 0));
            long placeId = r.ql("place_id", 0);
            // A place's heat map without a user is everyone's panoramas there.
            Stream<Env> envs = who == 0 && placeId != 0 ? store.envsAt(place(placeId).id).stream()
                    : store.envsOf(account(who).id, r.viewer()).stream();
            return obj("locations", toArray(envs
                    .filter(e -> ApiStore.geotagged(e) && (placeId == 0 || e.placeId == placeId))
                    .map(e -> obj("lat", e.lat, "lng", e.lng))));
        }

        // collections
        if (r.is("POST", "users/*/collection")) {
            Collection c = new Collection();
            c.id = store.id();
            c.userId = r.self(1);
            editCollection(r, c);
            store.collections.put(c.id, c);
            return obj("collection", store.collectionJson(c));
        }
        if (r.is("PUT", "users/*/collection/*"))
            return obj("collection", store.collectionJson(editCollection(r, collection(r, true))));
        if (r.is("DELETE", "users/*/collection/*")) {
            store.collections.remove(collection(r, true).id);
            return obj();
        }
        if (r.is("GET", "users/*/collection")) {
            long owner = account(r.id(1)).id, viewer = r.viewer();
            return obj("items", toArray(page(store.collections.values().stream().filter(c -> c.userId == owner
                    && (viewer == owner || !c.listing.equals("private"))).collect(Collectors.toList()), r)
                    .stream().map(store::collectionJson)));
        }
        if (r.is("POST", "users/*/collection/*/items"))
            return addItems(r, collection(r, true));
        if (r.is("DELETE", "users/*/collection/*/items/*/*")) {
            Collection c = collection(r, true);
            String type = r.segments[5], id = String.valueOf(r.id(6));
            if (!c.items.removeIf(i -> i[0].equals(type) && i[1].equals(id)))
                throw new ApiError(404, "not in this collection");
            return obj();
        }
        if (r.is("GET", "users/*/collection/*/items"))
            return obj("items", items(page(collection(r, false).items, r), r.viewer()));
        if (r.is("GET", "collections/*")) {
            Collection c = store.collections.values().stream().filter(x -> x.streamKey.equals(r.segments[1]))
                    .findFirst().orElseThrow(() -> new ApiError(404, "no such collection"));
            JsonObject o = store.collectionJson(c);
            o.add("items", items(c.items, r.viewer()));
            return obj("collection", o);
        }

        // notifications
        if (r.is("GET", "users/*/new-notifications") || r.is("GET", "users/*/notifications")) {
            long me = r.self(1);
            List<Note> list = store.notes.values().stream().filter(n -> n.userId == me)
                    .sorted(Comparator.comparingLong((Note n) -> n.id).reversed()).collect(Collectors.toList());
            return obj("notifications", toArray(page(list, r).stream().map(n -> store.noteJson(n, me))));
        }
        if (r.is("PUT", "users/*/new-notifications") || r.is("PUT", "users/*/notifications")) {
            long me = r.self(1);
            long upTo = r.json().has("notification_id") ? r.json().get("notification_id").getAsLong() : 0;
            for (Note n : store.notes.values())
                if (n.userId == me && (upTo <= 0 || n.id <= upTo))
                    n.read = true;
            return obj("unread", store.unread(me));
        }

        // things the app only sends
        if (r.is("POST", "flag")) {
            JsonObject entry = r.json().deepCopy();
            entry.addProperty("user_id", r.auth());
            store.log("flags", entry);
            return obj();
        }
        if (r.is("POST", "feedback")) {
            JsonObject entry = new JsonObject();
            r.parts.forEach((k, p) -> entry.addProperty(k, p.text()));
            entry.addProperty("user_id", r.viewer());
            store.log("feedback", entry);
            return obj();
        }
        if (r.is("POST", "p360/contact")) {
            store.log("contacts", r.json().deepCopy());
            return obj();
        }
        if (r.is("POST", "index/dump")) {
            store.log("dumps", obj("dump", new String(r.body, StandardCharsets.UTF_8)));
            return obj();
        }
        if (r.is("POST", "debug") || r.is("POST", "api/debug") || r.is("POST", "analytics")) {
            JsonObject entry = r.json().deepCopy();
            r.query.forEach((k, v) -> entry.addProperty("query_" + k, v.get(0)));
            store.log("analytics", entry);
            return obj();
        }
        throw new ApiError(404, "no such endpoint: " + r.method + " /" + String.join("/", r.segments));
    }

    // ---- handlers ----

    private JsonObject sessionJson(User u, Session s) {
        return obj("session_id", s.id, "user_id", u.id, "access_token", s.token, "exists", true,
                "is_offline", false, "auto_username", u.autoUsername, "user", store.userJson(u, u.id));
    }

    /** Checks an e-mail (or username) and password; with is_new=1 it makes the account first. */
    private JsonObject authSession(Req r) {
        String email = r.str("email"), password = r.str("password");
        if (email.isEmpty() || password.isEmpty())
            throw new ApiError(400, "e-mail and password are required");
        User u = store.userByEmail(email);
        if (u == null)
            u = store.userByName(email);
        if (r.json().has("is_new") && r.json().get("is_new").getAsInt() == 1) {
            if (u != null)
                throw new ApiError(409, "fail");
            u = store.addUser(email, password, null);
        } else if (u == null) {
            throw new ApiError(404, "no account with this e-mail");
        } else if (!password.equals(u.password)) {
            throw new ApiError(401, "wrong password");
        }
        return sessionJson(u, store.addSession(u));
    }

    /**
     * Signs in; an e-mail without an account signs up (with the password, if one is sent). Without
     * a password this is the one-click login of the device's account: it opens only accounts that
     * have no password.
     */
    private JsonObject postSessions(Req r) {
        String email = r.str("email"), password = r.str("password");
        if (!email.contains("@"))
            throw new ApiError(400, "an e-mail address is required");
        User u = store.userByEmail(email);
        if (u == null)
            u = store.addUser(email, password.isEmpty() ? null : password, r.str("username"));
        else if (u.password != null && !u.password.equals(password))
            throw new ApiError(401, password.isEmpty() ? "password required" : "wrong password");
        return sessionJson(u, store.addSession(u));
    }

    private JsonObject logout(Req r) {
        long me = r.auth();
        Session s = store.sessions.get(r.q("access_token"));
        if (s.id != r.id(1) || s.userId != me)
            throw new ApiError(404, "no such session");
        store.sessions.remove(s.token);
        return obj();
    }

    private JsonObject profile(Req r) {
        String key = r.segments[1];
        User u = key.contains("@") ? store.userByEmail(key) : store.userByName(key);
        if (u == null)
            throw new ApiError(404, "no such user");
        return obj("user", store.userJson(u, r.viewer()));
    }

    private void setUsername(User u, String username) {
        if (username.isEmpty() || username.equalsIgnoreCase(u.username) && !u.autoUsername)
            return;
        User other = store.userByName(username);
        if (other != null && other != u)
            throw new ApiError(409, "fail");
        // The app's rule (ProfileEditActivity): a letter or digit, then letters, digits, '.', '_' or '-'.
        if (!Pattern.compile("^[a-zA-Z0-9][a-zA-Z0-9._-]+").matcher(username).find())
            throw new ApiError(400, "usernames start with a letter or digit, then letters, digits, '.', '_' or '-'");
        u.username = username;
        u.autoUsername = false;
    }

    private JsonObject updatePublicProfile(Req r) {
        User u = account(r.auth());
        setUsername(u, r.str("username"));
        if (r.json().has("about_me"))
            u.aboutMe = r.str("about_me");
        if (r.json().has("place"))
            u.place = r.str("place");
        return obj("user", store.userJson(u, u.id));
    }

    /** The User fields, or the Facebook link (UserFacebook) the app sends to the same path. */
    private JsonObject updateUser(Req r) {
        User u = account(r.self(1));
        setUsername(u, r.str("username"));
        if (r.json().has("name"))
            u.name = r.str("name");
        if (r.json().has("about_me"))
            u.aboutMe = r.str("about_me");
        if (r.json().has("place") && r.json().get("place").isJsonPrimitive())
            u.place = r.str("place");
        if (!r.str("email").isEmpty() && !r.str("email").equalsIgnoreCase(u.email)) {
            if (store.userByEmail(r.str("email")) != null)
                throw new ApiError(409, "e-mail already in use");
            u.email = r.str("email");
        }
        if (!r.str("fb_uid").isEmpty()) {
            u.fbUid = r.str("fb_uid");
            String fbName = (r.str("fb_first_name") + " " + r.str("fb_last_name")).trim();
            if (!fbName.isEmpty())
                u.name = fbName;
        }
        return obj("user", store.userJson(u, u.id));
    }

    private JsonObject updatePassword(Req r) {
        User u = account(r.self(1));
        if (!r.str("current_password").equals(u.password))
            throw new ApiError(401, "wrong password");
        if (r.str("new_password").isEmpty())
            throw new ApiError(400, "new password is empty");
        u.password = r.str("new_password");
        return obj();
    }

    /** Kept as sent; the server can't check a store purchase, so it is never marked enabled. */
    private void addPurchase(User u, JsonObject body) {
        JsonObject p = body.deepCopy();
        p.addProperty("id", store.id());
        p.addProperty("user_id", u.id);
        p.addProperty("enabled", false);
        p.addProperty("created_at", ApiStore.date(System.currentTimeMillis()));
        u.purchases.add(p);
    }

    private JsonObject mail(User u, String subject) {
        store.log("mail", obj("to", u.email, "user_id", u.id, "subject", subject));
        return obj();
    }

    private JsonObject profilePic(Req r) {
        User u = account(r.self(1));
        Part p = r.parts.get("Filedata");
        if (p == null || p.data.length == 0)
            throw new ApiError(400, "no image (Filedata)");
        u.pic = p.data;
        u.picKey = ApiStore.key();
        return obj("profile_pic_url", store.picUrl(u, false), "profile_pic_url_large", store.picUrl(u, true));
    }

    private JsonObject locations(User u) {
        List<Env> list = new ArrayList<>(store.envsOf(u.id, 0));
        list.removeIf(e -> !ApiStore.geotagged(e));
        list.sort(Comparator.comparingLong(e -> e.created));
        return obj("miles", store.miles(u.id), "locations", toArray(list.stream().map(e -> obj("lat", e.lat, "lng", e.lng))));
    }

    private JsonObject follow(Req r, long me, User target, boolean on) {
        if (target.id == me)
            throw new ApiError(400, "can't follow yourself");
        if (on && store.of(store.follows, me).add(target.id))
            store.notify(target.id, me, 0, "follow", "started following you");
        if (!on)
            store.of(store.follows, me).remove(target.id);
        return obj("followers", store.followers(target.id).size(), "is_following", on ? 1 : 0);
    }

    /** Users the asker doesn't follow yet, most followed first. */
    private List<User> suggestions(long me) {
        return store.users.values().stream().filter(u -> u.id != me && !store.isFollowing(me, u.id))
                .sorted(Comparator.comparingInt((User u) -> -store.followers(u.id).size())
                        .thenComparingInt(u -> -store.envsOf(u.id, 0).size()))
                .collect(Collectors.toList());
    }

    /** A page of panoramas as a stream: "items" for the Retrofit client, "activities" for the Spring one. */
    private JsonObject stream(Req r, Stream<Env> envs) {
        long viewer = r.viewer();
        double lat = r.qd("lat", Double.NaN), lng = r.qd("lng", Double.NaN);
        JsonArray list = new JsonArray();
        for (Env e : page(envs.collect(Collectors.toList()), r)) {
            e.impressions++;
            list.add(store.activityJson(e, viewer, lat, lng));
        }
        JsonObject counts = obj("ads_count", 0, "unread", viewer == 0 ? null : store.unread(viewer));
        return obj("items", list, "activities", list, "notifications", counts);
    }

    private JsonObject nearby(Req r) {
        double lat = r.qd("lat", Double.NaN), lng = r.qd("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng))
            throw new ApiError(400, "lat and lng are required");
        String order = r.q("stream_type", "type");
        Comparator<Env> by = order.equals("popular") ? Comparator.comparingInt((Env e) -> -store.likes(e))
                : order.equals("distance") ? Comparator.comparingDouble(e -> ApiStore.distanceKm(lat, lng, e.lat, e.lng))
                : (a, b) -> 0;
        return stream(r, store.publicEnvs().stream().filter(e -> ApiStore.geotagged(e)
                && ApiStore.distanceKm(lat, lng, e.lat, e.lng) <= NEARBY_KM).sorted(by));
    }

    private boolean matches(Env e, String term) {
        StringBuilder text = new StringBuilder(e.name + " " + e.photoWhere + " " + e.address + " "
                + store.users.get(e.userId).username);
        for (long id : e.tagIds)
            text.append(' ').append(store.tags.get(id).name);
        if (store.places.containsKey(e.placeId))
            text.append(' ').append(store.places.get(e.placeId).name);
        return text.toString().toLowerCase(Locale.ROOT).contains(term);
    }

    /** Multipart upload: the image in "Filedata", the details in the query. */
    private JsonObject upload(Req r) {
        long me = r.auth();
        Part p = r.parts.get("Filedata");
        if (p == null || p.data.length == 0)
            throw new ApiError(400, "no image (Filedata)");
        Env e = new Env();
        e.id = store.id();
        e.userId = me;
        e.image = p.data;
        e.name = r.q("photo_title");
        e.photoWhere = r.q("photo_where");
        e.address = r.q("address");
        e.lat = r.qd("lat", 0);
        e.lng = r.qd("lng", 0);
        e.isBaidu = (int) r.ql("is_baidu", 0);
        e.isSpherical = (int) r.ql("is_spherical", 0);
        e.isPrivate = (int) r.ql("is_private", 0);
        e.guid = r.q("guid").isEmpty() ? null : r.q("guid");
        for (String k : new String[] {"fov", "vertical_fov", "yaw", "pitch", "roll", "mode", "version", "captured_at",
                "upload_type", "scale", "startx", "starty", "distance_from_top", "sensor_type", "bulk", "interface", "share_on"})
            if (!r.q(k).isEmpty())
                e.capture.addProperty(k, r.q(k));
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(p.data))) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers != null && readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                e.width = reader.getWidth(0);
                e.height = reader.getHeight(0);
                reader.dispose();
            }
        } catch (IOException | RuntimeException ignored) {
            // not an image format the JDK reads: the size stays unknown (0)
        }
        String placeName = r.q("place_name", "photo_where");
        if (!placeName.isEmpty()) {
            Place place = store.placeFor(placeName, e.address, e.lat, e.lng);
            if (!r.q("place_category").isEmpty())
                place.category = r.q("place_category");
            e.placeId = place.id;
        }
        store.envs.put(e.id, e);
        return obj("environment", store.envJson(e, me, Double.NaN, Double.NaN));
    }

    private JsonObject updateEnv(Req r, Env e) {
        JsonObject b = r.json();
        if (b.has("name"))
            e.name = r.str("name");
        if (b.has("photo_where"))
            e.photoWhere = r.str("photo_where");
        if (b.has("lat") && b.has("lng")) {
            e.lat = b.get("lat").getAsDouble();
            e.lng = b.get("lng").getAsDouble();
        }
        if (b.has("is_private"))
            e.isPrivate = b.get("is_private").getAsInt();
        if (b.has("is_baidu"))
            e.isBaidu = b.get("is_baidu").getAsJsonPrimitive().isBoolean() ? (b.get("is_baidu").getAsBoolean() ? 1 : 0)
                    : b.get("is_baidu").getAsInt();
        String external = r.str("placeExternalId");
        Place known = store.places.values().stream().filter(p -> p.externalId.equals(external)).findFirst().orElse(null);
        if (known != null) {
            e.placeId = known.id;
        } else if (!e.photoWhere.isEmpty()) {
            Place p = store.placeFor(e.photoWhere, e.address, e.lat, e.lng);
            if (!external.isEmpty() && p.externalId.equals("p" + p.id))
                p.externalId = external;
            e.placeId = p.id;
        }
        return obj("environment", store.envJson(e, e.userId, Double.NaN, Double.NaN));
    }

    private JsonObject setTags(Req r, Env e) {
        if (r.method.equals("PUT") && r.q("clear").equals("1"))
            e.tagIds.clear();
        JsonElement list = r.json().get("tags");
        if (list != null && list.isJsonArray())
            for (JsonElement t : list.getAsJsonArray()) {
                JsonObject o = t.isJsonObject() ? t.getAsJsonObject() : obj("name", t.getAsString());
                String name = o.has("name") ? o.get("name").getAsString().trim() : "";
                if (!name.isEmpty())
                    e.tagIds.add(store.tag(name, o.has("category") && !o.get("category").isJsonNull()
                            ? o.get("category").getAsString() : "").id);
            }
        return obj("tags", toArray(e.tagIds.stream().map(id -> ApiStore.tagJson(store.tags.get(id)))));
    }

    private List<Tag> tagsByUse() {
        Map<Long, Long> uses = new HashMap<>();
        for (Env e : store.publicEnvs())
            for (long id : e.tagIds)
                uses.merge(id, 1L, Long::sum);
        return store.tags.values().stream().filter(t -> uses.containsKey(t.id))
                .sorted(Comparator.comparingLong((Tag t) -> -uses.get(t.id))).collect(Collectors.toList());
    }

    /** A fave (votes) or a swipe vote (tinder); answers the new count. */
    private JsonObject vote(Req r) {
        long me = r.auth();
        Env e = env(r, r.id(1));
        boolean fave = r.segments[2].equals("votes");
        Set<Long> voters = store.of(fave ? store.faves : store.swipes, e.id);
        if (r.method.equals("POST")) {
            if (voters.add(me) && fave)
                store.notify(e.userId, me, e.id, "fav", "faved your panorama");
        } else {
            voters.remove(me);
        }
        return obj("votes", voters.size());
    }

    /** The environment id in a comments element id such as "123" or "environment_123". */
    private long element(Req r) {
        Matcher m = Pattern.compile("(\\d+)$").matcher(r.segments[1]);
        if (!m.find())
            throw new ApiError(404, "no such element: " + r.segments[1]);
        return Long.parseLong(m.group(1));
    }

    private JsonObject postComment(Req r) {
        long me = r.auth();
        Env e = env(r, r.segments[0].equals("comments") ? element(r) : r.id(1));
        String text = r.str("comment");
        if (text.isEmpty())
            throw new ApiError(400, "empty comment");
        Comment c = new Comment();
        c.id = store.id();
        c.envId = e.id;
        c.userId = me;
        c.text = text;
        store.comments.put(c.id, c);
        store.notify(e.userId, me, e.id, "comment", "commented: " + text);
        return obj("comment", store.commentJson(c), "comments", toArray(store.comments.values().stream()
                .filter(x -> x.envId == e.id).map(store::commentJson)));
    }

    private JsonObject searchPlaces(Req r) {
        double lat = r.qd("lat", Double.NaN), lng = r.qd("lng", Double.NaN), radius = r.qd("radius", 0);
        String name = r.q("name").toLowerCase(Locale.ROOT);
        boolean near = !Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0);
        Stream<Place> found = store.places.values().stream()
                .filter(p -> name.isEmpty() || (p.name + " " + p.fullName).toLowerCase(Locale.ROOT).contains(name))
                .filter(p -> !near || radius <= 0 || ApiStore.distanceKm(lat, lng, p.lat, p.lng) <= radius);
        if (near)
            found = found.sorted(Comparator.comparingDouble(p -> ApiStore.distanceKm(lat, lng, p.lat, p.lng)));
        JsonArray list = toArray(page(found.collect(Collectors.toList()), r).stream()
                .map(p -> store.placeJson(p, r.viewer(), near ? lat : Double.NaN, lng)));
        return obj("items", list, "places", list);
    }

    /**
     * The venue search of the place pickers: places whose name holds the query, within radius km
     * of ll ("lat,lng"; a radius of 0 is no bound), nearest first.
     */
    /** The address autocomplete, answered as that service does (no envelope): the known places whose name starts with the input. */
    private FileReply autocomplete(Req r) {
        String input = r.q("input").toLowerCase(Locale.ROOT);
        JsonArray list = toArray(store.places.values().stream()
                .filter(p -> !input.isEmpty() && (p.name + " " + p.fullName).toLowerCase(Locale.ROOT).startsWith(input))
                .map(p -> obj("description", p.fullName.isEmpty() ? p.name : p.fullName, "place_id", p.externalId)));
        JsonObject o = obj("predictions", list, "status", list.size() == 0 ? "ZERO_RESULTS" : "OK");
        return new FileReply("application/json; charset=utf-8", ApiStore.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The OpenStreetMap POI search (Nominatim's "search", answered as that service does: a plain
     * array): up to limit known places of the type in q ("[attraction]") inside the viewbox
     * "left,top,right,bottom" (longitudes and latitudes).
     */
    private FileReply poiSearch(Req r) {
        String type = r.q("q").replaceAll("^\\[|\\]$", "");
        // Unlike Nominatim, where the viewbox only ranks results unless bounded=1 is sent, this
        // stub always drops places outside the box and ignores any bounded parameter.
        String[] box = r.q("viewbox").split(",");
        double x1 = Double.parseDouble(box[0]), y1 = Double.parseDouble(box[1]);
        double x2 = Double.parseDouble(box[2]), y2 = Double.parseDouble(box[3]);
        JsonArray list = toArray(store.places.values().stream()
                .filter(p -> p.category.equalsIgnoreCase(type))
                .filter(p -> p.lng >= Math.min(x1, x2) && p.lng <= Math.max(x1, x2)
                        && p.lat >= Math.min(y1, y2) && p.lat <= Math.max(y1, y2))
                .limit(r.ql("limit", 10))
                .map(p -> obj("osm_id", p.id, "type", p.category, "display_name",
                        p.fullName.isEmpty() ? p.name : p.fullName, "lat", String.valueOf(p.lat), "lon", String.valueOf(p.lng))));
        return new FileReply("application/json; charset=utf-8", ApiStore.GSON.toJson(list).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject searchVenues(Req r) {
        String[] ll = r.q("ll").split(",");
        double lat = ll.length == 2 ? Double.parseDouble(ll[0]) : Double.NaN;
        double lng = ll.length == 2 ? Double.parseDouble(ll[1]) : Double.NaN;
        double radius = r.qd("radius", 0);
        String query = r.q("query").toLowerCase(Locale.ROOT);
        List<Place> found = store.places.values().stream()
                .filter(p -> query.isEmpty() || (p.name + " " + p.fullName).toLowerCase(Locale.ROOT).contains(query))
                .filter(p -> Double.isNaN(lat) || radius <= 0 || ApiStore.distanceKm(lat, lng, p.lat, p.lng) <= radius)
                .sorted(Comparator.comparingDouble(p -> Double.isNaN(lat) ? 0 : ApiStore.distanceKm(lat, lng, p.lat, p.lng)))
                .collect(Collectors.toList());
        int offset = (int) r.ql("offset", 0), limit = (int) r.ql("limit", 20);
        found = found.subList(Math.min(offset, found.size()), Math.min(offset + Math.max(limit, 0), found.size()));
        return obj("venues", toArray(found.stream().map(p -> venueJson(p, lat, lng))));
    }

    /** A stored place as a venue; distance in metres from lat/lng when given. */
    private JsonObject venueJson(Place p, double lat, double lng) {
        JsonObject location = obj("lat", p.lat, "lng", p.lng, "address", p.fullName);
        if (!Double.isNaN(lat))
            location.addProperty("distance", Math.round(ApiStore.distanceKm(lat, lng, p.lat, p.lng) * 1000));
        JsonArray categories = new JsonArray();
        if (!p.category.isEmpty())
            categories.add(obj("id", p.category, "name", p.category));
        return obj("id", p.externalId, "name", p.name, "location", location, "categories", categories);
    }

    private long recent(Place p, long since) {
        return store.envsAt(p.id).stream().filter(e -> e.created >= since).count();
    }

    /** Places as "items" (Retrofit) and "places" (Spring). */
    private JsonObject placeList(Req r, Stream<Place> places) {
        JsonArray list = toArray(page(places.collect(Collectors.toList()), r).stream()
                .map(p -> store.placeJson(p, r.viewer(), Double.NaN, Double.NaN)));
        return obj("items", list, "places", list);
    }

    private Collection collection(Req r, boolean mine) {
        long owner = mine ? r.self(1) : account(r.id(1)).id;
        Collection c = store.collections.get(r.id(3));
        if (c == null || c.userId != owner || !mine && c.listing.equals("private") && r.viewer() != owner)
            throw new ApiError(404, "no such collection");
        return c;
    }

    private Collection editCollection(Req r, Collection c) {
        if (r.parts.containsKey("title"))
            c.title = r.part("title");
        if (r.parts.containsKey("description"))
            c.description = r.part("description");
        if (r.parts.containsKey("listing"))
            c.listing = r.part("listing");
        if (c.title.isEmpty())
            throw new ApiError(400, "a collection needs a title");
        return c;
    }

    private JsonObject addItems(Req r, Collection c) {
        JsonElement list = r.json().get("items");
        if (list == null || !list.isJsonArray())
            throw new ApiError(400, "no items");
        for (JsonElement el : list.getAsJsonArray()) {
            JsonObject o = el.getAsJsonObject();
            String type = o.has("item_type") ? o.get("item_type").getAsString() : "environment";
            long id = o.has("item_id") ? o.get("item_id").getAsLong() : o.get("id").getAsLong();
            if (type.equals("environment") ? !store.envs.containsKey(id) : !store.places.containsKey(id))
                throw new ApiError(404, "no such " + type + ": " + id);
            String[] item = {type, String.valueOf(id)};
            if (c.items.stream().noneMatch(i -> Arrays.equals(i, item)))
                c.items.add(item);
        }
        return obj("collection", store.collectionJson(c));
    }

    private JsonArray items(List<String[]> items, long viewer) {
        JsonArray list = new JsonArray();
        for (String[] i : items) {
            long id = Long.parseLong(i[1]);
            if (i[0].equals("environment") && store.envs.containsKey(id) && ApiStore.visible(store.envs.get(id), viewer))
                list.add(store.envJson(store.envs.get(id), viewer, Double.NaN, Double.NaN));
            else if (store.places.containsKey(id))
                list.add(store.placeJson(store.places.get(id), viewer, Double.NaN, Double.NaN));
        }
        return list;
    }

    private Object file(Req r) {
        String[] s = r.segments;
        if (s.length == 5 && s[1].equals("users")) {
            User u = store.users.get(r.id(2));
            if (u != null && u.pic != null && u.picKey.equals(s[3]))
                return new FileReply("image/jpeg", u.pic);
        }
        if (s.length >= 5 && s[1].equals("environments")) {
            Env e = store.envs.get(r.id(2));
            if (e != null && e.fileKey.equals(s[3])) {
                if (s[4].equals("sound.3gp") && e.sound != null)
                    return new FileReply("audio/3gpp", e.sound);
                if (s[4].equals("image.jpg") || s[4].equals("thumbs"))
                    return new FileReply("image/jpeg", e.image);
                int face = Arrays.asList(ApiStore.SKYBOX_FACES).indexOf(s[4].replaceAll("^tile_|\\.jpg$", ""));
                if (face >= 0)
                    return new FileReply("image/jpeg", skyboxFace(e.image, face));
            }
        }
        throw new ApiError(404, "no such file");
    }

    /** A side face of the skybox: a quarter of the panorama's width, front first from its left edge. */
    private static byte[] skyboxFace(byte[] image, int face) {
        try {
            java.awt.image.BufferedImage pano = ImageIO.read(new ByteArrayInputStream(image));
            int w = pano.getWidth() / 4;
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            ImageIO.write(pano.getSubimage(face * w, 0, w, pano.getHeight()), "jpg", out);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            throw new ApiError(404, "no skybox for this image");
        }
    }

    // ---- lookups ----

    private User account(long id) {
        User u = store.users.get(id);
        if (u == null)
            throw new ApiError(404, "no such user: " + id);
        return u;
    }

    private Place place(long id) {
        Place p = store.places.get(id);
        if (p == null)
            throw new ApiError(404, "no such place: " + id);
        return p;
    }

    /** A panorama the asker may see: public, their own, or private with its share_key. */
    private Env env(Req r, long id) {
        Env e = store.envs.get(id);
        if (e == null || !ApiStore.visible(e, r.viewer()) && !e.shareKey.equals(r.q("share_key")))
            throw new ApiError(404, "no such panorama: " + id);
        return e;
    }

    private Env own(Req r, long id) {
        long me = r.auth();
        Env e = env(r, id);
        if (e.userId != me)
            throw new ApiError(403, "not your panorama");
        return e;
    }

    private JsonArray connections(List<User> users, long viewer) {
        return toArray(users.stream().map(u -> store.connectionJson(u, viewer)));
    }

    private static <T> List<T> page(List<T> list, Req r) {
        int from = Math.min(r.start(), list.size());
        return list.subList(from, Math.min(list.size(), from + r.count()));
    }

    private static JsonArray toArray(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonArray toArray(List<? extends JsonElement> items) {
        return toArray(items.stream());
    }
}
