// Stand-in for the Baidu Map SDK's ItemizedOverlay (the SDK is not served): a layer of pins drawn
// with one marker.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable marker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable marker, MapView mapView) {
        this.marker = marker;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public void addItem(List<Item> items) {
        this.items.addAll(items);
    }

    public void removeAll() {
        items.clear();
    }

    /** A tap on the pin at this index; no pins are drawn, so none is hit. */
    protected boolean onTap(int index) {
        return false;
    }

    /** A tap on the map at this point; true when the layer takes it from the map's touch listener. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
