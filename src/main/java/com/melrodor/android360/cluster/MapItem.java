package com.melrodor.android360.cluster;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.a.b_2;

/**
 * Holds a fixed map position; the LatLng constructor stores the given object as is and never
 * changes it.
 */
public class MapItem implements b_2 {
    private final LatLng mPosition;

    public MapItem(double lat, double lng) {
        mPosition = new LatLng(lat, lng);
    }

    public MapItem(LatLng latLng) {
        mPosition = latLng;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }
}
