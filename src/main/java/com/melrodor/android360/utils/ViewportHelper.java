/*
 * Writes panorama metadata into image files as XMP. embedMetaData reads or creates the file's XMP
 * packet, records field of view and optional capture details, derives the full-panorama size and
 * crop offsets from the image dimensions, and writes the packet back. extractXMPMeta and
 * extractOrCreateXMPMeta supply the packet for jpeg paths. generateXMP marks a whole image as an
 * uncropped equirectangular panorama, and isPhotosphereMetaMissing tests whether a 2:1 image still
 * lacks that metadata.
 */
package com.melrodor.android360.utils;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Pair;

import com.melrodor.android360.imaging.PanoramaMetaDataInserter;
import com.melrodor.android360.models.OfflinePhoto;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Date;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;

import org.w3c.dom.DOMException;


public class ViewportHelper {

    private static final String TAG = "ViewportHelper";
    /**
     * Used as a prefix: the sensor type is appended to it when it is written as CaptureSoftware.
     */
    public static final String STITCHING_SOFTWARE_PANORAMA360 = "Panorama360";
    public static final String CAPTURE_SOFTWARE_PANORAMA360 = "Panorama360";
    public static final String STITCHING_SOFTWARE_PANORAMA360HD = "Panorama360HD";

    /**
     * Does nothing for a null photo. A zero date, a zero source count, a false exposure flag and a
     * zero heading each count as absent and are not written. An XMPException outside the inner try
     * skips everything after it, including the write.
     */
    public static void embedMetaData(OfflinePhoto offlinePhoto, int sourceCount, long firstPhotoDate, long lastPhotoDate, boolean exposureLockUsed, boolean stitchedHD, double heading) {

        if (offlinePhoto != null) {
            
            String pathName = offlinePhoto.getGalleryFilepath();
            
            try {
                
                XMPMeta xmpMeta = extractOrCreateXMPMeta(pathName);
                
                double fov = offlinePhoto.getFov();

                xmpMeta.setProperty(
                        "http://ns.panorama.example/panorama/1.0/", "Fov",
                        fov);
                
                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                // don't read the file - just get it's dimensions
                bmpFactoryOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pathName, bmpFactoryOptions);
                int width = bmpFactoryOptions.outWidth;
                int height = bmpFactoryOptions.outHeight;
                
                // The image is taken to cover fov degrees of a 360-degree, 2:1 panorama and is
                // centred in it. For example, a 3000x1500 image with fov 90 gives fullWidth 3000*4
                // = 12000, fullHeight 6000, left 6000-1500 = 4500 and top 3000-750 = 2250.
                int fullWidth = (int)(width *(360/fov));
                int fullHeight = fullWidth / 2;
                
                int left = (fullWidth / 2) - (width / 2);
                int top = (fullHeight / 2) - (height / 2);
                
                // Optional tags: on the first failure the rest are skipped, the crop data is still written
                try {
                
                    if (firstPhotoDate != 0)
                        xmpMeta.setPropertyDate(
                                "http://ns.google.com/photos/1.0/panorama/", "FirstPhotoDate",
                                XmpUtil.toXmpDate(new Date(firstPhotoDate)));
                    
                    if (lastPhotoDate != 0)
                        xmpMeta.setPropertyDate(
                                "http://ns.google.com/photos/1.0/panorama/", "LastPhotoDate",
                                XmpUtil.toXmpDate(new Date(lastPhotoDate)));
                    
                    if (sourceCount != 0)
                        xmpMeta.setPropertyInteger(
                                "http://ns.google.com/photos/1.0/panorama/", "SourcePhotosCount",
                                sourceCount);
                    
                    if (exposureLockUsed)
                        xmpMeta.setPropertyBoolean(
                                "http://ns.google.com/photos/1.0/panorama/", "ExposureLockUsed",
                                exposureLockUsed);
                    
                    // CaptureSoftware is the prefix followed directly by the sensor type, with no
                    // separator.
                    if (stitchedHD) {
                        
                        xmpMeta.setProperty(
                                "http://ns.google.com/photos/1.0/panorama/", "CaptureSoftware",
                                ViewportHelper.CAPTURE_SOFTWARE_PANORAMA360 + offlinePhoto.getSensorType());
                                
                        xmpMeta.setProperty(
                                "http://ns.google.com/photos/1.0/panorama/", "StitchingSoftware",
                                stitchedHD ? STITCHING_SOFTWARE_PANORAMA360HD: STITCHING_SOFTWARE_PANORAMA360);

                        
                    }
                    
                    if ( heading!=0 ) { 
                        
                        // The heading is shifted by half the field of view and then wrapped. For
                        // example, heading 350 with fov 40 gives 370 % 360 = 10. Java's % keeps
                        // the sign, so a negative sum stays negative.
                        double poseHeading = (heading + (fov/2))%360;
                        
                        try {

                            Logger.d(TAG, "heading:" + heading + " fov:" + (fov) + " poseHeading:" + poseHeading);
                            
                            xmpMeta.setPropertyDouble(
                                    "http://ns.google.com/photos/1.0/panorama/", "PoseHeadingDegrees",
                                    poseHeading);
                            
                            
                        } catch (Exception e) { e.printStackTrace();}

                    }
                
                } catch (Exception e) {
                    e.printStackTrace();
                }
               
                
                // Runs whether or not the optional tags succeeded, using the centred crop computed
                // above.
                XmpUtil.setPhotosphereMeta(
                        xmpMeta, 
                        fullWidth,  // FULL_PANO_WIDTH
                        fullHeight, // FULL_PANO_HEIGHT
                        left,   // CROPPED_AREA_LEFT
                        top,   // CROPPED_AREA__TOP
                        width,    // CROPPED_AREA_WIDTH
                        height   // CROPPED_AREA__HEIGHT
                        );
                
                XmpUtil.writeXMPMeta(
                        pathName, xmpMeta);
                
                
                
            } catch (XMPException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never returns null: when no XMP can be read, a new packet comes from XmpUtil.createXMPMeta.
     */
    public static XMPMeta extractOrCreateXMPMeta(String pathName) {
        XMPMeta meta = extractXMPMeta(pathName);
        if (meta == null)
            meta = XmpUtil.createXMPMeta();
        return meta;
    }

    /**
     * Returns the parsed packet or null. Only paths ending in .jpg or .jpeg, in any case, are
     * read. A DOMException triggers one pass of PanoramaMetaDataInserter.cleanUpXmp on the path,
     * followed by a second read. If that retry also fails, or any other error occurs, the method
     * returns null.
     */
    public static XMPMeta extractXMPMeta(String pathName) {

        if (!pathName.toLowerCase().endsWith(".jpg")
                && !pathName.toLowerCase().endsWith(".jpeg")) {
            Log.d(TAG, "XMP parse: only jpeg file is supported");
            return null;
        }

        try {

            FileInputStream fileInputStream = new FileInputStream(pathName);
            return XmpUtil.parseXMPMeta(fileInputStream);

        } catch (FileNotFoundException e) {

            Log.e(TAG, "Could not read file: " + pathName, e);

        } catch (DOMException e){
            
            e.printStackTrace();
            
            Log.e(TAG, "DOMException trying to remove extra tag");
            
            try {
                new PanoramaMetaDataInserter().cleanUpXmp(pathName);
                return XmpUtil.extractXMPMeta(pathName);
            }catch (Exception e1) {
                e1.printStackTrace();
                Log.e(TAG, "DOMException remove extra tag failed");

            }
            
        }   catch (Exception e) {
            
            e.printStackTrace();

        }
        
        return null;
        
    }

    /**
     * Treats the image as a complete panorama: the cropped and full sizes both equal the image
     * size, and both offsets are 0. Nothing is written when the size cannot be read. An existing
     * packet is kept, and these properties are set on it.
     */
    public static void generateXMP(String path) {

        XMPMeta xmp = extractXMPMeta(path);
        
        if (xmp == null) xmp = XmpUtil.createXMPMeta();
        
        try {
            
            Pair<Integer, Integer> size = BitmapUtils.getBitmapSize(path);
            
            if (size != null) {
                
                xmp.setProperty("http://ns.google.com/photos/1.0/panorama/","ProjectionType", "equirectangular");
                xmp.setProperty("http://ns.google.com/photos/1.0/panorama/","CroppedAreaImageWidthPixels", size.first);
                xmp.setProperty("http://ns.google.com/photos/1.0/panorama/","CroppedAreaImageHeightPixels", size.second);
                xmp.setProperty("http://ns.google.com/photos/1.0/panorama/","FullPanoWidthPixels", size.first);
                xmp.setProperty("http://ns.google.com/photos/1.0/panorama/","FullPanoHeightPixels", size.second);
                xmp.setProperty("http://ns.google.com/photos/1.0/panorama/","CroppedAreaLeftPixels", 0);
                xmp.setProperty("http://ns.google.com/photos/1.0/panorama/","CroppedAreaTopPixels", 0);
                
           
                XmpUtil.writeXMPMeta(path, xmp);

            }
            

        } catch (XMPException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the image width, halved by integer division, equals its height (for
     * example 4000x2000 or 4001x2000) and its XMP is not recognised as a photosphere. An
     * unreadable size or any exception gives false.
     */
    public static boolean isPhotosphereMetaMissing(String path) {
        
        
        try {
            
            Pair<Integer, Integer> dim = BitmapUtils.getBitmapSize(path);
            
            
            if (dim != null) {
                
                if ((dim.first / 2 == dim.second) 
                        && !XmpUtil.isPhotosphere(extractXMPMeta(path)))
                        return true;
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }


}
