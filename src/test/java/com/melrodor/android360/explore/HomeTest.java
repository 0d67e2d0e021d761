/*
 * Tests the main screen that the launcher leads to for a signed-in user. It covers taps on the
 * home's tiles and drawer items, the editors' cards that the server's ads and features put on the
 * home, and the story named by the explore_story_key feature. Each test inherits a fresh server
 * from Explore.OnServer and sets up accounts, panoramas, ads, features and stories on it before
 * startMain signs in, runs the launcher and waits for the features. tap reports the intent a tap
 * starts, and position finds a card by its title. PrefsStore flags carry state from purchases and
 * stories to later screens.
 */
package com.melrodor.android360.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.features.PrefsStore;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.melrodor.android360.R;
import com.melrodor.android360.fragments.explore.HomeFragment;
import com.melrodor.android360.upgrades.PurchaseHelperGooglePlayV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/**
 * The main screen the start opens: the home (tiles, bell, story row, cards) and, in its drawer,
 * the signed-in user's profile home.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Explore.OnServer {

    /**
     * The application's preference store: the tests read the flags the app writes (ad-free, story
     * seen, features) and write is_ad_free_enabled themselves.
     */
    private final PrefsStore prefs = PrefsStore.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void theHomeAndItsDrawerOpenTheirScreens() throws Exception {
        JsonObject ann = Explore.signUp(server, "ann");
        FragmentActivity main = startMain(ann);

        // Tiles are told apart by what their intents carry: an action, a type extra (1 for
        // popular, 13 for the bell) or a component class.
        assertEquals("com.melrodor.android360.activities.PanoramasActivity", tap(main, R.id.gallery).getAction());
        assertEquals(1, tap(main, R.id.popular).getIntExtra("type", -1));
        assertEquals(13, tap(main, R.id.notification).getIntExtra("type", -1));
        assertEquals("com.melrodor.android360.activities.NearbySearchActivity", tap(main, R.id.search).getComponent().getClassName());
        // Once the storage permission is granted, the import tap starts a chooser, and its
        // EXTRA_INTENT holds the GET_CONTENT pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pick = tap(main, R.id.import_panorama).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The drawer holds ann's profile home.
        Explore.waitFor("ann's card", () -> "ann".equals(((TextView) main.findViewById(R.id.username)).getText().toString()));
        // The drawer items are tapped only after the username shows, that is, after the profile
        // has loaded.
        assertEquals("com.melrodor.android360.activities.SettingsActivity", tap(main, R.id.settings).getComponent().getClassName());
        Intent places = tap(main, R.id.places);
        assertEquals("com.melrodor.android360.activities.UserPlacesActivity", places.getComponent().getClassName());
        // The places intent carries the signed-in user's id, checked against the session's
        // user_id.
        assertEquals(Explore.id(ann), places.getLongExtra("user_id", 0));
    }

    @Test
    public void theEditorsCardsShowOnTheHomeOnceAdFree() throws Exception {
        // A nearby ad card and the price-change features exist before the start; while the account
        // is not ad-free, the price card must show and the ad card must stay hidden.
        server.addAd("1x4", "feature_nearby", null, "Around you");
        server.setFeature("show_price_change", true);
        server.setFeature("price_change_title", "New prices from Monday");
        FragmentActivity main = startMain(Explore.signUp(server, "ann"));
        RecyclerView cards = main.findViewById(R.id.recycler_view);
        Explore.waitFor("the price-change card", () -> position(cards, "New prices from Monday") >= 0);
        // position() scans every adapter item, so -1 means that no card carries the title.
        assertEquals(-1, position(cards, "Around you"));

        // Its dialog buys the bundle: the store answers unpaid here, so the home stays as it is.
        cards.findViewHolderForAdapterPosition(position(cards, "New prices from Monday")).itemView.performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New prices from Monday", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // The positive button runs the purchase flow; once the looper has run, is_ad_free_enabled
        // must still be false.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("is_ad_free_enabled", false));

        // The store reports the bundle to the home's billing listener.
        Field helper = HomeFragment.class.getDeclaredField("purchaseHelper");
        // purchaseHelper is private in HomeFragment, so it is reached through reflection to call
        // its billing callback directly.
        helper.setAccessible(true);
        ((PurchaseHelperGooglePlayV3) helper.get(home(main))).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"orderId\":\"GPA.0002\",\"packageName\":\"com.melrodor.android360\","
                        + "\"productId\":\"upgrades_all_ad_free\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                        + "\"purchaseToken\":\"token-2\",\"acknowledged\":true}", "signature")));
        // The OK result with one purchase of the ad-free product is what must set
        // is_ad_free_enabled; idling runs any work the callback posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("is_ad_free_enabled", false));

        // Opened again, the home shows the trending cards, the editors' among them, and the nearby tile.
        FragmentActivity again = (FragmentActivity) Explore.start(main.getIntent());
        // A new activity from the same intent builds its cards after the purchase, unlike the
        // first one.
        RecyclerView trending = again.findViewById(R.id.recycler_view);
        Explore.waitFor("the editors' card", () -> position(trending, "Around you") >= 0);
        // Once the account is ad-free, the price-change card must not come back.
        assertEquals(-1, position(trending, "New prices from Monday"));
        trending.findViewHolderForAdapterPosition(position(trending, "Around you")).itemView.performClick();
        // The nearby card and the nearby tile must both start NearbyActivity by component.
        assertEquals("com.melrodor.android360.activities.NearbyActivity", shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.melrodor.android360.activities.NearbyActivity", tap(again, R.id.nearby).getComponent().getClassName());
    }

    @Test
    public void theEditorsSearchAndBuyCardsOpenTheirScreens() throws Exception {
        JsonObject ann = Explore.signUp(server, "ann");
        // This green panorama is what the search card's term is expected to find.
        Explore.upload(server, ann, "Meadow in May", java.awt.Color.GREEN, "");
        server.addAd("1x4", "search", "meadow", "Find meadows");
        server.addAd("1x4", "feature_purchase", "hd_capture", "Sharper panoramas");
        // The flag is set before the start, so the home is built as ad-free from the first look.
        prefs.putBoolean("is_ad_free_enabled", true); // as the bundle's purchase leaves it
        FragmentActivity main = startMain(ann);
        RecyclerView cards = main.findViewById(R.id.recycler_view);
        Explore.waitFor("the editors' cards", () -> position(cards, "Find meadows") >= 0 && position(cards, "Sharper panoramas") >= 0);

        cards.findViewHolderForAdapterPosition(position(cards, "Sharper panoramas")).itemView.performClick();
        android.app.Dialog buy = ShadowDialog.getLatestDialog();
        // The purchase card opens a dialog whose name view shows the hd_capture string, the
        // product that its ad names.
        assertEquals(main.getString(R.string.hd_capture), ((TextView) buy.findViewById(R.id.name)).getText().toString());

        // The search card opens the search with its term, which runs once the screen is up.
        cards.findViewHolderForAdapterPosition(position(cards, "Find meadows")).itemView.performClick();
        Activity search = Explore.start(shadowOf(main).getNextStartedActivity());
        // Moving the looper clock by 500 ms lets work posted with a delay run before the results
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The result list sits in the pager's first child.
        ListView results = ((android.view.ViewGroup) search.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.listView);
        Explore.waitFor("the panorama found", () -> results.getAdapter().getCount() == 1);
        // The single result is an Activity whose first environment is the uploaded panorama.
        assertEquals("Meadow in May", ((com.alriza.api.models.Activity) results.getAdapter().getItem(0))
                .getEnvironments().get(0).getName());
    }

    @Test
    public void theStoryIndicatorOpensTheStoryOfTheFeatures() throws Exception {
        JsonObject ann = Explore.signUp(server, "ann");
        long pano = Explore.upload(server, ann, "Meadow", java.awt.Color.GREEN, "");
        JsonObject picture = new JsonObject();
        picture.addProperty("type", "image");
        // The story's first item is the uploaded panorama's image, shown for 5000 ms; the second
        // is a video under the server's url.
        picture.addProperty("url", server.environment(pano).get("image_url").getAsString());
        picture.addProperty("duration", 5000);
        JsonObject clip = new JsonObject();
        clip.addProperty("type", "video");
        clip.addProperty("url", server.baseUrl() + "videos/spring.mp4");
        server.addStory("spring-story", null, picture, clip);
        // The explore_story_key feature names the story that the home offers.
        server.setFeature("explore_story_key", "spring-story");

        FragmentActivity main = startMain(ann);
        // A background on the indicator marks the story as new.
        assertNotNull(main.findViewById(R.id.new_indicator).getBackground());
        Intent open = tap(main, R.id.new_feature);
        // The row's intent carries the story key as category_id.
        assertEquals("spring-story", open.getStringExtra("category_id"));

        // The story moves on with the clock: frames come only as the test moves it, 100 ms a look.
        ShadowChoreographer.setPaused(true);
        Activity story = Explore.start(open);
        android.view.ViewGroup bars = story.findViewById(R.id.storiesStatus);
        ImageView image = story.findViewById(R.id.image);
        // Each check advances the looper clock by 100 ms before it looks, and waitFor's 10 s
        // real-time limit bounds how many steps run.
        Explore.waitFor("the story's first picture", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() instanceof BitmapDrawable;
        });
        // The status bar container holds one bar for each of the story's two items.
        assertEquals(2, bars.getChildCount());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The panorama was filled green, so the shown pixel must have high green and low red; JPEG
        // can shift the values, hence ranges rather than exact numbers.
        assertTrue(Color.green(shown.getPixel(1, 1)) > 200 && Color.red(shown.getPixel(1, 1)) < 60);
        // Seen once, the story row is gone from the next home.
        assertTrue(prefs.getBoolean("spring-story", false));
        // The story screen is closed before a new home is started from the main screen's intent.
        story.finish();
        // The row's view is looked up once, and its visibility is checked as the clock moves.
        View row = Explore.start(main.getIntent()).findViewById(R.id.new_feature);
        Explore.waitFor("the story row gone", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return row.getVisibility() == View.GONE;
        });
    }

    /** Signs the user in and starts the app from its launcher; answers the screen the start opens, the main one. */
    private FragmentActivity startMain(JsonObject session) throws Exception {
        // signIn writes the session into preferences and has the app load it before the launcher
        // runs.
        Explore.signIn(session);
        Activity start = Explore.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The launcher is not the main screen; it starts the explore screen by its action.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals("com.melrodor.android360.activities.ExploreActivity", next.getAction());
        // The start asks the server for the user's features and keeps them for the screens.
        Explore.waitFor("the features", () -> !prefs.getBoolean("is_live_chat_enabled", true));
        // is_live_chat_enabled is read with a default of true, so the wait above ends only once a
        // stored false arrives with the features; the main screen is then built from the
        // launcher's intent.
        return (FragmentActivity) Explore.start(next);
    }

    /** Taps the view; answers the screen it starts. */
    private static Intent tap(Activity screen, int id) {
        // performClick runs the listener at once, and idling then runs whatever it posted before
        // the started intent is read.
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The message names the view's resource entry, so a failed tap shows which view it was.
        assertNotNull("nothing started by " + screen.getResources().getResourceEntryName(id), next);
        return next;
    }

    private static Fragment home(FragmentActivity main) {
        // The home is whatever fragment the manager holds in R.id.container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Where the card with the title is in the grid, or -1. */
    private static int position(RecyclerView cards, String title) {
        // Explore.title scrolls to and lays out each position, so a missing title costs a full
        // scan, and with repeated titles the first match wins.
        for (int i = 0; i < Explore.count(cards); i++)
            if (title.equals(Explore.title(cards, i)))
                return i;
        return -1;
    }
}
