package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.melrodor.android360.utils.ImageUtils;

/**
 * The viewers' image settings: the pixel format panoramas are decoded in (BitmapLoader), and the
 * file path behind a content uri.
 */
public class ExifOrientationReader {

    /**
     * Shared by every later decodeBitmap. RGB_565 takes 2 bytes a pixel instead of 4, and has no
     * alpha.
     */
    private static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public static void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public static Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    /** The file path of the uri, or null when it has none (then the content is copied). */
    public static String getPath(Context context, Uri uri) {
        return ImageUtils.getPath(context, uri);
    }
}
