/*
 * Converts between decimal degrees and the EXIF rational text form "D/d,M/m,S/s", reads and writes
 * GPS tags through ExifInterface, and turns coordinates into a short place name with Geocoder. Of
 * the two readers, convertToDegreeFromExifString returns a PointF with latitude in x and longitude
 * in y. exif2Loc builds a Location and uses dms2Dbl's 999 sentinel to reject missing or unparsable
 * values. loc2Exif writes through dec2DMS, which stores seconds in thousandths.
 */
package com.melrodor.android360.utils;

import android.content.Context;
import android.graphics.PointF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoUtils {


    /**
     * Scales degrees to whole millionths, truncating toward zero: 1.5 gives 1500000. The product
     * is computed in float, so only about seven significant digits survive.
     */
    public static int getLatLngE6(float latlng)
    {
        return (int)(latlng * 1E6F);
    }

    /**
     * Asks Geocoder for at most one match and joins its locality, admin area and country name with
     * ", ", leaving out empty parts. No match or any failure returns the empty string.
     * getFromLocation runs synchronously, so this blocks the calling thread.
     */
    public static String convertPointToLocation(Context context, double latitude, double longitude) {

        String address = "";
        try {
            Geocoder geo = new Geocoder(context, Locale.getDefault());
            try {
                List<Address> addresses = geo.getFromLocation(latitude, longitude, 1);
                if (addresses.size() > 0) {
                    Address geoAddress = addresses.get(0);
                    String locality = geoAddress.getLocality();

                    if (!TextUtils.isEmpty(locality))
                    	address += locality + ", ";

                    String adminArea = geoAddress.getAdminArea();

                    if (!TextUtils.isEmpty(adminArea))
                    	address += adminArea + ", ";

                    String countryName = geoAddress.getCountryName();

                    if (!TextUtils.isEmpty(countryName))
                    	address += countryName;

                    // the address lines are collected but not part of the result
                    String addressLines = "";
                    for (int i=0; i < geoAddress.getMaxAddressLineIndex(); i++) {
                    	addressLines += geoAddress.getAddressLine(i) + " ";
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return address;

    }

    /**
     * Parses three comma-separated rationals and returns D + M/60 + S/3600, so "10/1,30/1,0/1"
     * gives 10.5. Missing parts or non-numeric text throw unchecked exceptions to the caller. A
     * zero denominator gives infinity or NaN in float arithmetic.
     */
    private static  float convertToDegree(String stringDMS){
        float result = (float) 0.0;
        String[] DMS = stringDMS.split(",", 3);

        String[] stringD = DMS[0].split("/", 2);
        float D0 = Float.valueOf(stringD[0]);
        float D1 = Float.valueOf(stringD[1]);
        float FloatD = (float)(D0 / D1);

        String[] stringM = DMS[1].split("/", 2);
        float M0 = Float.valueOf(stringM[0]);
        float M1 = Float.valueOf(stringM[1]);
        float FloatM = (float)(M0 / M1);

        String[] stringS =DMS[2].split("/", 2);
        float S0 = Float.valueOf(stringS[0]);
        float S1 = Float.valueOf(stringS[1]);
        float FloatS = (float)(S0 / S1);

        result =  FloatD + (FloatM/60) + (FloatS/3600);
        return result;
    }

    /**
     * Returns (0, 0) unless all four GPS tags are present. Any reference other than "N" or "E"
     * negates the value, so "10/1,30/1,0/1" with ref "S" gives -10.5.
     */
    public static PointF convertToDegreeFromExifString(ExifInterface exif) {

        PointF point = new PointF();

        String latValue = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String latRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        String lngValue = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String lngRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

        if ((latValue != null)
                && (latRef != null)
                && (lngValue != null)
                && (lngRef != null)) {

            float latFloat = 0;
            float lngFloat = 0;

            if(latRef.equals("N"))
            {
                latFloat = convertToDegree(latValue);
            }

            else
            {
                latFloat = 0 - convertToDegree(latValue);
            }

            if(lngRef.equals("E"))
            {
                lngFloat = convertToDegree(lngValue);
            }
            else
            {
                lngFloat = 0 - convertToDegree(lngValue);
            }

            point.set(latFloat, lngFloat);

        }

        return point;
    }

    public static String convertToExifStringFromDegree(float latOrLng)
    {
        String latMinSec = "";
        // For negative input, floor rounds away from zero: -10.5 gives degrees -11, minutes
        // floor(0.5*60) = 30 and seconds 0, so the result is "-11/1,30/1,0/1".
        int degLat = (int)Math.floor(latOrLng);
        // Minutes and seconds here are the remainders after whole degrees and minutes: 10.5 gives
        // "10/1,30/1,0/1".
        int minLat = (int)Math.floor((latOrLng - degLat)*60);
        int secLat = (int)Math.floor((latOrLng - degLat)*3600 - minLat*60);

        latMinSec = Integer.toString(degLat) + "/1," + Integer.toString(minLat) + "/1," + Integer.toString(secLat) + "/1";

        return latMinSec;
    }

    /**
     * Writes only the magnitude, since the sign goes in the separate ref tag; seconds keep three
     * decimals as a count over 1000. Example: for 10.5625, 0.5625*60 = 33.75 gives 33 minutes and
     * 0.75*60000 = 45000, so the result is "10/1,33/1,45000/1000".
     */
    private static String dec2DMS(double coord) {
        coord = coord > 0 ? coord : -coord;
        String sOut = Integer.toString((int) coord) + "/1,";
        double decPartOfMinuets = (coord % 1) * 60;
        sOut+=Integer.toString((int) decPartOfMinuets)+"/1,";
        double decPartOfSeconsd = (decPartOfMinuets % 1)*60000;
        sOut = sOut + Integer.toString( (int) decPartOfSeconsd) + "/1000";
        return sOut;
    }

    /**
     * Double-precision version of the same parse, used by exif2Loc; a null string fails at split
     * and so returns 999.
     */
    static double dms2Dbl(String sloc) {
        // on a parse error the value accumulated so far is returned, 999 if nothing was parsed
        double result = 999;
        try {
            String[] pieces = sloc.split(",", 3);
            String[] fracs = pieces[0].split("/", 2);
            result = Double.valueOf(fracs[0]) / Double.valueOf(fracs[1]);
            fracs = pieces[1].split("/", 2);
            result += Double.valueOf(fracs[0]) / Double.valueOf(fracs[1]) / 60;
            fracs = pieces[2].split("/", 2);
            result += Double.valueOf(fracs[0]) / Double.valueOf(fracs[1]) / 3600;
            return result;
        }catch (Exception ex) {
            ex.printStackTrace();
            return result;
        }
    }

    public static Location exif2Loc(String filename) {
        String lat_str;
        String lon_str;
        String lat_dir; // "N"  "S"
        String lon_dir; // "E"  "W"

        Location location;

        try {
            ExifInterface exif = new ExifInterface(filename);
            lat_str    = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            lon_str   = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            lat_dir   = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            lon_dir  = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        } catch (Exception ex) {
            return null;
        }

        double dlat = dms2Dbl(lat_str);
        // The 999 sentinel is above 180, so a tag that is unread or fails before its first piece
        // is parsed makes this return null.
        if (dlat > 180) return null;
        double dlon = dms2Dbl(lon_str);
        if (dlon > 180) return null;

        // A null direction leaves the value positive; because the test uses contains, any text
        // holding S or W negates.
        if (lat_dir != null && lat_dir.contains("S")) dlat = -dlat;
        if (lon_dir != null && lon_dir.contains("W")) dlon = -dlon;

        location = new Location("exif");
        location.setLatitude(dlat);
        location.setLongitude(dlon);

        return location;
    }


    /**
     * Any failure, including a missing file or a failed save, is printed and swallowed, so callers
     * cannot tell whether the tags were written.
     */
    public static void loc2Exif(String filename, Location loc) {
        try {
            ExifInterface exif = new ExifInterface(filename);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GeoUtils.dec2DMS(loc.getLatitude() ));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,GeoUtils.dec2DMS(loc.getLongitude()));
            // Zero is not above 0, so a latitude of exactly 0 gets "S" and a longitude of exactly
            // 0 gets "W"; dec2DMS has already dropped the sign.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, loc.getLatitude() > 0 ? "N" : "S");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, loc.getLongitude() > 0 ? "E" : "W");
            exif.saveAttributes();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
