package com.alriza.api.models;

/**
 * Where a venue is, and how far from the search point.
 */
public class Location {
    private double lat;
    private double lng;
    /**
     * distance is an int, unlike the double lat and lng.
     */
    private int distance;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getDistance() {
        return distance;
    }
}
