/*
 * Home-screen widget receiver that turns system updates and its own button broadcasts into work
 * for ExploreAppWidgetService, and builds the RemoteViews states and PendingIntents that the
 * service and the configure screen use. Its three custom actions are forwarded with all their
 * extras to the service; everything else goes to the standard AppWidgetProvider dispatch. Widgets
 * without a saved stream type are skipped on update, and deleted widgets lose their per-widget
 * settings. showLoading and showNavigationProgress change only parts of the layout, while
 * showError replaces the whole view.
 */
package com.melrodor.android360.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.alriza.api.models.Environment;
import com.melrodor.android360.R;

/**
 * The home-screen widget that shows one panorama of a stream at a time. The widget's buttons come
 * back here as broadcasts; the work of loading the stream is done by ExploreAppWidgetService.
 */
public class ExploreAppWidgetProvider extends AppWidgetProvider {

    static final String ACTION_NAVIGATE = "com.melrodor.android360.appwidget.NAVIGATE";
    static final String ACTION_REFRESH = "com.melrodor.android360.appwidget.REFRESH";
    static final String ACTION_UPDATE_ALL = "com.melrodor.android360.appwidget.UPDATE_ALL";

    /**
     * FLAG_UPDATE_CURRENT makes a matching pending intent take the newest extras; FLAG_IMMUTABLE
     * keeps the receiving side from filling them in.
     */
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // A widget that is still being configured gets its first update from the configure screen.
            if (ExploreAppWidgetConfigure.getStreamType(context, appWidgetId) != -1) {
                updateWidget(context, appWidgetId, false);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            ExploreAppWidgetConfigure.deleteWidget(context, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_NAVIGATE.equals(action) || ACTION_REFRESH.equals(action) || ACTION_UPDATE_ALL.equals(action)) {
            // putExtras copies every extra, so the widget id and the forward, back, refresh or
            // update_all flags reach the service unchanged.
            ExploreAppWidgetService.enqueueWork(context, new Intent(context, ExploreAppWidgetService.class).putExtras(intent));
            return;
        }
        // Other actions, among them the system update and delete broadcasts, go to the superclass,
        // which calls onUpdate and onDeleted.
        super.onReceive(context, intent);
    }

    /**
     * Has the service load the widget's stream (from the start when refresh is set) and show it.
     */
    public static void updateWidget(Context context, int appWidgetId, boolean refresh) {
        Intent work = new Intent(context, ExploreAppWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putExtra("refresh", refresh);
        ExploreAppWidgetService.enqueueWork(context, work);
    }

    public static PendingIntent getPanoramaIntent(Context context, Environment environment, int streamType) {
        // setPackage keeps this implicit action inside the app.
        Intent intent = new Intent("com.melrodor.android360.activities.PanoramaViewActivity")
                .setPackage(context.getPackageName())
                .putExtra("environment", environment)
                .putExtra("type", 0)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One pending intent per stream, so two widgets on different streams keep their own panorama.
        return PendingIntent.getActivity(context, streamType, intent, FLAGS);
    }

    public static PendingIntent getCameraIntent(Context context) {
        Intent intent = new Intent("com.melrodor.android360.action.CAPTURE_PANORAMA")
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, FLAGS);
    }

    public static PendingIntent getHomeIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Falls back to a bare MAIN intent in this package when no launcher entry is found.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        return PendingIntent.getActivity(context, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), FLAGS);
    }

    public static PendingIntent getNavigationIntent(Context context, int appWidgetId, boolean forward) {
        // Each widget and direction gets its own data URI, so Intent.filterEquals tells these
        // pending intents apart despite request code 0; without it, widget 7's back button would
        // reuse the extras of widget 3's.
        Intent intent = new Intent(context, ExploreAppWidgetProvider.class)
                .setAction(ACTION_NAVIGATE)
                .setData(Uri.parse("widget://" + appWidgetId + "/" + (forward ? "forward" : "back")))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putExtra(forward ? "forward" : "back", true);
        return PendingIntent.getBroadcast(context, 0, intent, FLAGS);
    }

    public static PendingIntent getRefreshIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, ExploreAppWidgetProvider.class)
                .setAction(ACTION_REFRESH)
                .setData(Uri.parse("widget://" + appWidgetId + "/refresh"))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putExtra("refresh", true);
        return PendingIntent.getBroadcast(context, 0, intent, FLAGS);
    }

    /**
     * Carries no data and no widget id, so only one such pending intent exists; update_all and
     * refresh are the only extras it sets.
     */
    public static PendingIntent getUpdateIntent(Context context) {
        Intent intent = new Intent(context, ExploreAppWidgetProvider.class)
                .setAction(ACTION_UPDATE_ALL)
                .putExtra("update_all", true)
                .putExtra("refresh", true);
        return PendingIntent.getBroadcast(context, 0, intent, FLAGS);
    }

    /**
     * Error 0: signed out; 1: the stream could not be loaded; 2: the stream is empty.
     */
    public static void showError(Context context, int appWidgetId, int error) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        rv.setViewVisibility(R.id.widget_panorama_layout, View.GONE);
        rv.setViewVisibility(R.id.widget_loading_layout, View.VISIBLE);
        rv.setViewVisibility(R.id.widget_progress, View.GONE);
        // Any error other than 0 or 1 shows the empty-stream message, for example 2 or 5.
        int message = error == 0 ? R.string.widget_error_signed_out : error == 1 ? R.string.widget_error_failed : R.string.widget_error_empty;
        rv.setTextViewText(R.id.widget_message, context.getString(message));
        // A tap on the message opens the app (to sign in) or tries the stream again.
        rv.setOnClickPendingIntent(R.id.widget_loading_layout, error == 0 ? getHomeIntent(context) : getRefreshIntent(context, appWidgetId));
        // updateAppWidget replaces the whole view, so click handlers set earlier on views not
        // touched here are lost.
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, rv);
    }

    public static void showLoading(Context context, int appWidgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        rv.setViewVisibility(R.id.widget_panorama_layout, View.GONE);
        rv.setViewVisibility(R.id.widget_loading_layout, View.VISIBLE);
        rv.setViewVisibility(R.id.widget_progress, View.VISIBLE);
        rv.setTextViewText(R.id.widget_message, context.getString(R.string.loading));
        // partiallyUpdateAppWidget merges these changes into the current view, keeping its click
        // handlers and images.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, rv);
    }

    public static void showNavigationProgress(Context context, int appWidgetId, boolean forward) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        // Hides the tapped arrow and shows the spinner in its place; the other arrow is left as it
        // is.
        rv.setViewVisibility(forward ? R.id.forward_icon : R.id.back_icon, View.GONE);
        rv.setViewVisibility(forward ? R.id.forward_progress : R.id.back_progress, View.VISIBLE);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, rv);
    }
}
