/*
 * Runs the panorama viewer under Robolectric with native graphics, against a fresh ApiServer for
 * each test that the Explore helpers are pointed at. Each test uploads a panorama, opens the
 * viewer the way a user does through openFromStream, then checks the title, the colour the viewer
 * draws at its centre, the loading indicator or the comments drawer. centre renders the view at a
 * fixed size and samples its middle pixel; isOrange accepts that pixel when it is near the
 * uploaded orange.
 */
package com.melrodor.android360.explore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrodor.android360.R;
import com.melrodor.android360.views.ClickableSlidingDrawer;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Viewing a panorama of the stream: the viewer the stream items open, and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test, so no user or panorama carries over between tests.
        server = ApiServer.start(0);
        Explore.useServer(server);
        // The viewer prepares its seasonal song at each start; Robolectric's media player plays
        // what it is told of.
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer fails on a data source it has no media info for; MediaInfo(100, 0)
        // gives the song a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, android.net.Uri.parse("android.resource://"
                + context.getPackageName() + "/" + R.raw.christmas_song)), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void stopServer() {
        // Stopped after each test so the next one starts its own server.
        server.stop();
    }

    @Test
    public void tappingAnItemOpensTheViewerWithItsTitleAndImage() throws Exception {
        JsonObject ann = Explore.signUp(server, "ann");
        // Orange (255, 128, 0) is the colour isOrange looks for; the empty string adds no extra
        // fields to the upload.
        Explore.upload(server, ann, "Harbour at dawn", new java.awt.Color(255, 128, 0), "");

        final Activity viewer = openFromStream("Harbour at dawn");
        assertEquals("Harbour at dawn", ((TextView) viewer.findViewById(R.id.title)).getText().toString());

        // The panorama's image shows in the middle of the viewer once its tiles are in.
        final View panorama = viewer.findViewById(R.id.viewer);
        // Waits until the centre pixel turns orange.
        Explore.waitFor("the panorama's image", () -> isOrange(centre(panorama)));
    }

    @Test
    public void theLoadingIndicatorGoesOnceThePanoramaHasLoaded() throws Exception {
        Explore.upload(server, Explore.signUp(server, "ann"), "Harbour at dawn", new java.awt.Color(255, 128, 0), "");

        // The user opens the panorama and waits for it to load.
        Activity viewer = openFromStream("Harbour at dawn");
        final View panorama = viewer.findViewById(R.id.viewer);
        Explore.waitFor("the panorama's image", () -> isOrange(centre(panorama)));
        final View indicator = viewer.findViewById(R.id.loading_indicator);
        // Any state but visible passes, so gone and invisible both count as the indicator having
        // gone.
        Explore.waitFor("the loading indicator to go", () -> indicator.getVisibility() != View.VISIBLE);
    }

    @Test
    public void theCommentsDrawerListsThePanoramasComments() throws Exception {
        long env = Explore.upload(server, Explore.signUp(server, "ann"), "Harbour at dawn");
        JsonObject bob = Explore.signUp(server, "bob");
        JsonObject comment = new JsonObject();
        comment.addProperty("comment", "Lovely light");
        // Bob, not ann, comments, so the drawer shows another user's comment.
        Explore.send(server, bob, "POST", "environments/" + env + "/comments", comment);
        // Bob signs in only after the data is on the server.
        Explore.signIn(bob);

        Activity viewer = openFromStream("Harbour at dawn");
        viewer.findViewById(R.id.comment_container).performClick();
        // The drawer slides open on animation frames, which come as the clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        final ClickableSlidingDrawer drawer = viewer.findViewById(R.id.drawer1);
        // The drawer must be open and its content must hold the comment text.
        Explore.waitFor("the comment in the open drawer", () -> drawer.isOpened() && shows(drawer.getContent(), "Lovely light"));
    }

    /** Opens the viewer as the user does: the stream's first item, tapped. */
    private static Activity openFromStream(String title) throws Exception {
        // The stream's first item must be the panorama with this title, so tests upload one
        // panorama before opening.
        Activity stream = Explore.popular();
        final RecyclerView grid = stream.findViewById(R.id.recycler_view);
        Explore.waitFor("the stream", () -> title.equals(Explore.title(grid, 0)));
        // The item's view is clicked rather than its adapter, so the item's own click handling
        // starts the viewer.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Robolectric records the started intent without starting it; the test starts it itself
        // below.
        Intent open = shadowOf(stream).getNextStartedActivity();
        // The viewer is opened by an action string, not by a class, so the check is on the action.
        assertEquals("com.melrodor.android360.activities.PanoramaViewActivity", open.getAction());
        return Explore.start(open);
    }

    /** Whether a TextView under v shows the text among its words. */
    private static boolean shows(View v, String text) {
        // Contains rather than equals, so a comment shown with more text around it still matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
            return true;
        // Depth-first through the children; a view that is not a ViewGroup skips the loop and ends
        // as false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text))
                return true;
        return false;
    }

    private static int centre(View view) {
        // Measured and laid out at exactly 480 by 800, so the centre is always (240, 400) whatever
        // size the screen gave the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The pixel is in ARGB form, as the Color helpers in isOrange expect.
        return shot.getPixel(240, 400);
    }

    private static boolean isOrange(int pixel) {
        // Bands rather than an exact colour leave room for colour shifts from image compression
        // and rendering; for (255, 128, 0) red 255 is above 200, green 128 is between 90 and 170,
        // and blue 0 is below 60.
        return Color.red(pixel) > 200 && Color.green(pixel) > 90 && Color.green(pixel) < 170 && Color.blue(pixel) < 60;
    }
}
