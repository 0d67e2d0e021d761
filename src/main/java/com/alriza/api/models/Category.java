package com.alriza.api.models;

/**
 * A category of a venue.
 */
public class Category {
    /**
     * id is a String here, unlike the long ids of the other models.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
