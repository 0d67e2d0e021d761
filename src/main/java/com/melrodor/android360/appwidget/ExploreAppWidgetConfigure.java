/*
 * Configuration screen for a newly placed widget, plus static access to the widget settings in
 * PrefsStore. Save stores the chosen stream per widget id and the refresh choice as one value
 * shared by all widgets, and resets the widget's position to 0. It then shows the loading state
 * and asks the provider for a fresh load before returning RESULT_OK. The provider reads these keys
 * through the static getters and clears the per-widget ones through deleteWidget.
 */
package com.melrodor.android360.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import app.features.PrefsStore;

import com.melrodor.android360.R;

/**
 * The screen the launcher opens when the widget is placed: the user picks the stream it shows
 * (0 popular, 1 following, 2 recent, 3 nearby, 4 own panoramas) and how often it refreshes
 * (0 hourly, 1 every 3 hours, 2 every 6 hours, 3 daily).
 */
public class ExploreAppWidgetConfigure extends Activity {

    /**
     * A button's index is the stored stream type, so reordering this array changes what saved
     * widgets show.
     */
    private static final int[] STREAM_BUTTONS = {R.id.widget_stream_popular, R.id.widget_stream_following,
            R.id.widget_stream_recent, R.id.widget_stream_nearby, R.id.widget_stream_user};
    private static final int[] REFRESH_BUTTONS = {R.id.widget_refresh_hour, R.id.widget_refresh_3_hours,
            R.id.widget_refresh_6_hours, R.id.widget_refresh_day};

    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving without saving removes the widget again.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_widget_configure);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a widget id there is nothing to configure; the screen closes with the canceled
        // result set above.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        final RadioGroup streams = (RadioGroup) findViewById(R.id.widget_streams);
        final RadioGroup refresh = (RadioGroup) findViewById(R.id.widget_refresh);
        streams.check(STREAM_BUTTONS[0]);
        // Starts from the stored shared value, which must lie in 0 to 3, the range save writes.
        refresh.check(REFRESH_BUTTONS[getRefreshType(this)]);

        findViewById(R.id.widget_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the id is -1, which indexOf maps to 0.
                save(indexOf(STREAM_BUTTONS, streams.getCheckedRadioButtonId()), indexOf(REFRESH_BUTTONS, refresh.getCheckedRadioButtonId()));
            }
        });
    }

    private void save(int streamType, int refreshType) {
        Context context = this;
        PrefsStore prefs = PrefsStore.getInstance(context);
        prefs.putInt("widget_stream_type_" + appWidgetId, streamType);
        // Not keyed by widget id, so saving one widget changes the refresh rate of all of them.
        prefs.putInt("widget_refresh_type", refreshType);
        // Each configured widget starts at the first panorama of its stream.
        saveIndex(context, appWidgetId, 0);

        ExploreAppWidgetProvider.showLoading(context, appWidgetId);
        ExploreAppWidgetProvider.updateWidget(context, appWidgetId, true);

        // RESULT_OK with the widget id tells the launcher to keep the widget.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        finish();
    }

    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        // Unknown ids fall back to the first option.
        return 0;
    }

    public static int getRefreshType(Context context) {
        return PrefsStore.getInstance(context).getInt("widget_refresh_type", 0);
    }

    /**
     * The stream the widget shows, or -1 for a widget that was never configured.
     */
    public static int getStreamType(Context context, int appWidgetId) {
        return PrefsStore.getInstance(context).getInt("widget_stream_type_" + appWidgetId, -1);
    }

    public static int getIndex(Context context, int appWidgetId) {
        return PrefsStore.getInstance(context).getInt("widget_index_" + appWidgetId, 0);
    }

    public static void saveIndex(Context context, int appWidgetId, int index) {
        PrefsStore.getInstance(context).putInt("widget_index_" + appWidgetId, index);
    }

    /**
     * The shared refresh type stays, since other widgets still use it.
     */
    static void deleteWidget(Context context, int appWidgetId) {
        PrefsStore prefs = PrefsStore.getInstance(context);
        prefs.remove("widget_stream_type_" + appWidgetId);
        prefs.remove("widget_index_" + appWidgetId);
    }
}
