package viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Sizes and checks for the panorama viewers.
 */
public class ViewerUtils {

    /** The largest texture any viewer loads, in pixels. */
    public static final int MAX_TEXTURE_SIZE = 4096;

    /**
     * The texture side for a panorama: the screen's longer side times screenSize, as a power of
     * two, at least defaultSize and at most MAX_TEXTURE_SIZE.
     */
    public static int getTextureSize(Context context, int screenSize, int defaultSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 1080x1920 with screenSize 2 gives 3840, rounded down to 2048. A screenSize of 0 or less
        // gives defaultSize.
        int side = Math.max(metrics.widthPixels, metrics.heightPixels) * screenSize;
        int size = side <= 0 ? defaultSize : Integer.highestOneBit(side);
        // defaultSize wins over MAX_TEXTURE_SIZE when it is larger.
        return Math.max(defaultSize, Math.min(size, MAX_TEXTURE_SIZE));
    }

    /** The cube face size of a viewer mode (the screen multiple of getTextureSize). */
    public static int getCubeSize(Context context, int mode, int defaultSize) {
        return getTextureSize(context, mode, defaultSize);
    }

    /** The largest side a panorama is decoded at for a viewer mode. */
    public static int calculateMaxSize(Context context, int mode, int defaultSize) {
        return getTextureSize(context, mode, defaultSize);
    }

    public static boolean isGyroAvailable(Context context) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // No sensor service and no gyroscope both count as none.
        return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    /** Cardboard needs the head tracking of a gyroscope. */
    public static boolean isVrSupported(Context context) {
        return isGyroAvailable(context);
    }

    /** The close button shows when the host screen takes the viewer's close event. */
    public static boolean isCloseButtonEnabled(Context context) {
        // Only this context object is checked; a wrapper around the host activity doesn't count.
        return context instanceof VideoEventListener;
    }

    /** A cube face from a web or file url, scaled to width x height; null when it can't be read. */
    public static Bitmap loadBitmap(String url, int width, int height) {
        try {
            InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(Uri.parse(url).getPath());
            try {
                Bitmap face = BitmapFactory.decodeStream(in);
                // Stretched to width x height whatever the face's own ratio.
                return face == null ? null : Bitmap.createScaledBitmap(face, width, height, true);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean hasGyroscope(Context context) {
        return isGyroAvailable(context);
    }

    /** A viewer takes the whole screen: no status or navigation bar until the user swipes. */
    public static void setupWindow(Window window) {
        // The LAYOUT flags keep the content laid out full-screen, so it doesn't jump when the bars
        // show. With STICKY a swipe shows them only briefly.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The bars come back when the window loses focus: hide them again. */
    public static void refreshWindow(Window window) {
        setupWindow(window);
    }
}
