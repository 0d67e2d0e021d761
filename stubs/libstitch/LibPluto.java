/*
 * Stand-in for the tiny-planet part of the app's native library libstitch (the JNI methods of
 * stitcher/Utils that utils/pluto/PlutoMakerNative calls), which is not shipped. A plain
 * stereographic projection in Java: the bottom of the panorama becomes the centre of the planet,
 * the sky its rim; angle turns the planet (degrees), scale zooms it (percent) and size stretches
 * the horizon (percent of the default).
 */
package libstitch;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class LibPluto {

    private static final Map<Long, Maker> MAKERS = new HashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private static final class Maker {
        int width, height;
        double scale, size, angle;
        final double scale0, size0, angle0;
        boolean inverted;
        Bitmap input;

        Maker(int width, int height, double scale, double size, double angle) {
            this.width = width;
            this.height = height;
            this.scale = scale0 = scale;
            this.size = size0 = size;
            this.angle = angle0 = angle;
        }
    }

    private LibPluto() {
    }

    public static synchronized long initPlutoMaker(int isFisheye, int width, int height, double scale, double size, double angle) {
        long handle = NEXT_HANDLE.getAndIncrement();
        MAKERS.put(handle, new Maker(width, height, scale, size, angle));
        return handle;
    }

    private static synchronized Maker maker(long handle) {
        Maker m = MAKERS.get(handle);
        if (m == null)
            throw new IllegalArgumentException("no tiny planet maker " + handle);
        return m;
    }

    public static void setInputImage(long handle, Bitmap bitmap) {
        maker(handle).input = bitmap;
    }

    public static void setScale(long handle, double scale) {
        maker(handle).scale = scale;
    }

    public static void setSize(long handle, double size) {
        maker(handle).size = size;
    }

    public static void setAngle(long handle, double angle) {
        maker(handle).angle = angle;
    }

    public static void addAngle(long handle, double angle) {
        maker(handle).angle += angle;
    }

    public static void addScale(long handle, double scale) {
        maker(handle).scale += scale;
    }

    public static void invert(long handle, boolean invert) {
        maker(handle).inverted = invert;
    }

    public static double getAngle(long handle) {
        return maker(handle).angle;
    }

    public static double getScale(long handle) {
        return maker(handle).scale;
    }

    public static double getSize(long handle) {
        return maker(handle).size;
    }

    public static void reset(long handle) {
        Maker m = maker(handle);
        m.scale = m.scale0;
        m.size = m.size0;
        m.angle = m.angle0;
        m.inverted = false;
    }

    /** Draws the planet into output, whatever its size. */
    public static void getOutputImage(long handle, Bitmap output) {
        Maker m = maker(handle);
        Bitmap in = m.input;
        if (in == null)
            return;
        int w = output.getWidth(), h = output.getHeight(), iw = in.getWidth(), ih = in.getHeight();
        int[] src = new int[iw * ih];
        in.getPixels(src, 0, iw, 0, 0, iw, ih);
        int[] dst = new int[w * h];
        double half = Math.min(w, h) / 2.0;
        // Radius, in units of half the side, at which the horizon is drawn.
        double k = (m.scale / 250.0) * (m.size / 105.0);
        double turn = Math.toRadians(m.angle);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double dx = (x - w / 2.0) / half, dy = (y - h / 2.0) / half;
                double r = Math.sqrt(dx * dx + dy * dy) / k;
                double polar = 2 * Math.atan(r); // 0 at the centre, pi/2 on the horizon
                double theta = Math.atan2(dy, dx) + turn;
                double u = ((theta / (2 * Math.PI)) % 1 + 1) % 1;
                double v = Math.min(polar / Math.PI, 1);
                int sx = Math.min(iw - 1, (int) (u * iw));
                int sy = m.inverted ? Math.min(ih - 1, (int) (v * (ih - 1))) : Math.max(0, (int) ((1 - v) * (ih - 1)));
                dst[y * w + x] = src[sy * iw + sx];
            }
        }
        output.setPixels(dst, 0, w, 0, 0, w, h);
    }

    /** Writes the planet at the maker's output size as a JPEG; 0 when it was saved. */
    public static int savePlanet(long handle, String path) {
        Maker m = maker(handle);
        Bitmap out = Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888);
        getOutputImage(handle, out);
        try (FileOutputStream stream = new FileOutputStream(path)) {
            return out.compress(Bitmap.CompressFormat.JPEG, 90, stream) ? 0 : 1;
        } catch (IOException e) {
            return 1;
        }
    }
}
