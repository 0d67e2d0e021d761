/*
 * Tests the video screens against the server that the Explore.OnServer base class provides. The
 * first test adds two categories with one video each, lists the categories, opens Travel and
 * checks its list, then taps the video. It checks the player intent and builds the player, with
 * the shadow media player knowing the video's source and a listener collecting each created
 * player. The second test opens the player with a plain ACTION_VIEW link. Both tests wait until
 * the loading view is gone and then require the one created player to be playing. The item helper
 * finds a row by its text.
 */
package com.melrodor.android360.media;

import static com.melrodor.android360.library.LibraryTest.idle;
import static com.melrodor.android360.library.LibraryTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.alriza.cardboard.viewer.rajawali.VideoActivity;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.VideosActivity;
import com.melrodor.android360.activities.VideosCategoryActivity;
import com.melrodor.android360.explore.Explore;
import com.melrodor.android360.library.LibraryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos: the videos screen lists the categories the server holds, a category lists its
 * videos, and a tapped video plays in the 360 video player, whose player gets the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.rajawali3d.util", shadows = LibraryTest.DeviceGpu.class)
public class VideosTest extends Explore.OnServer {

    /**
     * Used as the server video URL, the expected intent data and the media-player data source, so
     * all three must match.
     */
    private static final String BEACH = "https://videos.example/360/beach.mp4";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theVideosScreenListsCategoriesAndATappedVideoPlays() throws Exception {
        server.addVideoCategory("travel", "Travel");
        server.addVideoCategory("sports", "Sports");
        server.addVideo("travel", "Beach at dawn", "A walk on the beach", BEACH);
        server.addVideo("sports", "Ski jump", "From the top", "https://videos.example/360/ski.mp4");

        Activity videos = Robolectric.buildActivity(VideosActivity.class, new Intent(app, VideosActivity.class)).setup().get();
        RecyclerView categories = (RecyclerView) videos.findViewById(R.id.recycler_view);
        // The category screen loads asynchronously, so the test waits through idleUntil until both
        // category rows are shown.
        idleUntil(() -> item(categories, "Travel") != null && item(categories, "Sports") != null);

        item(categories, "Travel").performClick();
        idle();
        Intent category = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideosCategoryActivity.class.getName(), category.getComponent().getClassName());
        // The category's key, not its display title, travels as the type extra.
        assertEquals("travel", category.getStringExtra("type"));

        Activity travel = Robolectric.buildActivity(VideosCategoryActivity.class, category).setup().get();
        RecyclerView list = (RecyclerView) travel.findViewById(R.id.recycler_view);
        idleUntil(() -> item(list, "Beach at dawn") != null);
        // The Sports video must not appear in the Travel list.
        assertEquals("only the category's videos", null, item(list, "Ski jump"));

        // The tap goes to the row's click view, not to the row itself.
        item(list, "Beach at dawn").findViewById(R.id.click).performClick();
        Intent play = shadowOf(travel).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.parse(BEACH), play.getData());
        assertEquals("A walk on the beach", play.getStringExtra("description"));

        // The player the tap started gets the video and plays it once ready.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, play.getData()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The listener collects every MediaPlayer created from here on, so the count below shows
        // the activity made exactly one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        TextView description = (TextView) player.findViewById(R.id.description_view);
        assertEquals("A walk on the beach", description.getText().toString());
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(app, Uri.parse(BEACH)), shadowOf(players.get(0)).getDataSource());
        View loading = player.findViewById(R.id.view_loading);
        // The loading view going GONE is the sign the player is ready; playing is checked only
        // after it.
        idleUntil(() -> loading.getVisibility() == View.GONE);
        assertTrue("the video plays once ready", players.get(0).isPlaying());
    }

    @Test
    public void aPlainVideoLinkOpenedFromOutsidePlaysThatVideo() throws Exception {
        // Another app opens a plain video link (no "url" parameter) in the 360 video player.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(BEACH)).setClass(app, VideoActivity.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(BEACH)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity player = Robolectric.buildActivity(VideoActivity.class, view).setup().get();
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(app, Uri.parse(BEACH)), shadowOf(players.get(0)).getDataSource());
        View loading = player.findViewById(R.id.view_loading);
        idleUntil(() -> loading.getVisibility() == View.GONE);
        assertTrue("the video plays once ready", players.get(0).isPlaying());
    }

    /** The grid item that shows the text, or null. */
    private static View item(RecyclerView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty())
            return null;
        View v = found.get(0);
        // Climbs from the matched text view until its parent is the RecyclerView, so the row
        // itself is returned; it relies on the match lying inside the list.
        while (v.getParent() != list)
            v = (View) v.getParent();
        return v;
    }
}
