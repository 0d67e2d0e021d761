// Stand-in for uCrop's BitmapCropTask (com.yalantis:ucrop is not served): its native cropCImg,
// done here with android.graphics: decode, undo the EXIF rotation/flip, rotate, scale, crop and
// compress to the output file.
package com.yalantis.ucrop.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Only the static crop call exists here; uCrop's BitmapCropTask is also an AsyncTask that works
 * out the crop rectangle and then calls this method itself.
 */
public class BitmapCropTask {

    public static boolean cropCImg(String inputPath, String outputPath, int left, int top, int width, int height,
                                   float angle, float resizeScale, int format, int quality,
                                   int exifDegrees, int exifTranslation) {
        Bitmap source = BitmapFactory.decodeFile(inputPath);
        if (source == null)
            return false;
        try {
            Matrix matrix = new Matrix();
            if (exifDegrees != 0)
                matrix.postRotate(exifDegrees);
            if (exifTranslation != 1)
                matrix.postScale(exifTranslation, 1);
            if (angle != 0)
                matrix.postRotate(angle);
            if (resizeScale != 1)
                matrix.postScale(resizeScale, resizeScale);
            Bitmap oriented = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            int w = Math.min(width, oriented.getWidth() - left);
            int h = Math.min(height, oriented.getHeight() - top);
            if (w <= 0 || h <= 0)
                return false;
            Bitmap cropped = Bitmap.createBitmap(oriented, left, top, w, h);
            OutputStream out = new FileOutputStream(outputPath);
            boolean ok = cropped.compress(Bitmap.CompressFormat.values()[format], quality, out);
            out.close();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }
}
