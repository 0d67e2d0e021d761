// Stand-in for the Baidu Map SDK's MapController (the SDK is not served): where a map view looks.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private GeoPoint center;
    private float zoom;

    public void setCenter(GeoPoint point) {
        center = point;
    }

    public float setZoom(float level) {
        zoom = level;
        return zoom;
    }

    /** The point shown this many pixels off the centre (the world is 256 * 2^zoom pixels wide). */
    GeoPoint pointAt(float dx, float dy) {
        double lat = center == null ? 0 : center.getLatitudeE6() / 1E6;
        double lng = center == null ? 0 : center.getLongitudeE6() / 1E6;
        double degreesPerPixel = 360.0 / (256 * Math.pow(2, zoom));
        return new GeoPoint((int) ((lat - dy * degreesPerPixel * Math.cos(Math.toRadians(lat))) * 1E6),
                (int) ((lng + dx * degreesPerPixel) * 1E6));
    }
}
