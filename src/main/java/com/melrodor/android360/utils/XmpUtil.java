/*
 * Finds, parses and replaces the XMP packet of a JPEG file, and reads or writes the GPano panorama
 * properties in it. Reading walks the marker segments from the start of the stream until the first
 * APP1 whose payload begins with the XMP header, then parses what follows that header. Writing
 * loads the whole file, copies every header segment except old XMP ones, inserts one new APP1
 * after the leading APPn segments and rewrites the file. The static block registers the GPano and
 * Panorama360 prefixes before any XMPMeta is built.
 */
package com.melrodor.android360.utils;

import com.adobe.xmp.XMPDateTime;
import com.adobe.xmp.XMPDateTimeFactory;
import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.options.SerializeOptions;
import com.melrodor.android360.models.PhotosphereMetaData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Reads and writes the XMP packet of a JPEG file (its APP1 segment named by the XMP namespace),
 * and the GPano photosphere properties in it.
 */
public class XmpUtil {

    private static final String TAG = "XmpUtil";

    public static final String GPANO_NS = "http://ns.google.com/photos/1.0/panorama/";
    /** The app's own panorama properties (Fov). */
    public static final String PANORAMA_NS = "http://ns.panorama.example/panorama/1.0/";

    /**
     * The trailing NUL belongs to the header as stored in the segment; it is compared byte for
     * byte and cut off before parsing.
     */
    private static final String XMP_HEADER = "http://ns.adobe.com/xap/1.0/\0";
    /**
     * Limit on header plus packet; a larger packet is refused rather than split across segments.
     */
    private static final int MAX_XMP_BUFFER_SIZE = 65502;
    /**
     * JPEG marker codes that follow an 0xff byte: start of image, the APP1 application segment,
     * and start of scan, after which only image data follows.
     */
    private static final int M_SOI = 0xd8;
    private static final int M_APP1 = 0xe1;
    private static final int M_SOS = 0xda;

    static {
        try {
            // A failed registration is only logged, so the class still loads.
            XMPMetaFactory.getSchemaRegistry().registerNamespace(GPANO_NS, "GPano");
            XMPMetaFactory.getSchemaRegistry().registerNamespace(PANORAMA_NS, "Panorama360");
        } catch (XMPException e) {
            Logger.e(TAG, "registerNamespace", e);
        }
    }

    public static XMPMeta createXMPMeta() {
        return XMPMetaFactory.create();
    }

    /** The XMP of the JPEG file, or null when it has none or cannot be read. */
    public static XMPMeta extractXMPMeta(String path) {
        try {
            return parseXMPMeta(new FileInputStream(path));
        } catch (IOException | XMPException e) {
            Logger.w(TAG, "extractXMPMeta " + path + ": " + e);
            return null;
        }
    }

    /**
     * Reads the XMP packet of the JPEG stream and closes it; null when there is none.
     */
    public static XMPMeta parseXMPMeta(InputStream in) throws IOException, XMPException {
        DataInputStream data = new DataInputStream(in);
        try {
            // The first two bytes must be 0xff and the start-of-image marker, otherwise the stream
            // is not treated as a JPEG.
            if (data.readUnsignedByte() != 0xff || data.readUnsignedByte() != M_SOI)
                return null;
            while (true) {
                int marker = nextMarker(data);
                // The search ends at start of scan or at a byte that is not 0xff, since all header
                // segments come before the image data.
                if (marker < 0 || marker == M_SOS)
                    return null;
                // The stored length counts its own two bytes, so a stored value of 16 leaves 14
                // payload bytes.
                int length = data.readUnsignedShort() - 2;
                byte[] segment = new byte[length];
                data.readFully(segment);
                if (marker == M_APP1 && isXmpSegment(segment)) {
                    int header = XMP_HEADER.length();
                    // The header is 29 bytes including its NUL, so a 129-byte payload hands 100
                    // bytes to the parser.
                    return XMPMetaFactory.parseFromBuffer(java.util.Arrays.copyOfRange(segment, header, segment.length));
                }
            }
        } finally {
            data.close();
        }
    }

    /**
     * Replaces the XMP packet of the JPEG file with the given one; false when the file is no JPEG,
     * the packet is too large for one segment, or writing fails.
     */
    public static boolean writeXMPMeta(String path, XMPMeta meta) {
        try {
            SerializeOptions options = new SerializeOptions();
            // Compact form without the packet wrapper keeps the packet small enough for a single
            // segment.
            options.setUseCompactFormat(true);
            options.setOmitPacketWrapper(true);
            byte[] packet = XMPMetaFactory.serializeToBuffer(meta, options);
            // ISO-8859-1 maps each character to one byte, so the NUL is kept and the byte count
            // equals the string length.
            byte[] header = XMP_HEADER.getBytes(StandardCharsets.ISO_8859_1);
            if (packet.length + header.length > MAX_XMP_BUFFER_SIZE) {
                Logger.w(TAG, "XMP packet too large: " + packet.length);
                return false;
            }

            byte[] jpeg = readAll(new File(path));
            // A file shorter than 4 bytes or not starting with start of image is left untouched.
            if (jpeg.length < 4 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != M_SOI)
                return false;

            ByteArrayOutputStream out = new ByteArrayOutputStream(jpeg.length + packet.length + 64);
            out.write(0xff);
            out.write(M_SOI);
            int pos = 2;
            boolean written = false;
            // Each pass needs a marker byte and two length bytes in range, and must sit on an
            // 0xff.
            while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xff) == 0xff) {
                int marker = jpeg[pos + 1] & 0xff;
                if (marker == M_SOS)
                    break;
                // Big-endian length that includes its own two bytes, so a segment at position 2
                // with length 16 ends at 20, where the next marker starts.
                int length = ((jpeg[pos + 2] & 0xff) << 8) | (jpeg[pos + 3] & 0xff);
                int end = pos + 2 + length;
                boolean isApp = marker >= 0xe0 && marker <= 0xef;
                // The new XMP goes right before the first segment that is not APPn, so it follows
                // the APPn segments at the head of the file.
                if (!written && !isApp) {
                    writeXmpSegment(out, header, packet);
                    written = true;
                }
                // Old XMP segments are skipped, not copied, so the output holds only the new one;
                // Math.min keeps each copy inside the array when a stated length runs past the
                // end.
                boolean isXmp = marker == M_APP1 && isXmpSegment(java.util.Arrays.copyOfRange(jpeg, pos + 4, Math.min(end, jpeg.length)));
                if (!isXmp)
                    out.write(jpeg, pos, Math.min(end, jpeg.length) - pos);
                pos = end;
            }
            // When every header segment was an APPn, or there were none, the XMP goes after them
            // here.
            if (!written)
                writeXmpSegment(out, header, packet);
            // Everything from start of scan on is copied unchanged.
            if (pos < jpeg.length)
                out.write(jpeg, pos, jpeg.length - pos);

            // The file is overwritten only after the whole output has been built in memory.
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(out.toByteArray());
            fos.close();
            return true;
        } catch (IOException | XMPException e) {
            Logger.e(TAG, "writeXMPMeta " + path, e);
            return false;
        }
    }

    /** Writes the GPano sizes: the full panorama and where the image sits in it. */
    public static void setPhotosphereMeta(XMPMeta meta, int fullWidth, int fullHeight, int left, int top, int width, int height) throws XMPException {
        // Sets the viewer flag and the equirectangular projection along with the six pixel sizes.
        meta.setProperty(GPANO_NS, "UsePanoramaViewer", "True");
        meta.setProperty(GPANO_NS, "ProjectionType", "equirectangular");
        meta.setPropertyInteger(GPANO_NS, "FullPanoWidthPixels", fullWidth);
        meta.setPropertyInteger(GPANO_NS, "FullPanoHeightPixels", fullHeight);
        meta.setPropertyInteger(GPANO_NS, "CroppedAreaLeftPixels", left);
        meta.setPropertyInteger(GPANO_NS, "CroppedAreaTopPixels", top);
        meta.setPropertyInteger(GPANO_NS, "CroppedAreaImageWidthPixels", width);
        meta.setPropertyInteger(GPANO_NS, "CroppedAreaImageHeightPixels", height);
    }

    /** True when the XMP holds the GPano full-panorama size. */
    public static boolean isPhotosphere(XMPMeta meta) {
        try {
            // Both the full width and the cropped width must be present.
            return meta != null && meta.doesPropertyExist(GPANO_NS, "FullPanoWidthPixels")
                    && meta.doesPropertyExist(GPANO_NS, "CroppedAreaImageWidthPixels");
        } catch (Exception e) {
            return false;
        }
    }

    /** The GPano sizes of the XMP; sizes it lacks are 0. */
    public static PhotosphereMetaData getPhotosphereMeta(XMPMeta meta) {
        PhotosphereMetaData data = new PhotosphereMetaData();
        // A null meta gives all sizes 0 and no projection or date.
        if (meta == null)
            return data;
        data.setFullWidth(getInt(meta, "FullPanoWidthPixels"));
        data.setFullHeight(getInt(meta, "FullPanoHeightPixels"));
        data.setCroppedWidth(getInt(meta, "CroppedAreaImageWidthPixels"));
        data.setCroppedHeight(getInt(meta, "CroppedAreaImageHeightPixels"));
        data.setLeftArea(getInt(meta, "CroppedAreaLeftPixels"));
        data.setTopArea(getInt(meta, "CroppedAreaTopPixels"));
        // A single XMPException here skips whatever of projection and date is still unset.
        try {
            data.setProjectionType(meta.getPropertyString(GPANO_NS, "ProjectionType"));
            XMPDateTime firstPhoto = meta.getPropertyDate(GPANO_NS, "FirstPhotoDate");
            // The capture time is formatted in the device's default time zone.
            if (firstPhoto != null)
                data.setCapturedAt(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                        .format(firstPhoto.getCalendar().getTime()));
        } catch (XMPException e) {
            Logger.w(TAG, "getPhotosphereMeta: " + e);
        }
        return data;
    }

    /** The horizontal field of view the app stores with its panoramas, or null. */
    public static Double getFov(XMPMeta meta) {
        try {
            if (meta != null && meta.doesPropertyExist(PANORAMA_NS, "Fov"))
                return meta.getPropertyDouble(PANORAMA_NS, "Fov");
        } catch (XMPException e) {
            Logger.w(TAG, "getFov: " + e);
        }
        return null;
    }

    public static XMPDateTime toXmpDate(Date date) {
        // A UTC calendar makes the XMP date carry a UTC offset, whatever the device's zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        return XMPDateTimeFactory.createFromCalendar(calendar);
    }

    private static int getInt(XMPMeta meta, String name) {
        try {
            Integer value = meta.getPropertyInteger(GPANO_NS, name);
            // A missing property comes back as null and is reported as 0, just like a read error.
            return value != null ? value : 0;
        } catch (XMPException e) {
            return 0;
        }
    }

    /**
     * Compares only the leading bytes, so anything after the header is ignored here.
     */
    private static boolean isXmpSegment(byte[] segment) {
        byte[] header = XMP_HEADER.getBytes(StandardCharsets.ISO_8859_1);
        if (segment.length < header.length)
            return false;
        for (int i = 0; i < header.length; i++)
            if (segment[i] != header[i])
                return false;
        return true;
    }

    private static int nextMarker(DataInputStream data) throws IOException {
        // Returns -1 when the byte is not 0xff, which also covers the end of the stream.
        int b = data.read();
        if (b != 0xff)
            return -1;
        int marker;
        // Repeated 0xff fill bytes are skipped until the real marker code.
        do {
            marker = data.readUnsignedByte();
        } while (marker == 0xff);
        return marker;
    }

    private static void writeXmpSegment(ByteArrayOutputStream out, byte[] header, byte[] packet) {
        // The length field counts its own two bytes, so a 29-byte header with a 1000-byte packet
        // gives 1031, written as 0x04 then 0x07.
        int length = header.length + packet.length + 2;
        out.write(0xff);
        out.write(M_APP1);
        out.write((length >> 8) & 0xff);
        out.write(length & 0xff);
        out.write(header, 0, header.length);
        out.write(packet, 0, packet.length);
    }

    private static byte[] readAll(File file) throws IOException {
        // The whole file is read into a single array sized by the file's length.
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }
}
