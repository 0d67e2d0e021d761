/*
 * Lets a renderer hand over its SurfaceTexture and signal when its surface is ready.
 */
package com.melrodor.android360.stitcher.interfaces;

import android.graphics.SurfaceTexture;

public interface IRealtimeRendererListener {

    public void setSurfaceTexture(SurfaceTexture surfaceTexture);

    public void onSurfaceReady();
}
