package com.alriza.cardboard.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures for the Cardboard viewers no larger than they can show.
 */
public class BitmapLoader {

    /** The picture at path, halved until it fits maxWidth x maxHeight; null when it can't be read. */
    public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size, so measuring a large file allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Halving by powers of two: a 4000x2000 file into 1024x1024 gives 4, so 1000x500.
        int sample = 1;
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight)
            sample *= 2;
        // Fresh options turn inJustDecodeBounds off so the real pixels decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
