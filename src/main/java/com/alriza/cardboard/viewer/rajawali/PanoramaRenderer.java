package com.alriza.cardboard.viewer.rajawali;

import android.content.Context;
import android.graphics.Bitmap;

import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.vr.renderer.VRRenderer;

/**
 * The Cardboard panorama: the picture on the inside of a sphere around the head.
 */
public class PanoramaRenderer extends VRRenderer {

    private final Bitmap panorama;

    public PanoramaRenderer(Context context, Bitmap panorama) {
        super(context);
        this.panorama = panorama;
    }

    @Override
    protected void initScene() {
        // The bitmap becomes a texture only when the scene is set up. It goes on the same mirrored
        // sphere the video players use.
        getCurrentScene().addChild(VideoRenderer.videoSphere(new Texture("panorama", panorama)));
    }
}
