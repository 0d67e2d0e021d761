/*
 * Imports an image file as an offline panorama record. importPanoramaInto360 reads the file's XMP
 * and classifies the image as one of three kinds: a photo sphere described by XMP, a RICOH
 * spherical image, or a wide gallery image whose field of view comes from XMP or from its aspect
 * ratio. It then fills in location and capture time from EXIF or the file's timestamp. Next it
 * copies the image into app storage, rotating it when EXIF asks, and then into public Pictures
 * storage. Finally it stores the record and, on success, queues a sync write.
 */
package com.melrodor.android360.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.exifinterface.media.ExifInterface;

import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.yalantis.ucrop.task.BitmapCropTask;
import com.yalantis.ucrop.util.BitmapLoadUtils;
import com.yalantis.ucrop.util.ImageHeaderParser;

import app.photos.store.OfflinePhotoDbAdapter;

import java.util.TimeZone;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import com.adobe.xmp.XMPMeta;

import com.melrodor.android360.models.PhotosphereMetaData;

public class PanoramaImporter {

    /**
     * Status codes returned by importPanoramaInto360 and importPanorama; success is 2, not 1.
     */
    public static final int IMPORT_FAIL = 0;
    public static final int IMPORT_SUCCESS = 2;

    private static final String TAG = "PanoramaImporter";
    private final Context mCtx;

    private static final String LG_MODEL = "LG-R105";
    private static final String LG_LABEL = "LG";

    private static final String RICOH_LABEL = "RICOH";
    private static final String SAMSUNG_LABEL = "SAMSUNG";

    private static final String HUAWEI_MAKE = "HUAWEI";
    private static final String HUAWEI_MODEL = "CV60";

    public PanoramaImporter(Context mCtx) {
        this.mCtx = mCtx;
    }

    /**
     * Marks the photo as a new, not uploaded "import" with a fresh random GUID. The title is the
     * filepath with every ".jpg" removed. The record is inserted only if no stored photo has the
     * same filepath, so re-importing a path adds no duplicate. Nothing happens when no adapter is
     * available.
     */
    private void addToDatabase(OfflinePhoto offlinePhoto) {

        offlinePhoto.setIsUploaded(false);
        offlinePhoto.setTitle(offlinePhoto.getFilepath().replace(".jpg", ""));
        offlinePhoto.setGuid(UUID.randomUUID().toString());
        offlinePhoto.setMode("import");

        OfflinePhotoDbAdapter db = AlriZa360App.getOfflinePhotosDbAdapter(mCtx);
        if (db != null) {
            OfflinePhoto op = db.findPhoto("filepath",
                    offlinePhoto.getFilepath());
            if (op == null) {
                db.insertPhoto(offlinePhoto);
            }
        }

    }

    private void copy(File src, File dst) throws IOException {
        FileUtils.copyFile(src, dst);
    }

    /**
     * Estimates horizontal field of view from aspect ratio for landscape images only; a ratio of 1
     * or less, or zero height, gives 0. Example: 4000x1000 has ratio 4, so floor(60.322 + 102.932)
     * = 163. Any ratio above 1 gives at least 86.
     */
    private float getFovFromDimensions(int width, int height) {
        float fov = 0;
        if(height!=0) {
            float ratio = (float) width / (float) height;
            if (ratio > 1.0f) {
                fov = (float) Math.floor(60.322f + 25.733f * ratio);
            }
        }
        return fov;
    }

    /**
     * Builds the record from XMP and the file, or returns null when the gallery branch finds no
     * size or too narrow a field of view. Exceptions while reading XMP are printed and leave the
     * defaults 0 and null.
     */
    private OfflinePhoto getOfflinePhotoFromXMP(XMPMeta meta, String source, String filepath) {
        OfflinePhoto offlinePhoto = new OfflinePhoto();
        offlinePhoto.setFilepath(filepath);
        int photosphereWidth = 0;
        double offlineFov = 0;
        String agent = null;

        if (meta != null) {

            try {
                if (meta.doesPropertyExist("http://ns.google.com/photos/1.0/panorama/", "FullPanoWidthPixels")) {
                    photosphereWidth = meta.getPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "FullPanoWidthPixels");
                }

                agent = meta.getPropertyString("http://ns.google.com/photos/1.0/panorama/", "CaptureSoftware");
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            try {

                if (meta.doesPropertyExist("http://ns.alriza.com/panorama/1.0/", "Fov")) {
                    offlineFov = meta.getPropertyDouble("http://ns.alriza.com/panorama/1.0/", "Fov");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        Logger.d(TAG, "photosphereWidth:" + photosphereWidth + " fov:" + offlineFov);

        // Photo Sphere
        if (photosphereWidth != 0 && (agent == null || !agent.startsWith("Panorama360"))) {

            PhotosphereMetaData metaData = XmpUtil.getPhotosphereMeta(meta);
            Logger.d(TAG, "metaData:" + metaData);
            int photoWidth = metaData.getFullWidth();
            int height = metaData.getCroppedHeight();
            int width = metaData.getCroppedWidth();
            int fullPanoHeight = metaData.getFullHeight();
            int croppedAreaLeft = metaData.getLeftArea();
            int croppedAreaTop = metaData.getTopArea();

            // A missing full height is taken as half the full width, the equirectangular 2:1
            // shape.
            if (fullPanoHeight == 0) {
                fullPanoHeight = photoWidth / 2;
            }

            int offset = croppedAreaTop;

            // For cylindrical projections the crop is centred vertically. Example: top 0, full
            // height 4000 and crop height 2000 give offset 0 + 2000 - 1000 = 1000.
            if ("cylindrical".equals(metaData.getProjectionType())) {
                offset = croppedAreaTop + (fullPanoHeight / 2 - height / 2);
            }

            // A crop starting at the left edge but narrower than the stated full width is treated
            // as the full panorama. The horizontal fov then becomes 360 and the full height
            // becomes half the crop width.
            if (croppedAreaLeft == 0 && photoWidth != width) {
                photoWidth = width;
                fullPanoHeight = width / 2;
            }

            // Example: crop width 4000 of full width 8000 gives 180 degrees. The vertical fov
            // below is crop height over full height times 180, so 2000/4000 gives 90.
            double fov = 360d * width / photoWidth;

            Logger.d(TAG, "fov:" + Math.round(fov));
            offlinePhoto.setHeight(height);
            offlinePhoto.setWidth(width);
            offlinePhoto.setVerticalFov(height / (double) fullPanoHeight * 180d);
            offlinePhoto.setFov(Math.round(fov));
            offlinePhoto.setDistanceFromTop(offset);
            offlinePhoto.setCapturedAt(metaData.getCapturedAt());
            offlinePhoto.setType("photosphere");

            // Device checks run in this order, so a file matching several makes takes the first
            // match; each check reopens the file's EXIF.
            String captureSource;
            if (isRicoh(source)) {
                captureSource = "ricoh";
            } else if (isLg(source)) {
                captureSource = "lg";
            } else if (isSamsung(source)) {
                captureSource = "samsung";
            } else if (isHuawei(source)) {
                captureSource = "huawei";
            } else {
                captureSource = "photosphere";
            }

            offlinePhoto.setCaptureSource(captureSource);

        } else if (isRicoh(source)) {

            // If EXIF cannot be read or a dimension is missing or not numeric, the exception is
            // printed and the record is returned with only its filepath set.
            ExifInterface exif;
            try {
                exif = new ExifInterface(source);
                int width = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                int height = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                offlinePhoto.setHeight(height);
                offlinePhoto.setWidth(width);
                offlinePhoto.setVerticalFov(180d);
                offlinePhoto.setFov(360d); // 360 panoramas are fully spherical
                offlinePhoto.setDistanceFromTop(0);
                offlinePhoto.setType("photosphere");
                offlinePhoto.setCaptureSource("ricoh");

            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }

        } else {
            //set dimensions
            Pair<Integer,Integer> size = BitmapUtils.getBitmapSize(source);
            if(size == null)
                return null;
            Logger.d(TAG,"offline size "+size.first + " "+size.second);
            int offlineWidth = size.first;
            int offlineHeight = size.second;
            // A 90 or 270 degree orientation means the stored pixels are sideways, so width and
            // height are swapped before estimating the fov.
            int orientation = ImageUtils.getPhotoOrientation(source);

            if(orientation == 90 || orientation == 270) {
                offlineWidth = size.second;
                offlineHeight = size.first;
            }


            // A Fov value from XMP takes precedence; the aspect-ratio estimate is used only when
            // it is absent or zero.
            if(offlineFov == 0)
                offlineFov = getFovFromDimensions(offlineWidth, offlineHeight);

            Logger.d(TAG,"Fov from dimensions "+offlineFov+" dimensions "+offlineWidth+" "+offlineHeight);
            Logger.d(TAG,"Orientation "+orientation);

            // images narrower than this are not treated as panoramas
            if(!(offlineFov < 39.4f)) {

                // Values above a full turn, from XMP or from very wide ratios, are clamped to 360.
                if(offlineFov > 360)
                    offlineFov = 360;

                offlinePhoto.setFov(offlineFov);
                offlinePhoto.setWidth(offlineWidth);
                offlinePhoto.setHeight(offlineHeight);
                offlinePhoto.setType("panorama");
                offlinePhoto.setCaptureSource("gallery");
            }else {
                offlinePhoto = null;
            }
        }
        return offlinePhoto;
    }

    /**
     * Copies the source into app panorama storage under the last "/" segment of filePath. It fails
     * if the source is missing or that destination already exists. Any exception is printed and
     * gives IMPORT_FAIL.
     */
    private int importPanorama(final OfflinePhoto offlinePhoto, String absolutePath, String filePath) {

        String[] parts = filePath.split("/");
        String offlineFile = PanoramaUtils.getPanoramaPath(parts[parts.length-1]);

        File externalFile = new File(absolutePath);

        if(!externalFile.exists()){
            Logger.d(TAG,"externalFile doesn't exist");
            return IMPORT_FAIL;
        }

        File internalFile = new File(offlineFile);
        if(internalFile.exists()){
            Logger.d(TAG,"offlineFile exist");
            return IMPORT_FAIL;
        }

        try {

            ExifInterface exif = new ExifInterface(absolutePath);

            int exifOrientation = BitmapLoadUtils.getExifOrientation(mCtx, Uri.fromFile(externalFile));
            int exifDegrees = BitmapLoadUtils.exifToDegrees(exifOrientation);
            int exifTranslation = BitmapLoadUtils.exifToTranslation(exifOrientation);

            Logger.d(TAG,"exifOrientation:"+exifOrientation+" exifDegrees:"+exifDegrees + " exifTranslation:"+exifTranslation);
            // A rotated EXIF orientation is baked into the pixels by cropping the full frame with
            // the rotation applied. EXIF is then copied back with the source's pre-rotation
            // dimensions. An unrotated file is copied byte for byte.
            if(exifDegrees != 0){
                //crop and rotate
                Pair<Integer,Integer> dimension = BitmapUtils.getBitmapSize(absolutePath);
                int dstWidth = dimension.first;
                int dstHeight = dimension.second;

                if(BitmapCropTask.cropCImg(absolutePath,offlineFile,0,0,dstWidth,dstHeight,0.0F,1.0F, Bitmap.CompressFormat.JPEG.ordinal(),100,exifDegrees,exifTranslation)){
                    ImageHeaderParser.copyExif(exif,dimension.first,dimension.second,offlineFile);
                } else {
                    Logger.d(TAG,"crop and rotate failed");
                    return IMPORT_FAIL;
                }

            }else {
                copy(externalFile, internalFile);
            }

            // XMP is read from the internal copy, and the record's metadata is embedded only when
            // that copy is not already a photo sphere.
            XMPMeta extractXMPMeta = ViewportHelper.extractXMPMeta(offlineFile);

            if (!XmpUtil.isPhotosphere(extractXMPMeta)) {
                ViewportHelper.embedMetaData(offlinePhoto,0,0L,0L,false,false,0.0);
            }

            // The internal copy is also published to public Pictures storage, and the media
            // scanner is pointed at that path so galleries pick it up.
            String path = PanoramaUtils.copyPanoramaToPublicStorage(internalFile.getAbsolutePath());
            ShareUtils.startMediaScanner(mCtx,path);

            return IMPORT_SUCCESS;

        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return IMPORT_FAIL;
    }

    /**
     * Capture time is filled only when empty. It uses the source file's last-modified time
     * formatted in UTC, or the current time when lastModified returns 0, for example for a missing
     * file. Both time and capturedAt receive the same string.
     */
    private void setOfflinePhotoCapturedAt(OfflinePhoto op, String source) {
        Logger.d(TAG, "Captured at set to " + op.getCapturedAt());
        if (TextUtils.isEmpty(op.getCapturedAt())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            File f = new File(source);
            long lastModified = f.lastModified();
            Logger.d(TAG,"last modified date "+lastModified);
            String capturedAt = sdf.format(lastModified != 0 ? new Date(lastModified) : new Date());
            op.setTime(capturedAt);
            op.setCapturedAt(capturedAt);
        }
    }

    /**
     * Location is read from EXIF only when both coordinates are still 0. Degrees are stored as
     * truncated millionths, so 48.8566 becomes 48856600.
     */
    private void setOfflinePhotoLatLng(OfflinePhoto offlinePhoto, String source) {
        if (offlinePhoto.getLat() == 0 && offlinePhoto.getLng() == 0) {

            double[] latlong;
            try {
                ExifInterface exif = new ExifInterface(source);
                latlong = exif.getLatLong();
                if (latlong != null) {
                    offlinePhoto.setLat((int) (1e6 * latlong[0]));
                    offlinePhoto.setLng((int) (1e6 * latlong[1]));
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }

        }
    }

    /**
     * Order matters here. The record must exist before location and time are filled, and
     * importPanorama must finish before the sync service is queued. addToDatabase runs whatever
     * the import status is.
     */
    public int importPanoramaInto360(String source, String filepath) {

        Logger.d(TAG,"Inside importPanoramaInto360");
        XMPMeta meta = ViewportHelper.extractXMPMeta(source);

        OfflinePhoto offlinePhoto = getOfflinePhotoFromXMP(meta,source,filepath);

        if(offlinePhoto == null){
            Logger.d(TAG,"offlinePhoto null");
            return IMPORT_FAIL;
        }

        setOfflinePhotoLatLng(offlinePhoto, source);
        Logger.d(TAG,"lat:"+offlinePhoto.getLat() + " "+ offlinePhoto.getLng());
        setOfflinePhotoCapturedAt(offlinePhoto, source);

        int status = importPanorama(offlinePhoto,source,filepath);

        addToDatabase(offlinePhoto);

        if(status == IMPORT_SUCCESS){
            Intent intent = new Intent(mCtx, OfflinePhotoSyncService.class);
            intent.putExtra("task", "write");
            intent.putExtra("type", "offlinephoto");
            OfflinePhotoSyncService.enqueueWork(mCtx, intent);
        }

        return status;
    }

    /**
     * True only when EXIF make matches case-insensitively and the model matches too; any read
     * error gives false.
     */
    public boolean isHuawei(String source){

        ExifInterface exif;
        try {
            exif = new ExifInterface(source);
            String make = exif.getAttribute(ExifInterface.TAG_MAKE);
            if(HUAWEI_MAKE.equalsIgnoreCase(make)){
                String model = exif.getAttribute(ExifInterface.TAG_MODEL);
                return HUAWEI_MODEL.equalsIgnoreCase(model);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return false;

    }

    /**
     * Compares only the EXIF model, ignoring case; make is not consulted.
     */
    public boolean isLg(String source) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(source);
            return LG_MODEL.equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_MODEL));

        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return false;
    }

    /**
     * Matches when the model contains the label, case-sensitively; a missing model or read error
     * gives false.
     */
    public boolean isRicoh(String source) {
        String model;
        ExifInterface exif;
        try {
            exif = new ExifInterface(source);
            model = exif.getAttribute(ExifInterface.TAG_MODEL);
            if(model != null)
                return model.contains(RICOH_LABEL);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the EXIF make, ignoring case; an empty or missing make gives false.
     */
    public boolean isSamsung(String source) {
        String make = null;
        ExifInterface exif;
        try {
            exif = new ExifInterface(source);
            make = exif.getAttribute(ExifInterface.TAG_MAKE);

            if(!TextUtils.isEmpty(make))
                return SAMSUNG_LABEL.equalsIgnoreCase(make);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return false;
    }
}
