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
}
