// Stand-in for the Baidu Map SDK's MKMapTouchListener (the SDK is not served): what a map view
// tells of the touches on it.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface MKMapTouchListener {

    void onMapClick(GeoPoint point);

    void onMapDoubleClick(GeoPoint point);

    void onMapLongClick(GeoPoint point);
}
