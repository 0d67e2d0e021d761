/*
 * Shows a user's travelled distance as a number and as a route on a Google map, inside a dimmed
 * transparent window. onCreate picks the user id from a deep-link URI or from intent extras,
 * starts the map fragment and the miles request in parallel, and both results meet in updateMap
 * through the shared positions list and map field. Because the map and the API response can arrive
 * in either order, updateMap is called from both and draws only once both exist. Distances come in
 * miles and are converted to kilometres for display when the metric preference is set.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.alriza.api.Observer;
import com.alriza.api.models.Locations;
import com.alriza.api.reponses.LocationsResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

import app.features.DeviceUtils;
import com.google.maps.android.clustering.ClusterManager;
import com.melrodor.android360.cluster.MapItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Implements OnMapReadyCallback so the fragment hands over the GoogleMap asynchronously through
 * onMapReady.
 */
@SuppressWarnings("deprecation")
/**
 * Activity to show miles of a particular user. If no user id is provided, shows
 * for the logged in user.
 */
public class PanoramaMilesActivity extends BaseNonSlidingActivity implements
        OnMapReadyCallback {

    /**
     * Starts as the session user and may be replaced by a URI segment or the "user_id" extra
     * before loadMiles reads it.
     */
    private long userId;
    private GoogleMap map;
    /**
     * Filled on the main thread by the miles response and read by updateMap; entries keep the
     * order the API returned them, which sets the polyline order.
     */
    private final ArrayList<MapItem> positions = new ArrayList<>();

    private TextView milesText;

    /**
     * When true, going back also opens the explore screen instead of only closing this one.
     */
    private boolean fromNotification;

    private View loadingView, milesLayout;

    private boolean metricUnits;

    /**
     * Conversion truncates toward zero: 500 miles becomes 804 km (804.672). Only values above 1000
     * after conversion get the short format, so exactly 1000 is shown in full.
     */
    private void setMilesText(long miles) {

        if (metricUnits) {
            miles = (long) ((double) miles * 1.609344d);
        }
        String milesFull = Long.toString(miles);

        if (miles > 1000) {
            String milesShort = DeviceUtils.formatShortCount(miles);
            int signPos = milesShort.length();
            SpannableStringBuilder str = new SpannableStringBuilder(
                    milesShort);
            SuperscriptSpan superSpan = new SuperscriptSpan();
            // the unit suffix is the last character of the short count
            int span2Int = signPos - 1;
            str.setSpan(superSpan, span2Int,
                    signPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The suffix is shrunk to 37.5% of the surrounding text size as well as raised, so it
            // reads as a small unit mark.
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.375f);
            str.setSpan(sizeSpan, span2Int, signPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            milesText.setText(str);
        } else {
            milesText.setText(Html.fromHtml(milesFull));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super runs first, so this screen is already finishing when explore is shown.
        if (fromNotification)
            showExplore();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the layout is set.
        DeviceUtils.applyDimmedTransparentWindow(getWindow());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_panorama_miles);

        findViewById(R.id.close).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });

        // Read once here, so changing the preference takes effect only on the next launch of this
        // screen.
        metricUnits = prefs.getBoolean("pref_distance_unit_metric", false);
        
        TextView tv = (TextView)findViewById(R.id.miles_label);
        tv.setText(metricUnits? R.string.kilometers : R.string.miles);

        milesText = (TextView) findViewById(R.id.miles);
        loadingView = findViewById(R.id.loading);
        milesLayout = findViewById(R.id.miles_layout);
        Intent i = getIntent();

        fromNotification = i.getBooleanExtra("from_notification", false);

        // Default kept when a deep link has no URI or its last segment is not a number.
        userId = session.getUser_id();

        // Both a plain VIEW intent and the notification action count as coming from a
        // notification, whatever the "from_notification" extra said.
        if (Intent.ACTION_VIEW.equals(i.getAction())
                || "com.melrodor.android360.notification.PanoramaMilesActivity"
                        .equals(i.getAction())) {
            fromNotification = true;

            Uri uri = i.getData();

            if (uri != null) {
                String path = uri.getPath();
                // For a path "/miles/42" split gives ["", "miles", "42"] and 42 becomes the user
                // id; a trailing slash yields no extra empty piece because split drops trailing
                // empty strings.
                String[] pieces = path.split("/");

                // the user id is the last path segment
                if (pieces.length > 0) {
                    try {
                        userId = Long.parseLong(pieces[pieces.length - 1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
                Logger.d(PanoramaMilesActivity.class.getSimpleName(), "path:"
                        + path + " user_id:" + userId);

            }

        } else {
            // -1 means no id was passed, so the logged-in user is shown.
            userId = i.getLongExtra("user_id", -1);
            if (userId == -1) {
                userId = session.getUser_id();
            }

            // Miles passed by the caller are shown at once and later overwritten by the API value
            // when it arrives.
            long miles = i.getLongExtra("miles", -1);

            // if miles are specified, show them
            if (miles != -1) {
                setMilesText(miles);
            }

        }

        try {
            SupportMapFragment frag = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            // onMapReady is called later on the main thread, possibly after the miles response has
            // already been handled.
            frag.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Started without waiting for the map, so the response may fill positions before there is
        // a map to draw on.
        loadMiles();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(map != null)
        {
        	// With map null, a response arriving after destruction makes updateMap skip drawing.
        	map.clear();
        	map = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation is given and the closing screen slides down; the close button goes
        // through this method too.
        overridePendingTransition(0,
                R.anim.slide_out_to_bottom);
    }

    /**
     * Load miles via the API
     */
    public void loadMiles() {

        Logger.d(PanoramaMilesActivity.class.getSimpleName(),
                "Trying to get miles");

        try {
            // The request runs on the io scheduler and its callbacks are delivered on the main
            // thread, which is why the handler can touch views directly; the disposable is
            // registered in _subscriptions.
            _subscriptions.add(app.api.getMiles(userId).subscribeOn(Schedulers.io())
    				.observeOn(AndroidSchedulers.mainThread()).subscribeWith(new Observer() {
                        public void handleLocationsResponse(LocationsResponse response) {
                            String tag = PanoramaMilesActivity.class.getSimpleName();

                            // Positions are appended, not replaced, so each call of this handler
                            // adds to the same route.
                            ArrayList<Locations> positionList = response.getResponse().getLocations();
                            Logger.d(tag, "Received miles " + positionList.size());
                            for (Locations position : positionList) {
                                positions.add(new MapItem(position.getLat(),
                                        position.getLng()));
                            }

                            loadingView.setVisibility(View.GONE);
                            milesLayout.setVisibility(View.VISIBLE);

                            // show on map
                            updateMap();
                            // -1 from the API means no distance, leaving the text as it was.
                            long miles = response.getResponse().getMiles();

                            if (miles != -1) {
                                setMilesText(miles);

                                // Only the logged-in user's own total is written back to the
                                // session; the long is narrowed to int for the user model.
                                if (session.getUser_id() == userId) {
                                    session.getUser().setMiles((int) miles);
                                    updateSession(tag, session);
                                }
                            }

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable t) {
                            t.printStackTrace();
                            // Only the spinner is hidden; the miles layout stays invisible, so the
                            // screen shows just the map and the toast.
                            loadingView.setVisibility(View.GONE);
                            showAlriZaToast(getString(R.string.something_went_wrong));
                        }

                        @Override
                        public void onNext(Object o) {
                            handleLocationsResponse((LocationsResponse) o);
                        }
                    }));

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public void updateMap() {

        try {
            // At least one position is required because building LatLngBounds with no points
            // throws.
            if ((map != null) && (positions.size() > 0)) {
                ClusterManager<MapItem> itemManager = new ClusterManager<>(this,
                        map);
                // Let the marker manager listen to the map's camera.
                map.setOnCameraIdleListener(itemManager);

                // The cluster manager groups nearby markers and reclusters on each camera idle,
                // which is why it is registered as the idle listener above.
                itemManager.addItems(positions);

                // Fit all positions on screen
                LatLngBounds.Builder b = new LatLngBounds.Builder();

                for (MapItem item : positions) {
                    b.include(item.getPosition());
                }

                LatLngBounds currentScreen = b.build();

                // move screen
                CameraUpdate update = CameraUpdateFactory
                        .newLatLngBounds(currentScreen, 50);
                // Fits every position inside the map with 50 pixels of padding on each side.
                map.moveCamera(update);

                float minZoom = map.getMinZoomLevel();
                // With a map maximum of 21 this gives 16, so a single position, which the bounds
                // fit would zoom fully into, is capped at 16.
                float maxZoom = map.getMaxZoomLevel() - 5.0f;
                float currentZoom = map.getCameraPosition().zoom;

                Logger.d(PanoramaMilesActivity.class.getSimpleName(),
                        "max zoom:" + maxZoom + " min zoom:" + minZoom);
                Logger.d(PanoramaMilesActivity.class.getSimpleName(),
                        "current zoom:" + currentZoom);

                // Both clamps recentre on the first position rather than the bounds centre,
                // keeping the fitted view only when the zoom lies strictly between the two limits.
                if (currentZoom <= minZoom) {
                    CameraPosition.Builder miamiCameraBuilder = new CameraPosition.Builder();
                    miamiCameraBuilder.target(positions.get(0).getPosition());
                    miamiCameraBuilder.zoom(minZoom);
                    CameraPosition miami = miamiCameraBuilder.build();
                    update = CameraUpdateFactory.newCameraPosition(miami);
                    map.moveCamera(update);
                } else if (currentZoom >= maxZoom) {
                    CameraPosition.Builder miamiCameraBuilder = new CameraPosition.Builder();
                    miamiCameraBuilder.target(positions.get(0).getPosition());
                    miamiCameraBuilder.zoom(maxZoom);
                    CameraPosition miami = miamiCameraBuilder.build();
                    update = CameraUpdateFactory.newCameraPosition(miami);
                    map.moveCamera(update);
                }

                // polyline through all positions
                LatLng[] points = new LatLng[positions.size()];

                int i = 0;
                for (MapItem item : positions) {
                    points[i++] = item.getPosition();
                }

                // geodesic makes each segment follow the great-circle path instead of a straight
                // line on the projected map.
                map.addPolyline(new PolylineOptions().add(points)
                        .width(5)
                        .color(getResources().getColor(R.color.polyline_light))
                        .geodesic(true));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tracked on every resume, so returning from another screen counts as a new view.
        AlriZa360App.trackScreenView(this,
                PanoramaMilesActivity.class.getSimpleName());
    }

    @Override
	public void onMapReady(GoogleMap map) {
		// The map becomes usable only here; the miles may have come first, so draw them now.
		this.map = map;
		updateMap();
	}

}
