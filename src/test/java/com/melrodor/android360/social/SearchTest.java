/*
 * Tests the search screen against the server that Explore.OnServer provides, with 36 panoramas by
 * one user seeded before each test and a second user signed in to run the searches. Each test
 * finds a tab's ListView by the type of its adapter. It types into the action bar's search box and
 * fires the search editor action, then waits for results with Explore.waitFor. Paging is driven by
 * moving the selection through the first page until the list reaches its end and asks for more.
 */
package com.melrodor.android360.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.InteractionsActivity;
import com.melrodor.android360.activities.SearchActivity_;
import com.melrodor.android360.explore.Explore;
import com.melrodor.android360.fragments.explore.StreamAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

/**
 * The search screen: panoramas by a word of their place, with the next page on scrolling, a
 * result's comments, and people by name.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Explore.OnServer {

    @Before
    public void setUp() throws Exception {
        // Each of the 35 Sunset Beach addresses carries its own number, so a panorama shown twice
        // would show up as a repeated address.
        JsonObject ana = Explore.signUp(server, "anabel");
        // The newest, the first result, has a place: it is still a panorama row, not a place card.
        for (int i = 0; i < 35; i++)
            Explore.upload(server, ana, "Evening " + i, Color.GRAY, "&address=Sunset%20Beach%20" + i + "%2C%20Malta"
                    + (i == 34 ? "&place_name=Beach%20Bar" : ""));
        // A panorama whose address does not match "sunset", so it must stay out of those results.
        Explore.upload(server, ana, "Snow", Color.GRAY, "&address=Alps%2C%20Austria");
        // The searches are made by ben, a different user from the one who uploaded.
        Explore.signIn(Explore.signUp(server, "ben"));
    }

    @Test
    public void findsPanoramasPageByPageAndPeopleByName() {
        Activity screen = Robolectric.buildActivity(SearchActivity_.class, new Intent()).setup().get();
        ListView panoramas = list(screen, StreamAdapter.class);
        search(screen, "sunset");
        // A first page holds 30 results, out of the 35 matches.
        Explore.waitFor("the first page", () -> panoramas.getAdapter().getCount() == 30);
        // The newest upload, number 34, comes first. Its location text reads "Sunset Beach 34,"
        // with the trailing comma.
        assertEquals("Sunset Beach 34,", ((TextView) panoramas.getChildAt(0).findViewById(R.id.tvLocation)).getText().toString());

        // Scrolling down to the end of the page asks for the next one.
        for (int i = 0; i < 30 && panoramas.getAdapter().getCount() == 30; i++) {
            // The loop stops as soon as the count changes, that is, once the next page has been
            // appended.
            panoramas.setSelection(i);
            // Idles the list's own looper so that the scroll handling and the request for the next
            // page run.
            shadowOf(panoramas.getHandler().getLooper()).idle();
        }
        // 35 is the first page's 30 plus the remaining 5 matches.
        Explore.waitFor("the second page", () -> panoramas.getAdapter().getCount() == 35);
        Set<String> places = new HashSet<>();
        for (int i = 0; i < 35; i++)
            places.add(((com.alriza.api.models.Activity) panoramas.getAdapter().getItem(i)).getEnvironments().get(0).getDisplay_address());
        // 35 distinct addresses among 35 items means no panorama was appended twice across the
        // pages.
        assertEquals("35 different panoramas, none twice", 35, places.size());

        // A result's comments open the comments screen of that panorama.
        panoramas.setSelection(0);
        // Back at the top and idled, so child 0 is the newest result's row again.
        shadowOf(panoramas.getHandler().getLooper()).idle();
        panoramas.getChildAt(0).findViewById(R.id.commentsContainer).performClick();
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(InteractionsActivity.class.getName(), comments.getComponent().getClassName());
        // Builds the comments screen from the captured intent, so it shows the panorama the row
        // asked for.
        Activity opened = Robolectric.buildActivity(InteractionsActivity.class, comments).setup().get();
        // The title is that of the newest panorama, the one tapped.
        assertEquals("Evening 34", ((TextView) opened.findViewById(R.id.title)).getText().toString());

        // People: the second tab.
        ((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        // The tab switch is idled so the people page's list is in the pager before list looks for
        // it.
        shadowOf(panoramas.getHandler().getLooper()).idle();
        // The people list is told apart by its ConnectionsAdapter.
        ListView people = list(screen, com.melrodor.android360.fragments.connections.ConnectionsAdapter.class);
        search(screen, "anab");
        // "anab" matches only anabel, not ben, so exactly one person is listed.
        Explore.waitFor("the person", () -> people.getAdapter().getCount() == 1);
        assertEquals("anabel", ((TextView) people.getChildAt(0).findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() {
        Activity screen = Robolectric.buildActivity(SearchActivity_.class, new Intent()).setup().get();
        ListView panoramas = list(screen, StreamAdapter.class);
        search(screen, "nowhere");
        // The message must be shown with the no_pan_found text before the wait ends.
        Explore.waitFor("no panoramas found", () -> saysSo(panoramas, screen.getString(R.string.no_pan_found)));

        ((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        // Lets the tab switch run before the people list is looked up.
        shadowOf(panoramas.getHandler().getLooper()).idle();
        ListView people = list(screen, com.melrodor.android360.fragments.connections.ConnectionsAdapter.class);
        search(screen, "nobody");
        Explore.waitFor("no people found", () -> saysSo(people, screen.getString(R.string.no_users_found)));
    }

    /** Whether the list's page shows the message in the list's place. */
    private static boolean saysSo(ListView list, String message) {
        // The message view is looked up in the list's parent, so each page's own empty message is
        // checked. A missing or hidden view counts as not saying so.
        TextView shown = ((android.view.View) list.getParent()).findViewById(R.id.empty_message);
        return shown != null && shown.isShown() && message.equals(shown.getText().toString());
    }

    /** The result list of the page whose list shows the given kind of rows. */
    private static ListView list(Activity screen, Class<?> adapter) {
        // Checks each page in the pager and answers the first ListView whose adapter is of the
        // given type, or fails the test.
        android.view.ViewGroup pager = screen.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.listView);
            if (list != null && adapter.isInstance(list.getAdapter()))
                return list;
        }
        throw new AssertionError("no list of " + adapter.getSimpleName());
    }

    private static void search(Activity screen, String term) {
        // The search box lives in the action bar's custom view, not in the activity's layout.
        EditText box = ((androidx.appcompat.app.AppCompatActivity) screen).getSupportActionBar().getCustomView()
                .findViewById(R.id.search_term);
        box.setText(term);
        // Fires the keyboard's search action on the box, which starts the search for the typed
        // term.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
