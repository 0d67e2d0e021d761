/*
 * Wraps a list of CollectionItem; the list stays null until setItems assigns one.
 */
package com.alriza.api.models;

import java.util.ArrayList;

public class CollectionItems {
    ArrayList<CollectionItem> items;

    public ArrayList<CollectionItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CollectionItem> items) {
        this.items = items;
    }
}
