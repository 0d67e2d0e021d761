// Stand-in for the Baidu Map SDK's MapView (the SDK is not served; map renderers are not rebuilt):
// a plain view that keeps its controller, layers and touch listener and draws no map; a tap gives
// the point under the finger to the layers, then to the touch listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MKMapTouchListener touchListener;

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

    public void regMapTouchListner(MKMapTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP)
            return true;
        GeoPoint point = controller.pointAt(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
        for (Overlay overlay : overlays)
            if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlay).onTap(point, this))
                return true;
        if (touchListener != null)
            touchListener.onMapClick(point);
        return true;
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
