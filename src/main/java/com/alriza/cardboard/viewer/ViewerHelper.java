package com.alriza.cardboard.viewer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import viewer.ViewerUtils;

/**
 * What the Cardboard viewers ask of the device.
 */
public class ViewerHelper {

    /** Cardboard needs the head tracking of a gyroscope. */
    public static boolean isCardboardSupported(Context context) {
        return ViewerUtils.isVrSupported(context);
    }

    /** The sound of a video can be switched on and off where the device plays sound. */
    public static boolean isAudioSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT);
    }

    /** The largest panorama texture the viewers load: one that every Cardboard-ready GPU takes. */
    public static int getMaxTextureSize() {
        return ViewerUtils.MAX_TEXTURE_SIZE;
    }

    /**
     * A blurred copy of the picture, to fill the parts of a panorama the photo does not cover:
     * scaled down by scale, each pixel the mean of a square radius pixels wide, scaled back up.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, float scale, int radius) {
        // Math.max keeps a tiny scale from asking for a 0-pixel bitmap, which createScaledBitmap
        // rejects.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        // r is half the radius, at least 1: radius 10 gives r 5, an 11x11 window.
        int r = Math.max(1, radius / 2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int n = 0, red = 0, green = 0, blue = 0;
                // Samples every r/4-th pixel: r 8 steps 2, taking 9x9 of the 17x17 window. Below 4
                // it steps 1. The window is clipped at the edges, and n counts only the samples
                // taken, so border means stay right.
                for (int yy = Math.max(0, y - r); yy <= Math.min(h - 1, y + r); yy += Math.max(1, r / 4)) {
                    for (int xx = Math.max(0, x - r); xx <= Math.min(w - 1, x + r); xx += Math.max(1, r / 4)) {
                        int c = in[yy * w + xx];
                        // Alpha is dropped here; every output pixel is opaque.
                        red += (c >> 16) & 0xff;
                        green += (c >> 8) & 0xff;
                        blue += c & 0xff;
                        n++;
                    }
                }
                // n is at least 1, since each window starts at or before its own pixel.
                out[y * w + x] = 0xff000000 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
        small.setPixels(out, 0, w, 0, 0, w, h);
        // Scaled back to the input size; the filtered upscale smooths the blocks further.
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
