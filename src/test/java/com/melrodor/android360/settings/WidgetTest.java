/*
 * Signs a user in through Signed, uploads a titled panorama, places the Explore widget through
 * Robolectric's AppWidgetManager shadow and saves its configure screen. The widget's work is run
 * through JobRunner, which is installed as a shadow. The test polls the widget's current view
 * until its title shows the upload. The second test then uploads a newer panorama, clears the
 * app's cache and sends the system's update broadcast, and expects a fresh job that shows the
 * newer title.
 */
package com.melrodor.android360.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.appwidget.ExploreAppWidgetConfigure;
import com.melrodor.android360.appwidget.ExploreAppWidgetProvider;
import com.melrodor.android360.appwidget.ExploreAppWidgetService;
import com.melrodor.android360.explore.Explore;
import com.melrodor.android360.library.JobRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home-screen widget: placed and configured by the user, it shows a panorama of the chosen
 * stream from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)
public class WidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Signed signed;

    @After
    public void stopServer() {
        if (signed != null)
            signed.server.stop();
    }

    @Test
    public void widgetShowsAPanoramaOfThePopularStream() throws Exception {
        signed = Signed.in(context, "widget@example.com");
        signed.upload("Harbour at dusk");

        // The launcher places the widget and opens its configure screen; the user keeps "Popular".
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        // Creates the widget with its provider and layout and returns the new widget id.
        int widgetId = shadowOf(widgets).createWidget(ExploreAppWidgetProvider.class, R.layout.widget_layout);
        // Cleared after placing the widget, so the count taken later holds only the jobs queued
        // from this point on.
        JobRunner.clearWork();
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context, ExploreAppWidgetConfigure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity screen = Robolectric.buildActivity(ExploreAppWidgetConfigure.class, configure).setup().get();
        // Saving with the default choice left as it is returns RESULT_OK and closes the screen.
        screen.findViewById(R.id.widget_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // The stream is loaded by the widget's job, which the system then runs.
        assertEquals("the widget's job is queued", 1, JobRunner.runWork(ExploreAppWidgetService.class));

        // The view is read again on each round, since an update may hand the shadow a new view;
        // polling runs at most 200 × 50 ms, about 10 s.
        View widget = shadowOf(widgets).getViewFor(widgetId);
        // Until the widget is updated with the uploaded panorama.
        for (int i = 0; i < 200 && !"Harbour at dusk".equals(((TextView) widget.findViewById(R.id.title)).getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            widget = shadowOf(widgets).getViewFor(widgetId);
        }
        // The panorama part of the layout is shown once a panorama arrived.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_panorama_layout).getVisibility());
        assertEquals("Harbour at dusk", ((TextView) widget.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theSystemsUpdateWithNothingCachedFetchesTheStream() throws Exception {
        signed = Signed.in(context, "widget@example.com");
        signed.upload("Harbour at dusk");
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        int widgetId = shadowOf(widgets).createWidget(ExploreAppWidgetProvider.class, R.layout.widget_layout);
        // Cleared again, so the job the configure screen queues can be run on its own.
        JobRunner.clearWork();
        Robolectric.buildActivity(ExploreAppWidgetConfigure.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get().findViewById(R.id.widget_save).performClick();
        // The count returned is not checked here; the first test already checks it.
        JobRunner.runWork(ExploreAppWidgetService.class);
        Explore.waitFor("the first panorama", () -> "Harbour at dusk".equals(title(widgets, widgetId)));

        // The app's process is gone (nothing cached) when the system next updates the widget.
        signed.upload("Harbour at night");
        // Clearing the cache and sending the broadcast below repeat a system update with nothing
        // left in memory, so the widget must go back to the server.
        AlriZa360App.clearCache();
        // An explicit broadcast to the provider, with only this widget's id.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, ExploreAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        // Idling delivers the broadcast, so the provider has reacted before the queued jobs are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one job must follow the update; running it loads the stream, which now holds the
        // newer upload.
        assertEquals("the widget's job is queued", 1, JobRunner.runWork(ExploreAppWidgetService.class));
        Explore.waitFor("the newest panorama", () -> "Harbour at night".equals(title(widgets, widgetId)));
        assertEquals(View.VISIBLE, shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_panorama_layout).getVisibility());
    }

    /**
     * Reads the title from the view the shadow currently holds for this widget.
     */
    private static String title(AppWidgetManager widgets, int widgetId) {
        return ((TextView) shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.title)).getText().toString();
    }
}
