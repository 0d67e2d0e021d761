/*
 * A GL surface view that requests an OpenGL ES 2.0 context and, once its surface exists, switches
 * it to a translucent pixel format so views beneath can show through transparent pixels.
 */
package com.melrodor.android360.stitcher.gl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public class RealtimeGLSurfaceView extends GLSurfaceView {
    public RealtimeGLSurfaceView(Context context) {
        super(context);

        // Create an OpenGL ES 2.0 context.
        setEGLContextClientVersion(2);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);

        // translucent surface format
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }
}
