/*
 * Holds the metadata of one panorama or photo kept on the device and links it to its image files.
 * Location is stored as integers in millionths of a degree and converted to degrees on demand.
 * Field of view and size give the full sphere size of a photosphere. The gallery path is derived
 * from the file name once and then cached, and the public path comes from the same name. Both EXIF
 * writers update the gallery file and then the public file, each in its own try block. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, after the BaseModel
 * part.
 */
package com.melrodor.android360.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Xml;

import androidx.exifinterface.media.ExifInterface;

import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Tag;
import com.alriza.common.effect.BaseEffect;
import com.melrodor.android360.utils.FileUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.PanoramaUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class OfflinePhoto extends BaseModel implements Parcelable
{
    /**
     * Log tag passed to Logger.d by saveExifComment.
     */
    private static final String TAG = "OfflinePhoto";
    /**
     * Values for type; getFullWidth and getFullHeight treat only "photosphere" specially,
     * comparing against the literal rather than TYPE_PHOTOSPHERE.
     */
    public static final String TYPE_PANORAMA = "panorama";
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_PHOTOSPHERE = "photosphere";

    /**
     * Values for captureSource; CAPTURE_SOURCE_360 is the default set by both the initializer and
     * the no-argument constructor.
     */
    public static final String CAPTURE_SOURCE_PHOTOSPHERE = "photosphere";
    public static final String CAPTURE_SOURCE_360 = "360";
    //from gallery
    public static final String CAPTURE_SOURCE_GALLERY = "gallery";
    public static final String CAPTURE_SOURCE_RICOH = "ricoh";
    public static final String CAPTURE_SOURCE_LG = "lg";
    public static final String CAPTURE_SOURCE_HUAWEI = "huawei";


    public static final String CAPTURE_SOURCE_SAMSUNG = "samsung";


    /**
     * Path of the panorama file; getFilename, getDirectory, getTilepath and the public paths all
     * derive from it.
     */
    private String filepath = "";

    /**
     * Cache filled by getGalleryFilepath only while empty, and carried through the Parcel;
     * setFilepath does not clear it, so after a path change the earlier gallery path is still
     * returned.
     */
    private String rawFilepath = "";

    // Latitude and longitude in millionths of a degree
    private int lat = 0;
    /**
     * Kept as int; the widest value, 180 degrees, is 180000000 millionths, well inside the int
     * range.
     */
    private int lng = 0;

    private String title = "";
    private String time = "";
    private String type = "";

    //GUID for each object saved on device
    private String guid = "";
    /**
     * Horizontal field of view in degrees, since getFullWidth divides 360 by it; 39.4f is a float
     * literal, so the double holds the float nearest 39.4, about 39.400001526, not exactly 39.4.
     */
    private double fov = 39.4f;

    /**
     * Vertical counterpart measured against 180 degrees in getFullHeight; same floor and float
     * default as fov.
     */
    private double  verticalFov = 39.4f;
    private String orientation = "landscape";
    private String mode = "frames";

    /**
     * Defaults used until the setters run; for a photosphere they describe only the captured part,
     * which getFullWidth and getFullHeight scale up.
     */
    private int width = 640;
    private int height = 480;

    private double capture_time = 0;
    private double stitch_time = 0;

    /**
     * Stored and parcelled as given; nothing here converts or wraps the angles.
     */
    private double yaw = 0;
    private double pitch = 0;
    private double roll = 0;

    /**
     * Sharing flags, each parcelled as one byte, 1 for true and 0 for false.
     */
    private boolean shareFacebook = false;
    private boolean shareTwitter = false;
    private boolean shareTumblr = false;
    private boolean sharePhototourMap =false;
    private String photoTitleString = "";
    private String photoWhereString = "";

    private String address = "";
    /**
     * Plain flags changed only by their setters and the constructors.
     */
    private boolean isUploaded = false;
    private boolean isUploadingNew = false;

    private String placeId = "";
    private String placeName = "";

    private String placeExternalId = "";

    private int startX = 0;
    private int startY = 0;
    /**
     * startX, startY and startScale are stored, parcelled and returned unchanged, with zero as
     * default.
     */
    private float startScale = 0;

    //Date taken
    private String capturedAt = "";

    //Where was it captured, ex. gallery, photosphere, etc?
    private String captureSource = CAPTURE_SOURCE_360;

    //distance from top of photo
    private int distanceFromTop = 0;
    //What type of sensor was used during capture?
    private String sensorType = "gyroscope";
    private String interfaceType = "";
    /**
     * Non-null after construction, but setTags and the Parcel constructor replace it with whatever
     * list they receive.
     */
    private ArrayList<Tag>tags = new ArrayList<>();
    private long environment_id;
    private boolean isLoop;

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    private boolean isPrivate;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Default -2, set both here and in the no-argument constructor, and carried through the Parcel
     * as an int.
     */
    private int progress = -2;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private boolean selected;
    private boolean is_baidu;


    public long getEnvironment_id() {
        return environment_id;
    }

    public void setEnvironment_id(long environment_id) {
        this.environment_id = environment_id;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }



    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public String getSensorType()
    {
        return sensorType;
    }

    public void setDistanceFromTop(int distanceFromTop) {
        this.distanceFromTop = distanceFromTop;
    }

    public int getDistanceFromTop() {
        return distanceFromTop;
    }

    public void setCaptureSource(String captureSource) {
        this.captureSource = captureSource;
    }

    public String getCaptureSource() {
        return captureSource;
    }

    public String getCapturedAt() {
        return capturedAt;
    }

    public void setCapturedAt(String capturedAt) {
        this.capturedAt = capturedAt;
    }

    public float getStartScale() {
        return startScale;
    }

    public void setStartScale(float startScale) {
        this.startScale = startScale;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String name) {
        this.placeName = name;
    }

    public String getPlaceExternalId() {
        return placeExternalId;
    }

    public void setPlaceExternalId(String placeExternalId) {
        this.placeExternalId = placeExternalId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setIsUploadingNew(boolean isUploadingNew) {
        this.isUploadingNew = isUploadingNew;
    }
    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }
    public boolean getIsUploadingNew() {
        return isUploadingNew;
    }
    public boolean getIsUploaded() {
        return isUploaded;
    }

    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhotoTitle() {
        return photoTitleString;
    }

    public void setPhotoTitle(String title) {
        this.photoTitleString = title;
    }

    public String getPhotoWhere() {
        return photoWhereString;
    }

    public void setPhotoWhere(String where) {
        this.photoWhereString = where;
    }

    public void setShareFacebook(boolean b)
    {
        shareFacebook = b;
    }

    public boolean getShareFacebook() {
        return shareFacebook;
    }

    public void setShareTwitter(boolean b) {
        shareTwitter = b;
    }

    public boolean getShareTwitter() {
        return shareTwitter;
    }

    public void setShareTumblr(boolean b) {
        shareTumblr = b;
    }

    public boolean getShareTumblr() {
        return shareTumblr;
    }


    public boolean getSharePhototourMap() {
        return sharePhototourMap;
    }

    public void setSharePhototourMap(boolean sharePhototour) {
        this.sharePhototourMap = sharePhototour;
    }

    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }
    public double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }
    public double getRoll() {
        return roll;
    }

    public void setRoll(double roll) {
        this.roll = roll;
    }

    public double getCaptureTime() {
        return capture_time;
    }

    public void setCaptureTime(double capture_time) {
        this.capture_time = capture_time;
    }
    
    public double getStitchTime() {
        return stitch_time;
    }

    public void setStitchTime(double stitchTime) {
        this.stitch_time = stitchTime;
    }


    public int getWidth(){
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }


    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public double getFov()
    {
        // Caps only the returned value, leaving the stored fov as it is, so a stored 400 returns
        // 360; the XMP output uses this capped value.
        return Math.min(fov,360);
    }

    public double getVerticalFov() {
        return verticalFov;
    }


    public void setFov(double fov)
    {
        // Floors at 39.4f: setFov(30) stores about 39.4 while setFov(120) stores 120. The Parcel
        // constructor reads fov directly and skips this floor.
        this.fov = Math.max(fov,  39.4f);
    }

    public void setVerticalFov(double  verticalFov)
    {
        // Same floor as setFov, e.g. setVerticalFov(10) stores about 39.4.
        this.verticalFov = Math.max( verticalFov,  39.4f);
    }


    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime(){
        return time;
    }

    public void setTime(String time){
        this.time = time;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLat()
    {
        return lat;
    }

    public void setLat(int lat)
    {
        this.lat = lat;
    }

    public int getLng()
    {
        return lng;
    }

    public void setLng(int lng)
    {
        this.lng = lng;
    }

    public boolean isGeocoded()
    {
        // Depends on lat alone: any non-zero int, even 1 (0.000001 degrees), divides to a non-zero
        // float, so the result is true exactly when lat is not zero.
        return Float.compare(getLat()/ 1E6f,0f) != 0;
    }

    public double getDoubleLat() {
        // Converts millionths to degrees, e.g. 37774900 becomes 37.7749; dividing by the double
        // 1E6 avoids integer truncation.
        return (lat/ 1E6);
    }

    public double getDoubleLng() {
        return (lng/ 1E6);
    }


    // A photosphere covers only part of the full sphere; scale up to the full 360 x 180 size
    public int getFullWidth(){
        // Compares against the literal, so a null type takes the plain branch. Example: fov 90 and
        // width 1000 give 360 / 90 * 1000 = 4000; the cast truncates any fraction, and with fov at
        // its 39.4 floor the factor is at most about 9.14.
        if (!"photosphere".equals(type)) {
            return width;
        }
        else  {
            return (int) (360.0 / fov * width);
        }
    }

    public int getFullHeight(){
        if (!"photosphere".equals(type)) {
            return height;
        }
        else {
            // Uses getVerticalFov, e.g. height 500 and vertical fov 90 give 500 * (180 / 90) =
            // 1000; the cast truncates any fraction.
            return (int) (height * (180.0 / getVerticalFov()));
        }
    }

    //Setters and getters for maintaining the filepaths

    public String getFilepath() {
        return filepath;
    }

    public String getFilename() {
        // Returns the last '/'-separated segment, e.g. "/sdcard/pano/p1.jpg" gives "p1.jpg";
        // String.split drops trailing empty strings, so "/a/b/" gives "b".
        if (filepath == null) return null;
        String [] parts = filepath.split("/");
        return parts[parts.length-1];
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getGalleryFilepath() {

        // Runs only while the cache is empty; a null filename leaves it empty, so the next call
        // tries again.
        if (TextUtils.isEmpty(rawFilepath)) {
            String f = getFilename();
            if (f != null) {
                rawFilepath = PanoramaUtils.getPanoramaPath(f);
            }
        }

        return rawFilepath;
    }


    public void setExifLatLng(){

        // Skipped when both coordinates are zero, which is also the default;
        // ExifInterface.setLatLong takes degrees, hence the conversion through getDoubleLat and
        // getDoubleLng.
        if (getLat() != 0 || getLng() != 0) {
            //add EXIF data to gallery image
            try {

                ExifInterface photo = new ExifInterface(getGalleryFilepath());
                photo.setLatLong(getDoubleLat(), getDoubleLng());
                photo.saveAttributes();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Separate try block, so a failure on the gallery file does not stop the public file
            // from being updated.
            try {
                //add EXIF data to the actual public image
                String actualFilepath = getPublicFilepath();
                if (!TextUtils.isEmpty(actualFilepath)) {

                    ExifInterface photo = new ExifInterface(actualFilepath);
                    photo.setLatLong(getDoubleLat(), getDoubleLng());
                    photo.saveAttributes();
                } else {
                    copyPublicFile();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

    public void saveExifComment()
    {
        // Writes getPhotoTitle (photoTitleString), not title, into the EXIF user comment, and runs
        // even when it is empty.
        Logger.d(TAG,"saveExifComment:"+getPhotoTitle());
        //add EXIF data to gallery image
        try {
            ExifInterface photo = new ExifInterface(getGalleryFilepath());
            photo.setAttribute(ExifInterface.TAG_USER_COMMENT,getPhotoTitle());
            photo.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //add EXIF data to the actual public image
        try {
            // Independent of the gallery write above, so either file can succeed while the other
            // fails.
            String actualFilepath = getPublicFilepath();
            if (!TextUtils.isEmpty(actualFilepath)) {
                ExifInterface photo = new ExifInterface(actualFilepath);
                photo.setAttribute(ExifInterface.TAG_USER_COMMENT, getPhotoTitle());
                photo.saveAttributes();
            } else {
                copyPublicFile();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the gallery file to the public path on a new thread only when the target is missing,
     * so it returns before the copy ends and gives callers no way to wait for it; copy errors are
     * only printed.
     */
    private void copyPublicFile() {
        String f = getFilename();
        if (f != null)
        {
            final File f360 = new File(PanoramaUtils.getPublicPanoramaPath(f));
            if (!f360.exists()) {
                // The anonymous Runnable holds this object and calls getGalleryFilepath on the new
                // thread, where it may fill rawFilepath.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            File sourceFile = new File(getGalleryFilepath());
                            FileUtils.copyFile(sourceFile, f360);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                t.start();
            }

        }
    }


    /**
     * Same copy as copyPublicFile but done on the calling thread before returning; the File is
     * returned even if the copy failed, and null only when getFilename is null.
     */
    public File getPublicFile()
    {
        File file = null;

        String f = getFilename();
        if (f != null)
        {
            file = new File(PanoramaUtils.getPublicPanoramaPath(f));
            if (!file.exists()) {
                try {

                    FileUtils.copyFile(new File(getGalleryFilepath()), file);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }


    public String getPublicFilepath()
    {

        String f = getFilename();
        if (f != null)
        {
            // Derived from the file name only, not from the directory of filepath.
            return  PanoramaUtils.getPublicPanoramaPath(f);
        }

        return null;
    }


    public String getPublicVideoFilepath()
    {

        String f = getFilename();
        if (f != null)
        {
            // String.replace swaps every ".jpg" occurrence and is case sensitive, e.g. "p1.jpg"
            // becomes "p1.mp4" while "p1.JPG" stays as it is.
            return  PanoramaUtils.getPublicVideoPath(f.replace(".jpg",".mp4"));
        }

        return null;
    }


    /**
     * Builds a small XML string with one fov element holding getFov inside an xmpmeta element in
     * namespace "x"; startDocument is never called, so no XML declaration is written, and an
     * IOException yields an empty string.
     */
    public String getXMPStringFromObject() {

        try {
            XmlSerializer ser = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            ser.setOutput(writer);
            ser.startTag("x", "xmpmeta");
            ser.startTag("", "fov");
            ser.text(Double.toString(getFov()));
            ser.endTag("", "fov");
            ser.endTag("x", "xmpmeta");
            ser.endDocument();
            return writer.toString();

        } catch (IOException e) {
            return "";
        }


    }


    /**
     * Repeats the field-initializer defaults for most fields and also clears shareSina,
     * shareTencent and shareRenren.
     */
    public OfflinePhoto() {
        lat = 0;
        lng = 0;

        title = "";
        time = "";
        type = "";

        //GUID for each object saved on device
        guid = "";
        fov = 39.4f;

         verticalFov = 39.4f;
         orientation = "landscape";
         mode = "frames";

         width = 640;
         height = 480;

         capture_time = 0;
         stitch_time = 0;

         yaw = 0;
         pitch = 0;
         roll = 0;

         shareFacebook = false;
         shareTwitter = false;
         shareTumblr = false;
         sharePhototourMap =false;
         photoTitleString = "";
         photoWhereString = "";

         address = "";
         isUploaded = false;
         isUploadingNew = false;

         placeId = "";
         placeName = "";

         placeExternalId = "";

         startX = 0;
         startY = 0;
         startScale = 0;

        //Date taken
         capturedAt = "";

        //Where was it captured, ex. gallery, photosphere, etc?
         captureSource = CAPTURE_SOURCE_360;

        //distance from top of photo
         distanceFromTop = 0;
        //What type of sensor was used during capture?
         sensorType = "gyroscope";
         interfaceType = "";
         tags = new ArrayList<Tag>();

        progress = -2;

         shareSina = false;
         shareTencent = false;
         shareRenren = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after super(in) consumes the
     * BaseModel part; adding, removing or moving a field on only one side shifts every later read.
     */
    protected OfflinePhoto(Parcel in) {
        super(in);
        filepath = in.readString();
        rawFilepath = in.readString();
        lat = in.readInt();
        lng = in.readInt();
        title = in.readString();
        time = in.readString();
        type = in.readString();
        guid = in.readString();
        fov = in.readDouble();
        verticalFov = in.readDouble();

        orientation = in.readString();
        mode = in.readString();
        width = in.readInt();
        height = in.readInt();
        capture_time = in.readDouble();
        stitch_time = in.readDouble();
        yaw = in.readDouble();
        pitch = in.readDouble();
        roll = in.readDouble();
        shareFacebook = in.readByte() != 0;
        shareTwitter = in.readByte() != 0;
        shareTumblr = in.readByte() != 0;
        sharePhototourMap = in.readByte() != 0;
        photoTitleString = in.readString();
        photoWhereString = in.readString();
        address = in.readString();
        isUploaded = in.readByte() != 0;
        isUploadingNew = in.readByte() != 0;
        placeId = in.readString();
        placeName = in.readString();
        placeExternalId = in.readString();
        startX = in.readInt();
        startY = in.readInt();
        startScale = in.readFloat();
        capturedAt = in.readString();
        captureSource = in.readString();
        distanceFromTop = in.readInt();
        sensorType = in.readString();
        interfaceType = in.readString();
        // Rebuilds the list written by writeTypedList, creating each element through Tag.CREATOR.
        tags = in.createTypedArrayList(Tag.CREATOR);
        isLoop = in.readByte() != 0;
        isPrivate = in.readByte() != 0;
        progress = in.readInt();

        selected = in.readByte() != 0;
        is_baidu = in.readByte() != 0;
        shareSina = in.readByte() != 0;
        shareTencent = in.readByte() != 0;
        shareRenren = in.readByte() != 0;
        username = in.readString();
        environment_id = in.readLong();
        // Uses the class loader of BaseEffect so the parcelled effect can be rebuilt; it is the
        // last value written by writeToParcel.
        effect = in.readParcelable(BaseEffect.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseModel fields go first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(filepath);
        dest.writeString(rawFilepath);
        dest.writeInt(lat);
        dest.writeInt(lng);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(type);
        dest.writeString(guid);
        dest.writeDouble(fov);
        dest.writeDouble(verticalFov);

        dest.writeString(orientation);
        dest.writeString(mode);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(capture_time);
        dest.writeDouble(stitch_time);
        dest.writeDouble(yaw);
        dest.writeDouble(pitch);
        dest.writeDouble(roll);
        dest.writeByte((byte) (shareFacebook ? 1 : 0));
        dest.writeByte((byte) (shareTwitter ? 1 : 0));
        dest.writeByte((byte) (shareTumblr ? 1 : 0));
        dest.writeByte((byte) (sharePhototourMap ? 1 : 0));
        dest.writeString(photoTitleString);
        dest.writeString(photoWhereString);
        dest.writeString(address);
        dest.writeByte((byte) (isUploaded ? 1 : 0));
        dest.writeByte((byte) (isUploadingNew ? 1 : 0));
        dest.writeString(placeId);
        dest.writeString(placeName);
        dest.writeString(placeExternalId);
        dest.writeInt(startX);
        dest.writeInt(startY);
        dest.writeFloat(startScale);
        dest.writeString(capturedAt);
        dest.writeString(captureSource);
        dest.writeInt(distanceFromTop);
        dest.writeString(sensorType);
        dest.writeString(interfaceType);
        dest.writeTypedList(tags);
        dest.writeByte((byte) (isLoop ? 1 : 0));
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeInt(progress);

        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (is_baidu ? 1 : 0));
        dest.writeByte((byte) (shareSina ? 1 : 0));
        dest.writeByte((byte) (shareTencent ? 1 : 0));
        dest.writeByte((byte) (shareRenren ? 1 : 0));
        dest.writeString(username);
        dest.writeLong(environment_id);
        dest.writeParcelable(effect, flags);
    }



    /**
     * Required by Parcelable to rebuild instances; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<OfflinePhoto> CREATOR = new Creator<OfflinePhoto>() {
        @Override
        public OfflinePhoto createFromParcel(Parcel in) {
            return new OfflinePhoto(in);
        }

        @Override
        public OfflinePhoto[] newArray(int size) {
            return new OfflinePhoto[size];
        }
    };

    public boolean isShareSina() {
        return shareSina;
    }

    public void setShareSina(boolean shareSina) {
        this.shareSina = shareSina;
    }

    public boolean isShareTencent() {
        return shareTencent;
    }

    public void setShareTencent(boolean shareTencent) {
        this.shareTencent = shareTencent;
    }

    public boolean isIs_baidu() {
        return is_baidu;
    }

    public void setIs_baidu(boolean is_baidu) {
        this.is_baidu = is_baidu;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public boolean isShareRenren() {
        return shareRenren;
    }

    public void setShareRenren(boolean shareRenren) {
        this.shareRenren = shareRenren;
    }

    private boolean shareSina;
    private boolean shareTencent;
    private boolean shareRenren;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String username;

    /** The effect (lens flare, snow...) read from the panorama's XMP, shown and uploaded with it. */
    private BaseEffect effect;

    public BaseEffect getEffect() {
        return effect;
    }

    public void setEffect(BaseEffect effect) {
        this.effect = effect;
    }

    public String getRawFilepath() {
        return rawFilepath;
    }

    /** The folder of the panorama file. */
    public String getDirectory() {
        // E.g. "/sdcard/pano/p1.jpg" gives "/sdcard/pano".
        return new File(filepath).getParent();
    }

    /** The folder of the deep-zoom tiles of the panorama, beside its file. */
    public String getTilepath() {
        // E.g. a file at /sdcard/pano/p1.jpg gives /sdcard/pano/tiles.
        return getDirectory() + "/tiles";
    }
}
