package com.alriza.api.models;

/**
 * Request body adding an item to the popular list.
 */
public class PopularItem {
    /**
     * Both fields go into the body as they stand; item_id is 0 until setItem_id is called.
     */
    private String item_type;
    private long item_id;

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }
}
