package com.melrodor.android360.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image files: copying streams to files, downloading, finding the file behind a uri, and the EXIF
 * orientation.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * Copies the stream into the file and closes it; returns the file, or null on failure.
     */
    public static File createFileFromInputStream(InputStream in, File file) {
        if (in == null)
            return null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists())
                parent.mkdirs();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            Logger.e(TAG, "createFileFromInputStream", e);
            return null;
        }
    }

    /**
     * Downloads the url into destPath; true when the file was written.
     */
    public static boolean downloadImage(Context context, String url, String destPath) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status outside 200–299, a 304 or 404 for instance, returns false before the file
            // is touched.
            if (connection.getResponseCode() / 100 != 2)
                return false;
            return createFileFromInputStream(connection.getInputStream(), new File(destPath)) != null;
        } catch (Exception e) {
            Logger.e(TAG, "downloadImage " + url, e);
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * The file path behind a file or media uri, or null when the uri has no file of its own.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        // A uri without a scheme is taken as a plain file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null)
            return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A provider without the DATA column gives index -1, and the method returns null.
                if (index >= 0)
                    return cursor.getString(index);
            }
        } catch (Exception e) {
            Logger.w(TAG, "getPath " + uri + ": " + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /** The file a url downloads to with BitmapUtils.downloadImage. */
    static File getDownloadFile(Context context, String url) {
        // The name comes from the url's hashCode in hex, so a url always maps to the same file;
        // urls with equal hash codes share one file. The name ends in ".jpg" whatever the content.
        return new File(new File(context.getCacheDir(), "downloads"), Integer.toHexString(url.hashCode()) + ".jpg");
    }

    /**
     * The local file of a file url, or of a url downloaded before; null otherwise.
     */
    public static String getImagePathFromURL(Context context, String url) {
        if (url == null)
            return null;
        Uri uri = Uri.parse(url);
        // Only file urls map directly; every other url, content urls included, is looked up in the
        // download cache.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        File file = getDownloadFile(context, url);
        return file.exists() ? file.getPath() : null;
    }

    /** The rotation in degrees that the EXIF orientation of the file asks for. */
    public static int getPhotoOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag counts as normal; flipped and transposed orientations also give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            Logger.w(TAG, "getPhotoOrientation " + path + ": " + e);
            // An unreadable file gives 0 rather than failing.
            return 0;
        }
    }
}
