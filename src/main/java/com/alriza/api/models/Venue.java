/*
 * Holds a venue's id, name, location and categories and turns them into a Place through
 * getAsPlace.
 */
package com.alriza.api.models;

import java.util.ArrayList;

/**
 * A venue of the places service.
 */
public class Venue {
    private String id;
    private String name;
    private Location location;
    private ArrayList<Category> categories;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * The venue as a Place, keeping its id as the external id.
     */
    public Place getAsPlace() {
        // The venue name fills both name and full_name, and the venue's String id goes to
        // external_id, so the Place id stays 0.
        Place place = new Place();
        place.setName(name);
        place.setFull_name(name);
        place.setExternal_id(id);
        // Without a location, lat, lng and distance stay 0.0.
        if (location != null) {
            place.setLat(location.getLat());
            place.setLng(location.getLng());
            place.setDistance(location.getDistance());
        }
        // Only the first category counts; a null or empty list leaves category_id and
        // category_name null.
        if (categories != null && categories.size() > 0) {
            place.setCategory_id(categories.get(0).getId());
            place.setCategory_name(categories.get(0).getName());
        }
        return place;
    }
}
