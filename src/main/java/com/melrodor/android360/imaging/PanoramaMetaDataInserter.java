/*
 * Removes the alriza panorama XMP packets from a JPEG in place. cleanUpXmp reads the image's XMP
 * through the inherited getXMPFromImageFile, filters it with getNonAlrizaXMP, writes a copy
 * carrying the filtered XMP to a sibling _temp file, then renames that copy over the original.
 * Read and write errors are only logged.
 */
package com.melrodor.android360.imaging;

import android.text.TextUtils;

import com.melrodor.android360.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.formats.jpeg.xmp.JpegXmpRewriter;

public class PanoramaMetaDataInserter extends PanoramaMetaDataBase {

    public static final String TAG = "PanoramaMetaDataInserter";
    /**
     * A lookbehind, so splitting with it cuts just after each match and keeps the match text:
     * formatted with "xmpmeta>", "<x:xmpmeta>A</x:xmpmeta>" splits into "<x:xmpmeta>" and
     * "A</x:xmpmeta>".
     */
    public static final String WITH_DELIMITER = "(?<=%1$s)";

    public void cleanUpXmp(String imagePath) {
        File mXmpFile = new File(imagePath);
        // Getting the XMP data from the file

        String imageXmp = getNonAlrizaXMP(getXMPFromImageFile(mXmpFile, imagePath));

        // Replaces the last four characters with "_temp.jpg", so "/sdcard/p.jpg" becomes
        // "/sdcard/p_temp.jpg"; a path shorter than four characters throws
        // StringIndexOutOfBoundsException, which none of the catches below handle.
        String newimagepath = imagePath.substring(0, imagePath.length() - 4)
                .concat("_temp.jpg");

        File tempMxpFile = new File(newimagepath);
        try {
            BufferedInputStream istemp = new BufferedInputStream(
                    new FileInputStream(mXmpFile));
            BufferedOutputStream outtemp = new BufferedOutputStream(
                    new FileOutputStream(tempMxpFile));
            new JpegXmpRewriter()
                    .updateXmpXml(istemp, outtemp,
                            imageXmp);

            // Reached only if updateXmpXml returned; any exception above skips the rename and
            // leaves the original file in place.
            tempMxpFile.renameTo(mXmpFile);
        } catch (FileNotFoundException ex) {
            Logger.d(TAG, " FileNotFoundException  " + ex.getMessage());
        } catch (ImageReadException ex) {
            Logger.d(TAG, " ImageReadException " + ex.getMessage());
        } catch (ImageWriteException ex) {
            Logger.d(TAG, " ImageWriteException " + ex.getMessage());
        } catch (IOException ex) {
            Logger.d(TAG, " IOException " + ex.getMessage());
        } catch (OutOfMemoryError ex) {
            Logger.d(TAG, "OutOfMemoryError " + ex.getMessage());
        }

    }


    /**
     * Returns "" for null or empty input, otherwise the XMP with every alriza panorama packet
     * removed.
     */
    public String getNonAlrizaXMP(String imageXmp) {
        if (!TextUtils.isEmpty(imageXmp)) {
            StringBuilder finalxmpData = new StringBuilder();
            String[] xmpArray = imageXmp
                    .split(String.format(WITH_DELIMITER,"xmpmeta>"));
            for (int i = 0; i < xmpArray.length; i++) {
                // Any piece mentioning the alriza namespace is dropped whole, including any
                // text before its xmpmeta start.
                if (xmpArray[i]
                        .contains("http://ns.alriza.com/panorama/1.0/")) {
                    continue;
                } else {
                    finalxmpData.append(xmpArray[i]);
                }
            }
            // Pieces are appended in their original order with no separator, so the kept packets
            // come back byte for byte.
            return finalxmpData.toString();
        } else {
            return "";
        }
    }

}
