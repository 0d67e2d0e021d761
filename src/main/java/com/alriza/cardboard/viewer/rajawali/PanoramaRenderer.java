package com.alriza.cardboard.viewer.rajawali;

import android.content.Context;
import android.graphics.Bitmap;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.primitives.Sphere;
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
        Material material = new Material();
        material.setColorInfluence(0);
        try {
            material.addTexture(new Texture("panorama", panorama));
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        // Seen from inside: the sphere is mirrored so the picture reads the right way.
        Sphere sphere = new Sphere(50, 64, 32);
        sphere.setScaleX(-1);
        sphere.setBackSided(true);
        sphere.setMaterial(material);
        getCurrentScene().addChild(sphere);
    }
}
