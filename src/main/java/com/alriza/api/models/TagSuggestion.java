package com.alriza.api.models;

/**
 * A tag the server suggests for a venue category.
 */
public class TagSuggestion {
    /**
     * No setters here; id stays 0 and name stays null unless filled elsewhere.
     */
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
