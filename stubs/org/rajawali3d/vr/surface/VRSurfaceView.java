/*
 * Stand-in for the surface of Rajawali's VR module on the Cardboard SDK (org.rajawali3d.vr, not
 * served): the Cardboard view (stubs/com/google/vrtoolkit/cardboard/CardboardView) that draws a
 * VRRenderer once per eye. Without stereo GL it takes the renderer and draws nothing.
 */
package org.rajawali3d.vr.surface;

import android.content.Context;

import com.google.vrtoolkit.cardboard.CardboardView;

import org.rajawali3d.vr.renderer.VRRenderer;

public class VRSurfaceView extends CardboardView {

    public VRSurfaceView(Context context) {
        super(context);
    }

    /**
     * Ignores the renderer, unlike Rajawali's view, which draws it per eye.
     */
    public void setRenderer(VRRenderer renderer) {
    }
}
