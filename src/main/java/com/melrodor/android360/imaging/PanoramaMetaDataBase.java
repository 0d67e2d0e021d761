package com.melrodor.android360.imaging;

import com.melrodor.android360.utils.Logger;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;

import java.io.File;
import java.io.IOException;

/**
 * Reads the XMP packet of an image file for the XMP cleaner and the XMP extractor.
 */
public class PanoramaMetaDataBase {

    private static final String TAG = "PanoramaMetaDataBase";

    /**
     * Returns the XMP XML of the image, or null when it has none or cannot be read.
     */
    protected String getXMPFromImageFile(File file, String path) {
        // path is used only in the log lines. Both read failures are swallowed, so every caller
        // must take null as "no XMP" rather than expect an exception.
        try {
            return Imaging.getXmpXml(file);
        } catch (ImageReadException e) {
            Logger.d(TAG, "ImageReadException " + path + " " + e.getMessage());
        } catch (IOException e) {
            Logger.d(TAG, "IOException " + path + " " + e.getMessage());
        }
        return null;
    }
}
