package com.alriza.api.models;

/**
 * A point where a panorama was taken.
 */
public class Locations {
    /**
     * Just a point. Unlike Location, it carries no distance.
     */
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
