/*
 * Signs users up, uploads panoramas and posts votes, follows, swipes and tags through the Explore
 * helpers, then opens the app's stream screens under Robolectric and checks what their lists show.
 * Each test puts its data on the server before it opens a screen, because the screens load from
 * the server when they start. The helpers type, title and firstTitle open ExploreFragmentActivity
 * with a "type" extra, wait until the asked position has a title, read it and finish the screen.
 * page finds a pager page's grid by its fragment tag; retryOffers and swipeFaves read the screen
 * and the server. The server field comes from Explore.OnServer.
 */
package com.melrodor.android360.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrodor.android360.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The explore streams: the popular one the home opens, and each stream type of the stream
 * screen, with what the stand-in server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamsTest extends Explore.OnServer {

    /**
     * Ann uploads 24 panoramas and bob one more, 25 in all, so a first page of 20 leaves 5 for the
     * second page.
     */
    @Test
    public void popularStreamFromTheHomeLoadsNextPageOnScroll() throws Exception {
        JsonObject ann = Explore.signUp(server, "ann");
        JsonObject bob = Explore.signUp(server, "bob");
        for (int i = 1; i <= 24; i++)
            Explore.upload(server, ann, "Pano " + i);
        // Ann's vote on bob's upload is what should put it ahead of the 24 unvoted ones, and the
        // test expects it at position 0.
        long liked = Explore.upload(server, bob, "Most liked");
        Explore.act(server, ann, "POST", "environments/" + liked + "/votes");

        final RecyclerView grid = Explore.popular().findViewById(R.id.recycler_view);
        // Exactly 20 of the 25 panoramas on the first page.
        Explore.waitFor("the first page", () -> Explore.count(grid) == 20);
        assertEquals("Most liked", Explore.title(grid, 0));

        // Scrolling to the last item of the page loads the next one.
        Explore.title(grid, 19);
        // At least 25 rather than exactly, so a second page that briefly overshoots still ends the
        // wait and the exact check below catches it.
        Explore.waitFor("the second page", () -> Explore.count(grid) >= 25);
        // Position 24 is the last of 25: the liked one, then Pano 24 down to Pano 1, newest first,
        // so Pano 1 is expected at index 24.
        Explore.waitFor("the oldest panorama last", () -> "Pano 1".equals(Explore.title(grid, 24)));
        // Exactly 25 shows the second page added no item twice.
        assertEquals(25, Explore.count(grid));
    }

    @Test
    public void retryingTheStreamOfflineShowsTheCachedPanoramasOnce() throws Exception {
        JsonObject ann = Explore.signUp(server, "ann");
        Explore.upload(server, ann, "Bridge");
        Explore.upload(server, ann, "Gate");
        // The first opening, while the server is up, fills the grid so a later offline opening has
        // items to show.
        Activity first = Explore.popular();
        final RecyclerView seen = first.findViewById(R.id.recycler_view);
        Explore.waitFor("the stream", () -> Explore.count(seen) == 2);
        // Finished so the later opening is a new screen, not this one.
        first.finish();

        // Offline, the user opens the stream again: it shows what it held and offers to retry.
        server.stop();
        Activity stream = Explore.popular();
        final RecyclerView grid = stream.findViewById(R.id.recycler_view);
        // The offer counts as shown once at least one view carries the retry text.
        Explore.waitFor("the offer to retry", () -> !retryOffers(stream).isEmpty());
        // Both panoramas held from the first opening stay listed though the server is down.
        assertEquals(2, Explore.count(grid));
        // The tapped view is kept to tell it apart from the offer the failed retry shows next.
        View offer = retryOffers(stream).get(0);
        offer.performClick();
        // The retry is taken to have failed once a retry view other than the tapped one is on
        // screen.
        Explore.waitFor("the retry to fail", () -> retryOffers(stream).stream().anyMatch(v -> v != offer));
        // Still 2 after the retry, so the held panoramas were not listed a second time.
        assertEquals(2, Explore.count(grid));
    }

    /** The buttons offering to retry that the screen shows. */
    private static java.util.List<View> retryOffers(Activity screen) {
        // Empty when the screen shows no retry text.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects each view whose text contains the given string, ignoring
        // case, searched from the window's root so dialogs in that window count too.
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.retry), View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void eachStreamTypeShowsItsOwnItems() throws Exception {
        // Three users so the tests can tell items of the signed-in user from those of the users
        // she follows and of others.
        JsonObject ann = Explore.signUp(server, "ann");
        JsonObject bob = Explore.signUp(server, "bob");
        JsonObject cat = Explore.signUp(server, "cat");
        long annPano = Explore.upload(server, ann, "Ann at home");
        // The query tail adds fields to the upload: a place name, Riverside, and coordinates.
        Explore.upload(server, bob, "Bob on the bridge", java.awt.Color.GRAY, "&photo_where=Riverside&lat=52.5&lng=13.4");
        long swiped = Explore.upload(server, cat, "Cat swiped");
        Explore.upload(server, cat, "Cat newest");
        // Bob swipes on cat's first upload, which the type 0 stream below is expected to open
        // with.
        Explore.act(server, bob, "POST", "environments/" + swiped + "/tinder");
        // Ann follows bob, so the type 3 stream should hold bob's panorama.
        Explore.act(server, ann, "POST", "users/" + Explore.id(bob) + "/followers");
        Explore.act(server, bob, "POST", "environments/" + annPano + "/votes");
        // Ann signs in only now, so each stream below is asked for as her.
        Explore.signIn(ann);

        // Type 0 opens with the one panorama bob swiped on, not with the newest, Cat newest.
        assertEquals("Cat swiped", firstTitle(type(0)));
        // Type 2 opens with the last upload.
        assertEquals("Cat newest", firstTitle(type(2)));
        // The following stream starts with its "find people to follow" row.
        assertEquals("Bob on the bridge", title(type(3), 1));
        // Type 5 shows the place name given with bob's upload, not a panorama title.
        assertEquals("Riverside", firstTitle(type(5)));
        // Type 10 lists the panoramas of the user in the user_id extra; cat's newest comes first.
        assertEquals("Cat newest", firstTitle(type(10).putExtra("user_id", Explore.id(cat))));
        // The text must begin with bob's name followed by a space, so a longer name that starts
        // with bob would not pass.
        String note = firstTitle(type(13));
        assertTrue(note, note.startsWith("bob "));
    }

    @Test
    public void nearbyStreamShowsThePanoramasAroundAPlace() throws Exception {
        JsonObject ann = Explore.signUp(server, "ann");
        // At 40.7, -74.0 this one lies far from the place the link names, while the other two lie
        // within a few hundredths of a degree of it.
        Explore.upload(server, ann, "Far away", java.awt.Color.GRAY, "&lat=40.7&lng=-74.0");
        Explore.upload(server, ann, "Bridge", java.awt.Color.GRAY, "&lat=52.5&lng=13.4");
        Explore.upload(server, ann, "Gate", java.awt.Color.GRAY, "&lat=52.51&lng=13.37");

        // A nearby link names the place; its popular tab shows what lies around it.
        Activity nearby = Explore.start(new Intent("com.melrodor.android360.notification.NearbyActivity",
                Uri.parse("https://www.panoapp.example/nearby?title=Berlin,%20Germany&lat=52.52&lng=13.41")));
        final RecyclerView grid = nearby.findViewById(R.id.recycler_view);
        // Waits for both near titles, since an item can be counted before its title is bound.
        Explore.waitFor("the nearby panoramas", () -> Explore.count(grid) > 1 && Explore.title(grid, 1) != null);
        // Compared as sets because the test does not pin which near panorama comes first.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Bridge", "Gate")),
                new java.util.HashSet<>(java.util.Arrays.asList(Explore.title(grid, 0), Explore.title(grid, 1))));
        // The page's end asks for more; once that answer (nothing) is in, the far one is not listed.
        Explore.waitFor("only the panoramas near the place", () -> Explore.count(grid) == 2);
        // The empty-state layout stays hidden while near panoramas are listed.
        assertEquals(View.GONE, nearby.findViewById(R.id.no_activity_layout).getVisibility());
        // The link's title is "Berlin, Germany", yet the bar shows only the part before the comma.
        assertEquals("Berlin", ((androidx.appcompat.app.AppCompatActivity) nearby).getSupportActionBar().getTitle());
    }

    @Test
    public void usersPlacesListTheirs() throws Exception {
        JsonObject bob = Explore.signUp(server, "bob");
        JsonObject cat = Explore.signUp(server, "cat");
        Explore.upload(server, bob, "Bridge", java.awt.Color.GRAY, "&photo_where=Riverside&lat=52.5&lng=13.4");
        // The %20 in the place is decoded by the server, so the title checked below is "Old Town".
        Explore.upload(server, bob, "Tower", java.awt.Color.GRAY, "&photo_where=Old%20Town&lat=48.1&lng=11.6");
        long coast = Explore.upload(server, cat, "Waves", java.awt.Color.GRAY, "&photo_where=Coast&lat=40.0&lng=-3.7");
        // The place id comes from the server's record of cat's panorama, so bob follows the place
        // cat contributed to.
        long coastPlace = server.environment(coast).getAsJsonObject("place").get("id").getAsLong();
        Explore.act(server, bob, "POST", "places/" + coastPlace + "/follow");

        // A link to bob's places opens the places he contributed to; the second tab, those he follows.
        FragmentActivity places = (FragmentActivity) Explore.start(new Intent(
                "com.melrodor.android360.notification.UserPlacesActivity",
                Uri.parse("https://www.panoapp.example/places/" + Explore.id(bob))));
        // Page 0 of the pager holds the places bob contributed to.
        RecyclerView contributed = page(places, 0);
        Explore.waitFor("bob's places", () -> Explore.count(contributed) == 2 && Explore.title(contributed, 1) != null);
        // Set.of throws on duplicate elements, so two rows with the same title fail here rather
        // than pass as a set of one.
        assertEquals(java.util.Set.of("Riverside", "Old Town"),
                java.util.Set.of(Explore.title(contributed, 0), Explore.title(contributed, 1)));

        // Tapping the following tab creates page 1; page waits for its fragment before reading it.
        places.findViewById(R.id.following).performClick();
        RecyclerView following = page(places, 1);
        Explore.waitFor("the places bob follows", () -> Explore.count(following) == 1 && Explore.title(following, 0) != null);
        // The one place bob follows is Coast, although he contributed none of its panoramas.
        assertEquals("Coast", Explore.title(following, 0));
    }

    @Test
    public void tagStreamShowsThePanoramasOfTheTag() throws Exception {
        JsonObject bob = Explore.signUp(server, "bob");
        // Beach and Hill get the sunset tag below, Kitchen none, so a tag stream of two proves the
        // untagged one was left out.
        long beach = Explore.upload(server, bob, "Beach at dusk");
        Explore.upload(server, bob, "Kitchen");
        long hill = Explore.upload(server, bob, "Hill at dusk");
        JsonObject tags = new JsonObject();
        tags.add("tags", com.google.gson.JsonParser.parseString("[\"sunset\"]"));
        Explore.send(server, bob, "POST", "environments/" + beach + "/tags", tags);
        // Tagging the second panorama with the same name answers the existing tag, whose id is
        // read from the first element of the "tags" array.
        int tagId = Explore.send(server, bob, "POST", "environments/" + hill + "/tags", tags)
                .getAsJsonArray("tags").get(0).getAsJsonObject().get("id").getAsInt();

        // A hashtag tapped in the comments names the tag; a feature card gives its id.
        assertEquals(java.util.List.of("Hill at dusk", "Beach at dusk"), tagged(0, "sunset"));
        // The title passed is "Sunset", yet tagged still checks the header shows "#sunset", and
        // Hill, the newer upload, comes before Beach in both calls.
        assertEquals(java.util.List.of("Hill at dusk", "Beach at dusk"), tagged(tagId, "Sunset"));
    }

    /** The panoramas the tag screen lists (BaseNonSlidingActivity.showCategory starts it by class). */
    private static java.util.List<String> tagged(int id, String title) throws Exception {
        // Started by class name with an id and a title; the first call passes id 0 with only the
        // name.
        Activity screen = Explore.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.melrodor.android360.activities.CategoryActivity").putExtra("category_id", id).putExtra("title", title));
        android.widget.ListView list = screen.findViewById(R.id.streamListView);
        // The list's adapter counts footer views as items, so they are subtracted before comparing
        // with the 2 tagged panoramas.
        Explore.waitFor("the tagged panoramas", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        assertEquals("#sunset", ((android.widget.TextView) screen.findViewById(R.id.feature_title)).getText().toString());
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++)
            names.add(((com.alriza.api.models.Activity) list.getAdapter().getItem(i)).getEnvironments().get(0).getName());
        // Finished so the second call starts a new screen.
        screen.finish();
        return names;
    }

    @Test
    public void theStartScreensDemoShowsThePopularStreamWithoutAnAccount() throws Exception {
        // No one signs in: the panorama is uploaded straight to the server, and the app starts
        // with no account.
        Explore.upload(server, Explore.signUp(server, "ann"), "Harbour");

        // ACTION_MAIN with CATEGORY_LAUNCHER resolves to the screen the launcher opens.
        Activity start = Explore.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        start.findViewById(R.id.start_demo_but).performClick();
        // Robolectric records the intent the demo button started without starting it, so the test
        // starts it here.
        Activity demo = Explore.start(org.robolectric.Shadows.shadowOf(start).getNextStartedActivity());
        final RecyclerView grid = demo.findViewById(R.id.recycler_view);
        Explore.waitFor("the popular stream", () -> Explore.count(grid) > 0 && Explore.title(grid, 0) != null);
        assertEquals("Harbour", Explore.title(grid, 0));
    }

    @Test
    public void popularSwipeFavesACardAndShowsTheNext() throws Exception {
        JsonObject ann = Explore.signUp(server, "ann");
        JsonObject bob = Explore.signUp(server, "bob");
        // Bob uploads First before Second, so Second is the newer.
        Explore.upload(server, bob, "First");
        Explore.upload(server, bob, "Second");
        Explore.signIn(ann);

        Activity swipe = Explore.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.melrodor.android360.activities.PopularSwipeActivity"));
        android.widget.TextView card = swipe.findViewById(R.id.card_title);
        // The first card is the newer upload, Second.
        Explore.waitFor("the first card", () -> "Second".equals(card.getText().toString()));
        swipe.findViewById(R.id.fav).performClick();
        Explore.waitFor("the next card", () -> "First".equals(card.getText().toString()));
        // The fave reaches the server while the next card already shows, so it is waited for apart
        // from the card.
        Explore.waitFor("the swipe fave on the server", () -> swipeFaves(ann) == 1);
        swipe.finish();

        // The faved card is not offered again.
        Activity again = Explore.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.melrodor.android360.activities.PopularSwipeActivity"));
        android.widget.TextView next = again.findViewById(R.id.card_title);
        Explore.waitFor("the cards left", () -> "First".equals(next.getText().toString()));
    }

    /** The panoramas faved in the popular swipe, as the server counts them. */
    private int swipeFaves(JsonObject session) {
        // The count is the length of the "items" array the server answers for ann's popular swipe
        // activities.
        try {
            return Explore.act(server, session, "GET", "activities/tinder-popular").getAsJsonArray("items").size();
        } catch (java.io.IOException e) {
            // Rethrown unchecked, so the method declares no checked exception and can be called
            // inside a wait condition.
            throw new AssertionError(e);
        }
    }

    /** The grid of a pager page (FragmentPagerAdapter tags its pages by the pager's id and position). */
    private static RecyclerView page(FragmentActivity screen, int position) {
        // A FragmentPagerAdapter page exists only once the pager has created it, so the tag is
        // polled before the fragment is read.
        Explore.waitFor("page " + position, () -> screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position) != null);
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView().findViewById(R.id.recycler_view);
    }

    private static Intent type(int type) {
        // Named by class, so the intent needs no action; the type picks which stream the screen
        // loads.
        return new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.melrodor.android360.activities.ExploreFragmentActivity").putExtra("type", type);
    }

    private static String firstTitle(Intent intent) throws Exception {
        return title(intent, 0);
    }

    /** Opens the stream screen and answers the title of an item it shows. */
    private static String title(Intent intent, int position) throws Exception {
        // Each call opens its own screen, so the streams read in one test do not share a list.
        Activity screen = Explore.start(intent);
        final RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // The label shows -1 when the intent has no "type" extra; the wait needs both enough items
        // and a bound title at the position.
        Explore.waitFor("items of type " + intent.getIntExtra("type", -1), () -> Explore.count(grid) > position
                && Explore.title(grid, position) != null);
        String title = Explore.title(grid, position);
        // Finished before returning, so the next stream is read from a new screen.
        screen.finish();
        return title;
    }
}
