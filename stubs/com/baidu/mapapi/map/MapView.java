// Stand-in for the Baidu Map SDK's MapView (the SDK is not served; map renderers are not rebuilt):
// a plain view that keeps its controller and layers and draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void refresh() {
        invalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        overlays.clear();
    }
}
