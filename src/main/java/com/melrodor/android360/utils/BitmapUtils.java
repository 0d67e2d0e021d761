package com.melrodor.android360.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Pair;
import android.view.View;

import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Decoding, scaling, joining and drawing bitmaps.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /** Width and height of the image file, read without decoding its pixels. */
    public static Pair<Integer, Integer> getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With only the bounds requested, decodeFile allocates no pixels and returns null;
        // outWidth and outHeight are -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Pair<>(options.outWidth, options.outHeight);
    }

    /** The power-of-two sample size that keeps both sides at least the requested size. */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A zero requested size would keep the loop condition true until the sample size
        // overflows, so a non-positive size means no downscaling.
        if (reqWidth <= 0 || reqHeight <= 0)
            return 1;
        // Doubles only while the next halving still meets both sides. For 4000x3000 and 1000x700:
        // 2 passes, 4 passes (1000x750), 8 fails (500x375), so the result is 4.
        while ((height / (inSampleSize * 2)) >= reqHeight && (width / (inSampleSize * 2)) >= reqWidth)
            inSampleSize *= 2;
        return inSampleSize;
    }

    /** Decodes the file scaled down by a power of two towards the requested size. */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        // The file is read twice: once for its size, then for the sampled pixels.
        Pair<Integer, Integer> size = getBitmapSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(size.first, size.second, reqWidth, reqHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadLocalBitmap(String path) {
        return loadLocalBitmap(path, 1);
    }

    public static Bitmap loadLocalBitmap(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadBitmap(String url) {
        return loadBitmap(url, 1);
    }

    /** Decodes the image at the url; null when it cannot be fetched. */
    public static Bitmap loadBitmap(String url, int sampleSize) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Without these timeouts a stalled server would block the calling thread with no
            // limit.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // decodeStream also gives null for data that is no image, so null does not only mean
            // the fetch failed.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Logger.e(TAG, "loadBitmap " + url, e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Downloads the image into the app's cache (where ImageUtils.getImagePathFromURL finds it);
     * returns its path, or null on failure.
     */
    public static String downloadImage(Context context, String url) {
        File file = ImageUtils.getDownloadFile(context, url);
        return ImageUtils.downloadImage(context, url, file.getPath()) ? file.getPath() : null;
    }

    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        // Any multiple of 360, negative ones included, returns the same instance rather than a
        // copy.
        if (source == null || degrees % 360 == 0)
            return source;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 or 270 degrees the result's width and height are swapped.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** The two bitmaps side by side, left then right. */
    public static Bitmap combine(Bitmap left, Bitmap right) {
        // The result is as tall as the taller input; the shorter one leaves transparent rows below
        // it.
        Bitmap result = Bitmap.createBitmap(left.getWidth() + right.getWidth(),
                Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(left, 0f, 0f, null);
        canvas.drawBitmap(right, left.getWidth(), 0f, null);
        return result;
    }

    /** A copy of base with top drawn over it at (x, y). */
    public static Bitmap overlay(Bitmap base, Bitmap top, int x, int y) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0f, 0f, null);
        // Parts of top that fall outside base are clipped, since the result keeps base's size.
        canvas.drawBitmap(top, x, y, null);
        return result;
    }

    /** What the view shows, drawn at its current size. */
    public static Bitmap getBitmapFromView(View view) {
        // createBitmap rejects a zero side, which a view has before layout; such a view yields a
        // 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Picasso transformation that crops the image to a circle. */
    public static class CircleTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            // Centred square crop: for 300x200 the size is 200 and the crop starts at x 50, y 0.
            Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            // createBitmap can hand back source itself when the crop covers all of it; recycling
            // it then would destroy squared too.
            if (squared != source)
                source.recycle();
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            // squared is already drawn into result through the shader, so it is no longer needed.
            squared.recycle();
            return result;
        }

        @Override
        public String key() {
            // Picasso makes this part of its cache key, so a transformation that draws differently
            // needs a different key.
            return "circle";
        }
    }
}
