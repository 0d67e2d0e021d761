package com.alriza.api.models;

import java.util.ArrayList;

/**
 * Request body carrying the tags of a panorama.
 */
public class Tags {
    /**
     * A raw ArrayList, so the types of its elements are not checked when the list is set.
     */
    private ArrayList tags;

    public ArrayList getTags() {
        return tags;
    }

    public void setTags(ArrayList tags) {
        this.tags = tags;
    }
}
