package com.melrodor.android360;

import com.alriza.api.models.BaseModel;

import java.util.ArrayList;

/**
 * A cached stream list as it is stored in the prefs as JSON (each item names its class).
 */
public class BaseModelCache {

    /**
     * Null until set. The list passed in is held as is.
     */
    private ArrayList<BaseModel> cache;

    public ArrayList<BaseModel> getCache() {
        return cache;
    }

    public void setCache(ArrayList<BaseModel> cache) {
        this.cache = cache;
    }
}
