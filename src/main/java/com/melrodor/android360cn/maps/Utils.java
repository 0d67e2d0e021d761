package com.melrodor.android360cn.maps;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Map helpers of the China build: Baidu maps draw in their own coordinates (BD-09), so GPS
 * positions (WGS-84) are converted before they are shown.
 */
public class Utils {

	/**
	 * Ellipsoid of the shift: semi-major axis in metres and squared eccentricity, used only to
	 * turn the shifts into degrees at the point's latitude.
	 */
	private static final double AXIS = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * A GPS position as a Baidu point (microdegrees), or null when the position is no position.
	 * Outside China the Chinese datum shift does not apply and the point stays where it is.
	 */
	public static GeoPoint convertGps2BaiduLocation(double lat, double lng) {
		if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180)
			return null;
		// Outside this box the point goes back unshifted, as truncated microdegrees: 48.8566
		// becomes 48856600.
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271)
			return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));

		// WGS-84 to the Chinese datum (GCJ-02)
		double dLat = shiftLat(lng - 105.0, lat - 35.0);
		// Both shift terms take their offsets from 105°E, 35°N; x is always the longitude offset,
		// y the latitude offset.
		double dLng = shiftLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		// Dividing by the meridian's radius of curvature gives degrees of latitude.
		dLat = (dLat * 180.0) / ((AXIS * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		// The parallel's radius at this latitude gives degrees of longitude.
		dLng = (dLng * 180.0) / (AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
		double gcjLat = lat + dLat;
		double gcjLng = lng + dLng;

		// GCJ-02 to Baidu's BD-09
		double z = Math.sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * X_PI);
		double theta = Math.atan2(gcjLat, gcjLng) + 0.000003 * Math.cos(gcjLng * X_PI);
		double bdLng = z * Math.cos(theta) + 0.0065;
		double bdLat = z * Math.sin(theta) + 0.006;
		return new GeoPoint((int) (bdLat * 1E6), (int) (bdLng * 1E6));
	}

	private static double shiftLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double shiftLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
