package com.alriza.api.models.maps;

/**
 * One place the address autocomplete suggests.
 */
public class Prediction {
    /**
     * The suggested place as one line of text, and the only field kept.
     */
    private String description;

    public String getDescription() {
        return description;
    }
}
