/*
 * Runs the share flow from end to end against an ApiServer whose URL setUp writes into the app's
 * preferences. signUp stores a session, libraryPanorama writes a 400x200 JPEG with its store
 * entry, and openShare resolves the share action and builds ShareActivity. RecordingJobScheduler
 * records the upload work items the app enqueues, and runUploadJobs passes them straight to
 * PanoramaUploadService's onHandleWork. The checks read the server's state through its accessors
 * or through plain HTTP GETs. Other tests cover removing a tag chip, a chip for a nearby
 * attraction, the missing-place dialog, editing through EditShareActivity and the share tool that
 * needs a subscription.
 */
package com.melrodor.android360.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.DialogFragment;

import apiserver.ApiServer;

import com.alriza.api.models.Environment;
import com.alriza.api.models.Place;
import com.alriza.api.models.Session;
import com.alriza.api.models.SessionPost;
import com.alriza.api.reponses.SessionsResponse;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.EditShareActivity;
import com.melrodor.android360.activities.ShareActivity;
import com.melrodor.android360.activities.ShareToolsActivity;
import com.melrodor.android360.activities.UploadActivity;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.services.PanoramaUploadService;
import com.melrodor.android360.upgrades.PurchaseHelperGooglePlayV3;
import com.melrodor.android360.utils.PanoramaUtils;
import com.squareup.picasso.Picasso;

import app.features.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Sharing a library panorama, as the user does it: the share screen opens for a panorama of the
 * local library, the user types a title with hashtags, picks a place and posts; the upload job
 * sends it to the (stand-in) server, the upload screen follows it; then editing it and the share
 * intents of the share tools.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareTest.RecordingJobScheduler.class)
public class ShareTest {

    /**
     * The job scheduler keeps the work it is given, so the test can run the job as the system
     * would (Robolectric's scheduler drops the work of enqueued jobs).
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static because Robolectric creates shadow instances itself; it outlives a single test,
         * so setUp clears it.
         */
        static final List<Intent> work = new ArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            // Only work for the upload service is recorded; other jobs pass through untouched.
            if (job.getService().getClassName().equals(PanoramaUploadService.class.getName()))
                work.add(item.getIntent());
            // Still hands the job on, so the scheduler keeps its usual state and the caller gets
            // its usual result code.
            return super.enqueue(job, item);
        }
    }

    private ApiServer server;
    private Context context;
    private Session session;

    @Before
    public void setUp() throws Exception {
        // Drops work recorded by an earlier test, so counts such as one upload job hold for this
        // test alone.
        RecordingJobScheduler.work.clear();
        // A new server for each test, stopped in tearDown, so environments and users do not carry
        // over.
        server = ApiServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // Picasso's singleton can be set only once per JVM, so later tests go on with the instance
        // an earlier test set.
        try {
            // Picasso takes its context from its provider, which Robolectric does not start.
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test
        }
        // The API, the debug API and the place lookup all point at the same server; commit writes
        // before the first screen reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_url", server.baseUrl())
                .putString("pref_api_debug_url", server.baseUrl())
                .putString("pref_nominatim_url", server.baseUrl())
                .commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs up on the server and keeps the session as a login does. */
    private void signUp(String email) {
        AlriZa360App app = AlriZa360App.getInstance();
        SessionPost post = new SessionPost();
        post.setEmail(email);
        post.setPassword("secret1");
        // blockingFirst waits for the sign-in response, so the session exists before any screen
        // opens.
        SessionsResponse.Response auth = app.api.postSessions(post).blockingFirst().getResponse();
        // The session is copied from the response field by field, saved as JSON under the session
        // key, and the user id and token are kept for purchases.
        session = new Session();
        session.setUser_id(auth.getUser_id());
        session.setAccess_token(auth.getAccess_token());
        session.setSession_id(auth.getSession_id());
        session.setUser(auth.getUser());
        session.setExists(true);
        PrefsStore.getInstance(context).putString("session", new Gson().toJson(session));
        // Runs the app's own after-login step, as a real login would.
        app.handleLoginSuccess("test");
    }

    /** A 2:1 panorama in the local library (file and store entry). */
    private OfflinePhoto libraryPanorama(String guid) throws Exception {
        String name = guid + ".jpg";
        // The file is named after the guid, in the folder PanoramaUtils gives for panoramas.
        File file = new File(PanoramaUtils.getPanoramaPath(name));
        // 400 by 200 is the 2:1 shape of a full 360° panorama; the two colour halves give the JPEG
        // real content.
        BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 200; y++)
                image.setRGB(x, y, y < 100 ? 0x3366cc : 0x228833);
        ImageIO.write(image, "jpg", file);
        OfflinePhoto photo = new OfflinePhoto();
        photo.setFilepath(file.getPath());
        photo.setGuid(guid);
        photo.setType("panorama");
        photo.setFov(360);
        photo.setWidth(400);
        photo.setHeight(200);
        AlriZa360App.getOfflinePhotoDbAdapter(context).insertPhoto(photo);
        // Returns the entry as read back from the store, not the object built here.
        return AlriZa360App.getOfflinePhotoDbAdapter(context).findPhoto("guid", guid);
    }

    /** Opens the share screen as the library does: its action, with the panorama. */
    private ShareActivity openShare(OfflinePhoto photo) {
        // Uses the action string the library sends; setting the package confines the lookup to
        // this app.
        Intent intent = new Intent("com.melrodor.android360.activities.ShareActivity")
                .putExtra("com.melrodor.android360.models.OfflinePhoto", photo);
        // The manifest must declare a screen for the action; its class name then feeds the intent
        // built below.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent.setPackage(context.getPackageName()), 0);
        assertNotNull("the manifest names the share screen", info);
        return (ShareActivity) Robolectric.buildActivity(ShareActivity.class,
                intent.setClassName(context, info.activityInfo.name)).setup().get();
    }

    /** Picks a place in the place search the screen starts, as the place screen answers. */
    private void pickPlace(Activity activity, String name, double lat, double lng) {
        // The screen must have started the place search; the result is then delivered as that
        // search's answer.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.melrodor.android360.activities.PlacesSearchActivity", search.getAction());
        Place place = new Place();
        place.setName(name);
        place.setLat(lat);
        place.setLng(lng);
        place.setExternal_id("osm_4242");
        // receiveResult calls the screen's onActivityResult with the place and the found_place
        // flag, as the place screen would return them.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("place", place).putExtra("found_place", true));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s; idleFor also advances the main looper's clock by 100 ms, so
        // delayed tasks run, and the short sleep gives other threads time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the upload jobs the app enqueued, as the job scheduler does. */
    private static void runUploadJobs() throws Exception {
        // onHandleWork is protected on JobIntentService, so it is found by reflection there and
        // invoked on the built service, which runs the service's own override.
        PanoramaUploadService service = Robolectric.buildService(PanoramaUploadService.class).create().get();
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        // Loops over a copy, so items added to the list while the work runs do not disturb the
        // loop.
        for (Intent work : new ArrayList<>(RecordingJobScheduler.work))
            onHandleWork.invoke(service, work);
        RecordingJobScheduler.work.clear();
    }

    /**
     * A plain GET against the server; the whole body is parsed as a JSON object.
     */
    private JsonObject get(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The purchases the server keeps for the signed-in user. */
    private JsonArray purchases() {
        // Sends the user id in the path and again in the query along with the token; failures
        // become AssertionError, so the method can be used inside a BooleanSupplier lambda.
        try {
            return get("users/" + session.getUser_id() + "/purchases?user_id=" + session.getUser_id() + "&access_token="
                    + session.getAccess_token()).getAsJsonObject("response").getAsJsonArray("purchases");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Collects the name of each entry in the environment's tags array.
     */
    private static List<String> tagNames(JsonObject environment) {
        List<String> names = new ArrayList<>();
        for (JsonElement t : environment.getAsJsonArray("tags"))
            names.add(t.getAsJsonObject().get("name").getAsString());
        return names;
    }

    private static String toastText() {
        // The app's toasts use a custom view, so the text is read from its R.id.text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void sharesLibraryPanoramaWithTitlePlaceAndTags() throws Exception {
        signUp("ana@example.com");
        OfflinePhoto photo = libraryPanorama("g-share-1");
        ShareActivity share = openShare(photo);

        ((EditText) share.findViewById(R.id.what)).setText("Golden hour #beach #sunset");
        // The empty place button starts the place search that pickPlace answers.
        share.findViewById(R.id.add_place_empty).performClick();
        pickPlace(share, "Pier 39", 37.8087, -122.4098);
        // The place name appears in lower case on the screen.
        assertEquals("pier 39", ((TextView) share.findViewById(R.id.where)).getText().toString());

        share.findViewById(R.id.save_panorama).performClick();
        idle();
        // Posting moves on to the upload screen, closes the share screen and enqueues exactly one
        // upload job.
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(share.isFinishing());
        assertEquals("one upload job", 1, RecordingJobScheduler.work.size());
        // the share screen's own store writes are done before the job runs
        waitFor("the title in the library", () -> "Golden hour #beach #sunset".equals(
                AlriZa360App.getOfflinePhotoDbAdapter(context).findPhoto("guid", "g-share-1").getPhotoTitle()));

        // The upload screen is built before the job runs, so it is open to follow the upload and
        // set its result.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, next).setup().get();
        runUploadJobs();
        // The upload screen sets its result intent once the upload has gone through.
        waitFor("the upload screen's result", () -> shadowOf(upload).getResultIntent() != null);

        List<JsonObject> envs = server.environments();
        assertEquals(1, envs.size());
        JsonObject env = envs.get(0);
        long envId = env.get("id").getAsLong();
        // The name keeps the hashtags as typed; the tags are checked separately below.
        assertEquals("Golden hour #beach #sunset", env.get("name").getAsString());
        assertEquals("pier 39", env.get("photo_where").getAsString());
        // Compared without regard to case, since the screen lowercased the name it shows.
        assertEquals("Pier 39".toLowerCase(), env.getAsJsonObject("place").get("name").getAsString().toLowerCase());
        // Tolerance of 1e-4 degrees around the picked latitude.
        assertEquals(37.8087, env.get("lat").getAsDouble(), 1e-4);
        List<String> tags = tagNames(env);
        assertTrue(tags.toString(), tags.contains("beach") && tags.contains("sunset"));
        assertEquals(session.getUser_id(), env.getAsJsonObject("user").get("id").getAsLong());

        JsonArray recent = get("activities/recent").getAsJsonObject("response").getAsJsonArray("items");
        // Looks for "id":envId in the JSON text of the stream items.
        assertTrue("the recent stream shows it", recent.toString().contains("\"id\":" + envId));
        JsonArray tagged = get("tags/beach/activities").getAsJsonObject("response").getAsJsonArray("items");
        assertTrue("the tag's stream shows it", tagged.toString().contains("\"id\":" + envId));

        // The upload wrote back to the local store: the entry is marked uploaded and carries the
        // server's environment id.
        OfflinePhoto stored = AlriZa360App.getOfflinePhotoDbAdapter(context).findPhoto("guid", "g-share-1");
        assertTrue("the library marks it uploaded", stored.getIsUploaded());
        assertEquals(envId, stored.getEnvironment_id());

        // -1 is only the default, returned when the extra is missing.
        assertEquals(envId, shadowOf(upload).getResultIntent().getLongExtra("environment_id", -1));
        // The toast comes last in the flow, so it is waited on before its text is read.
        waitFor("the share step", () -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.share_successful), toastText());
    }

    @Test
    public void aTagChipRemovedBeforeSharingIsNotUploaded() throws Exception {
        signUp("fay@example.com");
        ShareActivity share = openShare(libraryPanorama("g-share-4"));
        ((EditText) share.findViewById(R.id.what)).setText("Harbour #boats");
        share.findViewById(R.id.add_place_empty).performClick();
        pickPlace(share, "Pier 39", 37.8087, -122.4098);

        // The user taps the automatic "#360" chip to remove it.
        TextView chips = (TextView) share.findViewById(R.id.tags);
        // The chip line is a Spanned text with a clickable span for each chip; the span at the
        // first character of #360 belongs to that chip.
        Spanned text = (Spanned) chips.getText();
        int at = text.toString().indexOf("#360");
        assertTrue(text.toString(), at >= 0);
        // Calls the span's onClick directly, as a tap on that chip would.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(chips);
        idle();
        // The chip is gone from the text before the panorama is posted.
        assertFalse(chips.getText().toString().contains("#360"));

        share.findViewById(R.id.save_panorama).performClick();
        idle();
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
        runUploadJobs();
        waitFor("the upload screen's result", () -> shadowOf(upload).getResultIntent() != null);
        List<String> tags = tagNames(server.environments().get(0));
        // The tag from the title still arrives, while 360 stays off the server.
        assertTrue(tags.toString(), tags.contains("boats") && !tags.contains("360"));
    }

    @Test
    public void shareScreenOffersTheAttractionNearby() throws Exception {
        // Another user first uploads a panorama with an attraction place at 37.8087, -122.4098, so
        // the server has an attraction to offer.
        com.melrodor.android360.explore.Explore.upload(server, com.melrodor.android360.explore.Explore.signUp(server, "eli"),
                "Lamp", java.awt.Color.GRAY, "&photo_where=Old%20Lighthouse&lat=37.8087&lng=-122.4098&place_category=attraction");
        signUp("dora@example.com");
        OfflinePhoto photo = libraryPanorama("g-share-3");
        // Set on the object after it was stored, so only the intent passed to the share screen
        // carries this position.
        photo.setLat(37808000);
        photo.setLng(-122410000);
        ShareActivity share = openShare(photo);
        // The chips fill in after the screen opens, so the test polls until the attraction's name
        // shows.
        waitFor("the nearby chip", () -> ((TextView) share.findViewById(R.id.place_chips)).getText().toString()
                .contains("Old Lighthouse"));
    }

    @Test
    public void sharingWithoutPlaceAsksForOneAndUploadsNothing() throws Exception {
        signUp("ben@example.com");
        ShareActivity share = openShare(libraryPanorama("g-share-2"));
        ((EditText) share.findViewById(R.id.what)).setText("Somewhere");
        // Posts with a title but without ever picking a place.
        share.findViewById(R.id.save_panorama).performClick();
        idle();

        // The screen shows its location dialog, found by its fragment tag, instead of moving on.
        DialogFragment dialog = (DialogFragment) share.getSupportFragmentManager().findFragmentByTag("LocationDialogFragment");
        assertNotNull("the location dialog", dialog);
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.location_missing_msg), message.getText().toString());
        // Nothing went further: no screen was started, no job was recorded, the server has no
        // environment, and the library entry is not marked uploaded.
        assertNull("no upload screen", shadowOf(share).getNextStartedActivity());
        assertTrue("no upload job", RecordingJobScheduler.work.isEmpty());
        assertTrue("nothing on the server", server.environments().isEmpty());
        assertFalse(AlriZa360App.getOfflinePhotoDbAdapter(context).findPhoto("guid", "g-share-2").getIsUploaded());
    }

    @Test
    public void editingNameAndTagsChangesThemOnServer() throws Exception {
        signUp("cleo@example.com");
        OfflinePhoto photo = libraryPanorama("g-edit-1");
        AlriZa360App app = AlriZa360App.getInstance();
        // Uploads through the app's own API client, with the same file as the library entry;
        // blockingFirst waits for the new environment's id.
        long envId = app.api.uploadPanorama("Golden hour #beach", "pier", "phototourMap", 360, 180, 0, 0, 0, "g-edit-1", "",
                "7.6.0", 37.8f, -122.4f, 0, "pier", "", "", "pier", 1, 0, 0, 0, 0, "", 0, "", 0,
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("image"), new File(photo.getGalleryFilepath())))
                .blockingFirst().getResponse().getEnvironment().getId();
        // The environment starts with the single tag beach, which the edit must remove.
        com.alriza.api.models.Tags tags = new com.alriza.api.models.Tags();
        ArrayList<com.alriza.api.models.Tag> list = new ArrayList<>();
        list.add(new com.alriza.api.models.Tag("beach", "user"));
        tags.setTags(list);
        app.api.uploadPanoramaTags(envId, tags).blockingFirst();
        // Fetched as the app's Environment model, which the edit screen takes as its extra.
        Environment environment = app.api.getEnvironment(envId, "", "url").blockingFirst().getResponse().getEnvironment();

        EditShareActivity edit = Robolectric.buildActivity(EditShareActivity.class,
                new Intent(context, EditShareActivity.class).putExtra("environment", environment)).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.what);
        assertEquals("Golden hour #beach", name.getText().toString());
        // The new name's hashtags are fog and pier, and no longer beach.
        name.setText("Foggy pier #fog #pier");
        edit.findViewById(R.id.save_panorama).performClick();
        idle();
        // Saving closes the screen before the server update is seen.
        assertTrue(edit.isFinishing());

        // Polls until the server shows both the new name and a fog tag.
        waitFor("the new name and tags on the server", () -> {
            JsonObject env = server.environment(envId);
            return env.get("name").getAsString().equals("Foggy pier #fog #pier") && tagNames(env).contains("fog");
        });
        List<String> names = tagNames(server.environment(envId));
        // The server's tags follow the new name: fog and pier are added and beach is gone.
        assertTrue(names.toString(), names.contains("fog") && names.contains("pier") && !names.contains("beach"));
    }

    @Test
    public void shareToolSendsPanoramaFileOnceSubscribed() throws Exception {
        signUp("dan@example.com");
        OfflinePhoto photo = libraryPanorama("g-tool-1");
        // a 3:1 panorama, so the 2:1 photosphere tool is offered; the tool is for subscribers
        BufferedImage wide = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
        // Overwrites the library file with a blank 600x200 image.
        ImageIO.write(wide, "jpg", new File(photo.getGalleryFilepath()));

        ShareToolsActivity tools = Robolectric.buildActivity(ShareToolsActivity.class,
                new Intent(context, ShareToolsActivity.class)
                        .putExtra("com.melrodor.android360.models.OfflinePhoto", photo)).setup().get();
        // unpaid: the tool offers the subscription and shares nothing
        tools.findViewById(R.id.photosphere_share).performClick();
        idle();
        // Without a subscription the tool shows the subscription dialog and starts nothing.
        assertNotNull(tools.getSupportFragmentManager().findFragmentByTag("SubscriptionDialogShareToolsActivity"));
        assertNull(shadowOf(tools).getNextStartedActivity());

        // the store reports the purchase of a subscription to the billing listener
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.0002\",\"packageName\":\"com.melrodor.android360\","
                + "\"productId\":\"subscription_50_00_yr\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-2\",\"acknowledged\":true}", "signature");
        // purchaseHelper is private, so it is read by reflection to call its billing callback
        // directly.
        Field helper = ShareToolsActivity.class.getDeclaredField("purchaseHelper");
        helper.setAccessible(true);
        ((PurchaseHelperGooglePlayV3) helper.get(tools)).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        idle();
        // the server keeps the purchase as the store reported it
        waitFor("the purchase on the server", () -> purchases().size() == 1);
        // The fields are those of the purchase reported above: its orderId, its token and the
        // signature.
        JsonObject kept = purchases().get(0).getAsJsonObject();
        assertEquals("GPA.0002", kept.get("order_id").getAsString());
        assertEquals("token-2", kept.get("token").getAsString());
        assertEquals("signature", kept.get("signature").getAsString());
        // The same tap as before; with the purchase in place it now shares.
        tools.findViewById(R.id.photosphere_share).performClick();
        idle();

        // The share is wrapped in a chooser whose inner intent is ACTION_SEND for an image.
        Intent chooser = shadowOf(tools).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI of the app's file provider, with a path ending in the guid
        // plus _2x1.jpg.
        assertEquals("com.melrodor.android360.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("g-tool-1_2x1.jpg"));
        // Opening the stream through the content resolver reads the file the receiving app would
        // get.
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            BufferedImage shared = ImageIO.read(in);
            // The shared copy is twice as wide as it is high, the 2:1 shape of a photosphere.
            assertEquals("the shared file is the panorama's 2:1 copy", 2 * shared.getHeight(), shared.getWidth());
        }
    }
}
