package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.melrodor.android360.utils.XmpUtil;

/**
 * Loads panorama images for the viewers and the share tools.
 */
public class BitmapLoader {

    /**
     * The panorama of a file uri as a 2:1 (equirectangular) texture maxSize wide: the image is
     * scaled to fit and centred, so a panorama wider than 2:1 gets empty bands above and below
     * its horizon. Null when the file can't be read.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri uri, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), bounds);
        // A bounds decode reads only the header; no positive size means the file can't be decoded.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Decodes at the largest power-of-two reduction that stays at least maxSize wide.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxSize)
            options.inSampleSize *= 2;
        // 8000 wide with maxSize 2048: sample 2, a 4000-wide decode, scaled down below.
        Bitmap source = BitmapFactory.decodeFile(uri.getPath(), options);
        if (source == null)
            return null;
        int width = maxSize, height = maxSize / 2;
        // Fits inside the 2:1 frame: 4000x1000 into 2048x1024 scales by 0.512 to 2048x512, drawn
        // from y 256 to 768.
        float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        int w = Math.round(source.getWidth() * scale), h = Math.round(source.getHeight() * scale);
        Bitmap texture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(texture);
        // The bands outside the image stay black.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(source, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
        return texture;
    }

    /** The panorama pose and field of view read with the last decodeBitmap, in degrees; 0 = none. */
    public static float fov;
    /**
     * Overwritten by each decodeBitmap; read them after that call and before the next.
     */
    public static float offset;
    public static double pitch;
    public static double roll;

    /**
     * A panorama for a viewer, at most maxSize wide, in ExifOrientationReader's pixel format;
     * also reads the field of view and pose stored in the image's XMP.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, int maxSize) {
        String path = uri.getPath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = ExifOrientationReader.getBitmapConfig();
        options.inSampleSize = 1;
        // Unlike loadScaledBitmap, this doubles until the width is at most maxSize: 5000 wide with
        // maxSize 2048 gives sample 4, 1250 wide.
        while (bounds.outWidth / options.inSampleSize > maxSize)
            options.inSampleSize *= 2;
        XMPMeta meta = XmpUtil.extractXMPMeta(path);
        Double panoramaFov = XmpUtil.getFov(meta);
        // A missing or full 360° field of view is 0. A partial one is centred: 180° gives offset
        // 90.
        fov = panoramaFov == null || panoramaFov >= 360 ? 0 : panoramaFov.floatValue();
        offset = fov == 0 ? 0 : (360 - fov) / 2;
        // Reset so a file without pose values doesn't keep the last file's.
        pitch = 0;
        roll = 0;
        try {
            if (meta != null && meta.doesPropertyExist(XmpUtil.GPANO_NS, "PosePitchDegrees"))
                pitch = meta.getPropertyDouble(XmpUtil.GPANO_NS, "PosePitchDegrees");
            if (meta != null && meta.doesPropertyExist(XmpUtil.GPANO_NS, "PoseRollDegrees"))
                roll = meta.getPropertyDouble(XmpUtil.GPANO_NS, "PoseRollDegrees");
        } catch (XMPException e) {
            // A failing read keeps what was read before it: pitch may be set while roll stays 0.
            e.printStackTrace();
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** The same decoding for the share tools. */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int maxSize) {
        return decodeBitmap(context, uri, maxSize);
    }
}
