/*
 * Shows a user's locations as markers on a Google map. The user id comes from the "user_id" extra
 * or, when that is absent, from the session. The locations are fetched in the background and
 * collected into latLngs while the map loads asynchronously. Because the fetch and the map load
 * race each other, both onMapReady and the response handler call fitMapToLocations, which does
 * nothing until the map and at least one coordinate exist. Once it runs, it places one marker per
 * coordinate, frames them all and then clamps the zoom.
 */
package com.melrodor.android360.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.alriza.api.Observer;
import com.alriza.api.models.Locations;
import com.alriza.api.reponses.LocationsResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;



import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

public class PanoramaLocationsActivity extends BaseNonSlidingActivity implements OnMapReadyCallback {

    /**
     * User whose locations are fetched; it is set in onCreate before loadLocations runs.
     */
    private long userId;

    /**
     * Coordinates from the response, appended in arrival order; the first entry is the centre used
     * when the zoom is clamped.
     */
    private final ArrayList<LatLng> latLngs = new ArrayList<>();

    /**
     * Null until onMapReady runs; fitMapToLocations checks it before drawing anything.
     */
    private GoogleMap map;

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        // Locations may have arrived before the map was ready
        if (!latLngs.isEmpty()) {
            fitMapToLocations();
        }
    }

    public void loadLocations(){

        Logger.d("PanoramaLocationsActivity", "Trying to get suggestions");
        try {
            // The request runs on the io scheduler and results arrive on the main thread, which
            // the map calls made from handleResponse need; the disposable is added to
            // _subscriptions.
            _subscriptions.add(app.TeliportApi.getLocations(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer<LocationsResponse>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed fetch is only logged, so latLngs stays empty and the map
                            // shows no markers.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(LocationsResponse response) {
                            handleResponse(response);
                        }

                        public void handleResponse(LocationsResponse response) {

                            ArrayList<Locations> locations = response.getResponse().getLocations();

                            Logger.d("PanoramaLocationsActivity", "Received locations "+locations.size());
                            
                            for(Locations location : locations) {
                                latLngs.add(new LatLng(location.getLat(), location.getLng()));
                            }

                            // If the map is not ready yet this returns at once, and onMapReady
                            // does the fitting later.
                            fitMapToLocations();
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    public void fitMapToLocations(){

        // Either missing prerequisite means the other callback has not run yet and will call this
        // again.
        if(map ==null || latLngs.isEmpty()){
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(LatLng location : latLngs){
            map.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.background_circle_accent)));


            builder.include(location);
        }

// Fit the bounds, then keep the zoom between the min zoom and max zoom
        LatLngBounds bounds = builder.build();
        // The padding of 50 pixels keeps markers at the edge of the bounds inside the view.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        float minZoom = map.getMinZoomLevel();
        // The upper limit sits 5 levels below the map's maximum: with a maximum of 21 the cap is
        // 16, so if fitting close points left the camera at zoom 18, it is moved back to zoom 16.
        float maxZoom = map.getMaxZoomLevel() - 5;
        float currentZoom = map.getCameraPosition().zoom;
        Logger.d("PanoramaLocationsActivity", "max zoom:"+maxZoom+" min zoom:"+minZoom);
        Logger.d("PanoramaLocationsActivity", "current zoom:"+currentZoom);

        // Both clamps recentre on the first coordinate instead of on the centre of the bounds.
        if(currentZoom <= minZoom ){
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLngs.get(0))
                    .zoom(minZoom)
                    .build();
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
            map.moveCamera(update);
        } else if (currentZoom > maxZoom) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLngs.get(0))
                    .zoom(maxZoom)
                    .build();
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
            map.moveCamera(update);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama_locations);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle(R.string.info);

        // -1 marks a missing extra, and the session's own user id is used instead.
        userId = getIntent().getLongExtra("user_id",-1);
        if(userId == -1)
            userId = session.getUser_id();

        // Started before the map is requested; either one may finish first.
        loadLocations();

        try {
            // If the map fragment is missing or of another type, the exception is only logged, map
            // stays null and no markers are drawn.
            SupportMapFragment mapFragment =
                    (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, "PanoramaLocationsActivity");
    }
}
