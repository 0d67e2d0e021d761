/*
 * Stand-in for Google VR's panorama widget listener (com.google.vr:sdk-panowidget, not served):
 * what the panorama view reports to its screen.
 */
package com.google.vr.sdk.widgets.pano;

public class VrPanoramaEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }

    public void onClick() {
    }
}
