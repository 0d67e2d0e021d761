/*
 * Stand-in for the activity of Rajawali's VR module (org.rajawali3d.vr, not served): a full-screen
 * Cardboard screen whose Google VR view (stubs/com/google/vr/sdk/base/GvrView) draws a VRRenderer.
 */
package org.rajawali3d.vr;

import android.app.Activity;

import com.google.vr.sdk.base.GvrView;

import org.rajawali3d.vr.renderer.VRRenderer;

public class VRActivity extends Activity {

    private GvrView view;

    public void setRenderer(VRRenderer renderer) {
        view = new GvrView(this);
        view.setRenderer(renderer);
        setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (view != null)
            view.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (view != null)
            view.onResume();
    }

    @Override
    protected void onDestroy() {
        if (view != null)
            view.shutdown();
        super.onDestroy();
    }
}
