/*
 * Drives the place page, a user's location map, the place picker, the blog list, outside web
 * links, the help-video download and the miles screen under Robolectric, against one ApiServer
 * shared by the whole class. Each test first creates its data with the Explore helpers (signUp,
 * upload) or the server's own methods. It then starts the screen with start, which resolves
 * manifest aliases to the real activity and runs the main looper. Because loads finish
 * asynchronously, tests poll with waitFor before asserting. The map test hands the screen a
 * GoogleMap from recordingMap, and the help-video test runs its own local HTTP server for the
 * download.
 */
package com.melrodor.android360.places;

import static com.melrodor.android360.explore.Explore.id;
import static com.melrodor.android360.explore.Explore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.alriza.api.models.Place;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.gson.JsonObject;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.PanoramaLocationsActivity;
import com.melrodor.android360.activities.PanoramaMilesActivity;
import com.melrodor.android360.explore.Explore;
import com.sun.net.httpserver.HttpServer;

import apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The places, maps, blogs and help video jobs, each started where the user starts it, against the
 * stand-in API server. Panoramas and places are made on the server through its web API, as other
 * devices would.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    /** One server for all: the older screens' client keeps the API root it was first given. */
    private static ApiServer server;
    /**
     * Set before every test from the Robolectric application; start, the helpers and the
     * assertions resolve intents, strings, preferences and files through it.
     */
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        // Stopped only once, after the last test, because every test in the class uses the same
        // server.
        server.stop();
    }

    @Before
    public void useServer() {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test and after context is set, so each test's Explore calls and
        // screens use the shared server.
        Explore.useServer(server);
    }

    @Test
    public void placePageListsThatPlacesPanoramas() throws Exception {
        JsonObject ann = signUp("ann");
        // Only this upload's id is kept, because the place page needs the id of the place it
        // created, read below.
        long harbour = upload(ann, "Boats at dawn", "Old Harbour", 54.32, 10.14);
        upload(ann, "Pier at night", "Old Harbour", 54.321, 10.141);
        // A panorama at another place; the place page must leave it out.
        upload(ann, "Summit", "Hilltop", 47.0, 11.0);
        Place place = new Place();
        // upload answers only the panorama id, so the place id is read back from the server's
        // record of that panorama.
        place.setId(server.environment(harbour).getAsJsonObject("place").get("id").getAsLong());
        place.setName("Old Harbour");

        // Callers start the base by class (BaseNonSlidingActivity.showPlace); the alias leads to PlaceActivity_.
        Activity page = start(new Intent().setClassName(context, "com.melrodor.android360.activities.PlaceActivity")
                .putExtra("place", place));
        ListView list = page.findViewById(R.id.place_list);
        // The adapter's count includes footer rows, so they are subtracted. Waiting for exactly 2
        // also checks that the Hilltop panorama is not listed.
        waitFor("the place's panoramas", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        // The later upload comes first, so the list runs newest first.
        assertEquals(List.of("Pier at night", "Boats at dawn"), titles);
        assertEquals("Old Harbour", text(page, R.id.place_name));
        // Only the start is checked, since the stats text goes on after the panorama count.
        waitFor("the stats", () -> text(page, R.id.place_stats).startsWith("2 panoramas"));
    }

    @Test
    public void usersLocationsShowOnTheMap() throws Exception {
        JsonObject bob = signUp("bob");
        upload(bob, "Bridge", "Riverside", 52.5, 13.4);
        upload(bob, "Tower", "Old Town", 48.1, 11.6);
        // Bob's panorama with no place and position 0,0; together with cat's upload, it must not
        // add to the two markers expected below.
        upload(bob, "Indoors", "", 0, 0);
        upload(signUp("cat"), "Elsewhere", "Coast", 40.0, -3.7);

        // id(bob) gives the signed-up account's id, so the screen shows bob's locations only.
        Intent intent = new Intent(context, PanoramaLocationsActivity.class).putExtra("user_id", id(bob));
        PanoramaLocationsActivity screen = (PanoramaLocationsActivity) start(intent);
        // No Play services here: the test hands the screen a map that records what is drawn on it.
        List<MarkerOptions> markers = new ArrayList<>();
        screen.onMapReady(recordingMap(markers));
        // Each addMarker call on the recording map adds one MarkerOptions, so the count shows how
        // many markers the screen drew.
        waitFor("the user's locations", () -> markers.size() == 2);
        List<LatLng> at = new ArrayList<>();
        for (MarkerOptions m : markers)
            at.add(m.getPosition());
        // LatLng equality compares the coordinates. The list itself is the failure message, so a
        // failure shows where the markers actually went.
        assertTrue(at.toString(), at.contains(new LatLng(52.5, 13.4)) && at.contains(new LatLng(48.1, 11.6)));
    }

    @Test
    public void placePickerReturnsTheChosenPlace() throws Exception {
        JsonObject dan = signUp("dan");
        upload(dan, "Fountain", "Market Square", 50.0, 8.0);
        upload(dan, "Harbour", "Far Harbour", 51.0, 9.0);

        // Opens about 0.001 degrees from Market Square and about one degree from Far Harbour, so
        // Market Square should be the nearest.
        Activity picker = openPicker(50.001, 8.001);
        ListView list = places(picker);
        // At least two rows, because the shared server still holds places that other tests
        // uploaded.
        waitFor("the nearby places", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        View first = list.getAdapter().getView(0, null, list);
        // Row 0 is the nearest place.
        assertEquals("Market Square", ((TextView) first.findViewById(R.id.list_text1)).getText().toString());

        // A tap on the row's container picks the place. The picker must then finish with RESULT_OK
        // and the place in its result.
        first.findViewById(R.id.item_container).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(result.getBooleanExtra("found_place", false));
        Place chosen = result.getParcelableExtra("place");
        assertEquals("Market Square", chosen.getName());
        // The result holds the place's own latitude, 50.0, not the picker's 50.001.
        assertEquals(50.0, chosen.getLat(), 1e-9);
    }

    @Test
    public void placePickerSearchesTwiceInItsRecycledRows() throws Exception {
        // Two places by two users, each about 0.0014 degrees from the picker's position.
        upload(signUp("eve"), "Fountain", "Market Square", 45.0, 5.0);
        upload(signUp("fay"), "Stalls", "Market Hall", 45.002, 5.002);
        Activity picker = openPicker(45.001, 5.001);
        ListView list = places(picker);
        // Waits for the first load to settle at three rows before typing a search.
        waitFor("the nearby places", () -> list.getAdapter().getCount() == 3);
        // Searches "Square" and then "Hall" on the same screen, so the second search's rows reuse
        // the views the first one laid out.
        for (String name : List.of("Square", "Hall")) {
            ((TextView) picker.findViewById(R.id.new_place_name)).setText(name);
            picker.findViewById(R.id.search).performClick();
            // Two rows each time, and item 0 must be the place whose name ends with the search
            // term.
            waitFor("the places named " + name, () -> list.getAdapter().getCount() == 2
                    && ((Place) list.getAdapter().getItem(0)).getName().endsWith(name));
            // Laid out as shown: the second search's row is the first one's, recycled.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            // measure and layout make the ListView create its child rows. On the second pass,
            // child 0 is the recycled view, so the assertion checks that it shows the new name.
            list.layout(0, 0, 480, 800);
            assertEquals("Market " + name, ((TextView) list.getChildAt(0).findViewById(R.id.list_text1)).getText().toString());
        }
    }

    @Test
    public void blogListOpensAPostInItsWebView() throws Exception {
        // addBlogPost answers the new post's id, which the post's URL is built from. The last
        // argument sets the kind, blog or diary.
        long postId = server.addBlogPost("Winter in the Alps", "Snow and sun.", "blog");
        server.addBlogPost("Our diary", "Day one.", "diary");

        // The blog list is reached by its intent action. Resolving that action through the
        // manifest gives the class to start.
        Intent blogs = new Intent("com.melrodor.android360.activities.BlogsActivity").setPackage(context.getPackageName());
        ResolveInfo handler = context.getPackageManager().resolveActivity(blogs, 0);
        assertNotNull("the manifest names the blog list", handler);
        Activity list = start(blogs.setClassName(context, handler.activityInfo.name));
        ListView posts = list.findViewById(R.id.streamListView);
        // The count of 2 shows that both the blog post and the diary post are listed.
        waitFor("the posts", () -> posts.getAdapter().getCount() == 2);

        // The first-added post is at index 1, so the list puts the later post first.
        View row = posts.getAdapter().getView(1, null, posts);
        assertEquals("Winter in the Alps", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.click).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The row starts the post screen with a "url" extra: the server's base URL plus "blog/"
        // plus the post id.
        assertEquals(server.baseUrl() + "blog/" + postId, open.getStringExtra("url"));

        // Starts the captured intent, so the post screen gets exactly the extras the list sent.
        Activity post = start(open);
        ShadowWebView web = shadowOf((android.webkit.WebView) post.findViewById(R.id.webconnection_webview));
        assertEquals(server.baseUrl() + "blog/" + postId, web.getLastLoadedUrl());
        // Fetches the loaded URL over HTTP to check that the server serves the post's page at that
        // address.
        assertTrue(get(web.getLastLoadedUrl()).contains("<h1>Winter in the Alps</h1>"));
    }

    @Test
    public void aWebLinkFromOutsideOpensOnlyTheAppsOwnSiteInside() throws Exception {
        // web_url is the app's own site; webLink wraps pages into its /webview?url= form.
        String site = context.getString(R.string.web_url);
        // A page on the app's own site is loaded into the app's web view.
        Activity own = start(webLink(site + "/blog/7"));
        assertEquals(site + "/blog/7", shadowOf((android.webkit.WebView) own.findViewById(R.id.webconnection_webview)).getLastLoadedUrl());

        // Any other page goes to the browser, not into the app's web view.
        Activity other = start(webLink("https://elsewhere.example/page"));
        // A null last-loaded URL means the web view never loaded the outside page.
        assertNull(shadowOf((android.webkit.WebView) other.findViewById(R.id.webconnection_webview)).getLastLoadedUrl());
        Intent browser = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The outside page is handed on in an ACTION_VIEW intent with the page as its data.
        assertEquals("https://elsewhere.example/page", browser.getDataString());
    }

    @Test
    public void helpVideoDownloadsAndPlaysFromWhereItWasSaved() throws Exception {
        // The videos' folder on a local HTTP server, through the CDN setting.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4'};
        // Listens on loopback at port 0, so the system picks a free port; the backlog of 0 leaves
        // the queue length to the system.
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under /videos/ gets a 200 answer with the same bytes and their exact length,
        // so each help video the service asks for downloads.
        cdn.createContext("/videos/", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        cdn.start();
        try {
            // commit writes synchronously, so the preference is stored before the service starts
            // and reads the CDN URL.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("pref_cdn_url", "http://127.0.0.1:" + cdn.getAddress().getPort() + "/videos/").commit();
            // create then startCommand with flags 0 and start id 1 runs the service as a started
            // service would run.
            Robolectric.buildService(com.melrodor.android360.services.HelpVideoDownloadService_.class).create()
                    .startCommand(0, 1);
            File saved = new File(context.getFilesDir(), "help_video_4_1_1");
            // Waits until both files reach the full length, so a partly written file does not
            // count as downloaded.
            waitFor("the downloads", () -> saved.length() == video.length
                    && new File(context.getFilesDir(), "help_video_manual_3_9").length() == video.length);
            // ISO_8859_1 maps each byte to exactly one char, so comparing the strings compares the
            // saved bytes one for one.
            assertEquals(new String(video, StandardCharsets.ISO_8859_1),
                    new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1));
        } finally {
            // In finally, so the HTTP server stops with no delay even when a wait or assertion
            // fails.
            cdn.stop(0);
        }

        // Capture starts the help screen by class; the alias leads to HelpVideoActivity_.
        FragmentActivity help = (FragmentActivity) start(new Intent().setClassName(context,
                "com.melrodor.android360.activities.HelpVideoActivity"));
        // The help content is the fragment tagged "HelpVideoActivity"; its view holds the watch
        // button and the player.
        View dialog = help.getSupportFragmentManager().findFragmentByTag("HelpVideoActivity").getView();
        dialog.findViewById(R.id.watch_video).performClick();
        VideoView player = dialog.findViewById(R.id.video);
        // The player is given the path of the saved file, not the CDN URL, so playback comes from
        // local storage.
        assertEquals(new File(context.getFilesDir(), "help_video_4_1_1").getPath(),
                shadowOf(player).getVideoURIString());
    }

    @Test
    public void milesThatCannotLoadSaySo() throws Exception {
        // Signs in first, so the miles request is made by a signed-in user.
        Explore.signIn(signUp("gus"));
        // The miles of an account that is gone: the server answers 404.
        Activity miles = start(new Intent(context, PanoramaMilesActivity.class).putExtra("user_id", 987654L));
        // The loading view going GONE marks the end of the load, whether it succeeded or failed.
        waitFor("the loading to end", () -> miles.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The failure is shown as a toast whose text view carries the generic error string.
        assertEquals(context.getString(R.string.something_went_wrong),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** A web link as a notification or another app sends it: the page in its "url" parameter. */
    private Intent webLink(String page) throws Exception {
        // The page is URL-encoded into the "url" parameter of the app site's /webview link. The
        // class is set so that start can resolve the activity.
        return new Intent("com.melrodor.android360.notification.WebViewActivity",
                android.net.Uri.parse(context.getString(R.string.web_url) + "/webview?url=" + URLEncoder.encode(page, "UTF-8")))
                .setClassName(context, "com.melrodor.android360.activities.WebViewActivity");
    }

    /**
     * Resolves the intent through the manifest. For an activity alias it uses targetActivity;
     * otherwise it uses the resolved name, or the intent's own class name if nothing resolves. It
     * builds that class through setup and idles the main looper so posted work runs before the
     * caller looks.
     */
    private Activity start(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info != null)
            name = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        // The intent is pointed at the real class, so the started activity sees its own component
        // instead of the alias.
        Activity a = Robolectric.buildActivity(cls, intent.setClassName(context, name)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Opens the place picker at a panorama's position, as the share screens start it (its action, for request 5). */
    private Activity openPicker(double lat, double lng) throws ClassNotFoundException {
        // The panorama's position goes in as panoLat and panoLng. setPackage keeps resolution
        // inside this app.
        Intent pick = new Intent("com.melrodor.android360.activities.PlacesSearchActivity")
                .putExtra("panoLat", lat).putExtra("panoLng", lng).setPackage(context.getPackageName());
        ResolveInfo handler = context.getPackageManager().resolveActivity(pick, 0);
        // A null handler means the manifest has no activity for the action, and the test fails
        // here with that message.
        assertNotNull("the manifest names the place picker", handler);
        return start(pick.setClassName(context, handler.activityInfo.name));
    }

    /**
     * The picker's list is a PullToRefreshListView; getRefreshableView answers the ListView inside
     * it that holds the rows.
     */
    private static ListView places(Activity picker) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) picker.findViewById(R.id.places_list))
                .getRefreshableView();
    }

    /** A GoogleMap whose (Play services) delegate records the markers the screen adds. */
    private static GoogleMap recordingMap(List<MarkerOptions> markers) {
        // CameraUpdateFactory.zza and BitmapDescriptorFactory.zza each get a proxy whose every
        // method answers the method's name wrapped by ObjectWrapper.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(PlacesTest.class.getClassLoader(),
                new Class<?>[] {ICameraUpdateFactoryDelegate.class}, (p, m, args) -> ObjectWrapper.wrap(m.getName())));
        BitmapDescriptorFactory.zza((zzi) Proxy.newProxyInstance(PlacesTest.class.getClassLoader(),
                new Class<?>[] {zzi.class}, (p, m, args) -> ObjectWrapper.wrap(m.getName())));
        // The map's delegate records every MarkerOptions passed to addMarker into the caller's
        // list.
        IGoogleMapDelegate delegate = (IGoogleMapDelegate) Proxy.newProxyInstance(PlacesTest.class.getClassLoader(),
                new Class<?>[] {IGoogleMapDelegate.class}, (p, m, args) -> {
                    if (m.getName().equals("addMarker"))
                        markers.add((MarkerOptions) args[0]);
                    // getCameraPosition answers a fixed position at 0,0 with zoom 10.
                    if (m.getName().equals("getCameraPosition"))
                        return new com.google.android.gms.maps.model.CameraPosition(new LatLng(0, 0), 10, 0, 0);
                    if (m.getName().equals("getMaxZoomLevel"))
                        return 21f;
                    // For other methods, primitive return types get false, 0f or 0, because a
                    // proxy that returns null for a primitive return type throws a
                    // NullPointerException. Every other call answers null.
                    Class<?> r = m.getReturnType();
                    if (r == boolean.class)
                        return false;
                    if (r == float.class)
                        return 0f;
                    if (r == int.class)
                        return 0;
                    return null;
                });
        return new GoogleMap(delegate);
    }

    private JsonObject signUp(String name) throws IOException {
        return Explore.signUp(server, name);
    }

    /** Uploads a panorama taken at a place (none for an empty name) and position; answers its id. */
    private long upload(JsonObject session, String title, String place, double lat, double lng) throws IOException {
        // The place and position go as extra query text. For example, "Old Harbour" at 54.32,
        // 10.14 gives "&photo_where=Old%20Harbour&lat=54.32&lng=10.14".
        return Explore.upload(server, session, title, java.awt.Color.GRAY,
                "&photo_where=" + encode(place) + "&lat=" + lat + "&lng=" + lng);
    }

    /** As the app's clients send query values (a space is %20). */
    private static String encode(String value) throws IOException {
        // URLEncoder turns a space into "+", which is then rewritten. For example, "Old Harbour"
        // becomes "Old+Harbour", then "Old%20Harbour".
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    private static String get(String url) throws IOException {
        // Reads the whole response body and decodes it as UTF-8. The stream is closed even if
        // reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String text(Activity a, int id) {
        // Assumes the view with this id exists and is a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
