package com.melrodor.android360.utils.location;

import android.location.Location;

import com.alriza.api.models.Place;

/**
 * A point of interest found near a panorama: its place on the map, OSM id, type and name.
 */
public class POI {

    /** Prefix of the external id of places found through OSM. */
    public static final String EXTERNAL_ID_PREFIX = "osm_";

    public long mId;
    public Location mLocation;
    public String mType;
    public String mDescription;

    /**
     * The POI as a place of the API: the name is the first part of the description, the full name
     * the whole of it, and the external id carries the OSM id.
     */
    public Place getAsPlace() {
        Place place = new Place();
        String name = mDescription == null ? "" : mDescription;
        // Only a comma after the first character splits: "Museum, Town, Country" gives the name
        // "Museum"; text without a comma, or starting with one, is kept whole.
        int comma = name.indexOf(',');
        place.setName(comma > 0 ? name.substring(0, comma) : name);
        place.setFull_name(name);
        // mLocation must be set before this call; it is not checked for null.
        place.setLat(mLocation.getLatitude());
        place.setLng(mLocation.getLongitude());
        // OSM id 123 becomes "osm_123".
        place.setExternal_id(EXTERNAL_ID_PREFIX + mId);
        place.setCategory_name(mType);
        return place;
    }
}
